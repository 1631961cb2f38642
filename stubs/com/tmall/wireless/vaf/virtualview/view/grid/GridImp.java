// Stand-in for the virtual-view engine (outside library): the native view of a grid, one child per item.
package com.tmall.wireless.vaf.virtualview.view.grid;

import android.content.Context;
import android.widget.GridLayout;

public class GridImp extends GridLayout {
    public GridImp(Context context) {
        super(context);
    }
}
