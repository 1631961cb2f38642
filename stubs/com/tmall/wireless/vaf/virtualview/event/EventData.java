// Stand-in for the virtual-view engine (outside library): one event of a virtual view.
package com.tmall.wireless.vaf.virtualview.event;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

import java.util.HashMap;

public class EventData {
    public static final String EVENT_DATA_PARAM_VIEW_INDEX = "viewIndex";

    public ViewBase mVB;
    public VafContext mContext;
    public View mView;
    public HashMap<String, Object> paramMap = new HashMap<>();

    public EventData(VafContext context, ViewBase vb, View view) {
        mContext = context;
        mVB = vb;
        mView = view;
    }
}
