/*
 * A dialog in the chat UI's dialog style whose only content is an indeterminate progress spinner.
 * Neither the back key nor a touch outside closes it, so the code that shows it must also dismiss
 * it.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.cydetec.sdk.chatui.R;

/**
 * A modal spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.chatui_dialog);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
