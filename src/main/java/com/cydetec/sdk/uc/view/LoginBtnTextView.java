/*
 * A plain TextView subclass for the login button; it adds no behaviour of its own.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 登录按钮，背景随 enabled 状态切换
 */
public class LoginBtnTextView extends TextView {
    public LoginBtnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
