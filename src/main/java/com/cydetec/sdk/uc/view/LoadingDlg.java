/*
 * A spinner-only dialog that back presses and outside taps cannot close; the caller must dismiss
 * it.
 */
package com.cydetec.sdk.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求中的加载框
 */
public class LoadingDlg extends Dialog {
    public LoadingDlg(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
