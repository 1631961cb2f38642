/*
 * Adds only the two view constructors; range, formatting and selection are all NumberWheelView's.
 */
package com.cydetec.sdk.chatui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分滚轮（日期模式下为月）
 */
public class MinuteWheelView extends NumberWheelView {

    public MinuteWheelView(Context context) {
        super(context);
    }

    public MinuteWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
