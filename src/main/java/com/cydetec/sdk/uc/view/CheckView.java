/*
 * A plain CheckBox subclass for the agreement tick; it adds no behaviour of its own.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 协议勾选框
 */
public class CheckView extends CheckBox {
    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
