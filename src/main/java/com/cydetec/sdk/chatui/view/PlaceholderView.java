/*
 * Stands in a layout until replace() puts another view at the same child index, with the same
 * layout params, id and visibility, and drops the placeholder from the hierarchy.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 布局中的占位视图：replace 时把设定的视图放到它的位置（同样的布局参数），自身移除。
 */
public class PlaceholderView extends View {

    private View mReplacedView;

    public PlaceholderView(Context context) {
        super(context);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReplacedView(View view) {
        mReplacedView = view;
    }

    /**
     * @return 放入的视图；没有父布局或没有设定视图时为 null
     */
    public View replace() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || mReplacedView == null) {
            return null;
        }
        int index = parent.indexOfChild(this);
        ViewGroup.LayoutParams params = getLayoutParams();
        // The index and params are read first because they are lost once the placeholder is
        // removed.
        parent.removeViewAt(index);
        // A view can have only one parent, so the replacement is detached from its current one
        // before it is added.
        if (mReplacedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mReplacedView.getParent()).removeView(mReplacedView);
        }
        // Copying the id keeps lookups by the placeholder's id working for the new view.
        mReplacedView.setId(getId());
        mReplacedView.setVisibility(getVisibility());
        parent.addView(mReplacedView, index, params);
        return mReplacedView;
    }
}
