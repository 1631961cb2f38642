// Stand-in for the virtual-view engine (outside library): the native view that holds a built card.
package com.tmall.wireless.vaf.virtualview.core;

import android.content.Context;
import android.widget.FrameLayout;

public class Container extends FrameLayout implements IContainer {
    private final ViewBase mView;

    public Container(Context context, ViewBase view) {
        super(context);
        mView = view;
        view.setDisplayViewContainer(this);
        Layout.Params p = view.getComLayoutParams();
        addView(view.getNativeView(), new LayoutParams(p.mLayoutWidth, p.mLayoutHeight));
    }

    @Override
    public ViewBase getVirtualView() {
        return mView;
    }
}
