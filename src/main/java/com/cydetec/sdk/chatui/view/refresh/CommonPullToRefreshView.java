/*
 * Pull-to-refresh frame that builds a classic default header and registers it as both the header
 * view and a UI handler, so the header follows the pull and refresh states.
 */
package com.cydetec.sdk.chatui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新布局，带默认的下拉头。
 */
public class CommonPullToRefreshView extends PtrFrameLayout {

    public CommonPullToRefreshView(Context context) {
        this(context, null);
    }

    public CommonPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
