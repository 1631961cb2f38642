/*
 * Adds only the two view constructors; range, formatting and selection are all NumberWheelView's.
 */
package com.cydetec.sdk.chatui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 秒滚轮（日期模式下为日）
 */
public class SecondWheelView extends NumberWheelView {

    public SecondWheelView(Context context) {
        super(context);
    }

    public SecondWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
