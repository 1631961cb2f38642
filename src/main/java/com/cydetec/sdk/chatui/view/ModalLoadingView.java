/*
 * Non-cancelable dialog with a spinner over an optional line of white text. The message is kept in
 * a field and copied into the text view whenever both exist, so it can be set before or after the
 * view is built.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 模态加载框：转圈和一行可选的提示文字，显示期间不可取消。
 */
public class ModalLoadingView extends Dialog {

    private TextView mMessageView;
    private CharSequence mMessage;

    public ModalLoadingView(Context context) {
        super(context, R.style.chatui_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(getContext()));
        mMessageView = new TextView(getContext());
        mMessageView.setTextColor(0xFFFFFFFF);
        layout.addView(mMessageView);
        setContentView(layout);
        // show(message) can run before onCreate, while the text view is still null, so the stored
        // message is applied here once the view exists.
        bindMessage();
    }

    public void show(CharSequence message) {
        mMessage = message;
        // On a first show the text view is not built yet, so this call does nothing and onCreate
        // binds the message instead.
        bindMessage();
        show();
    }

    private void bindMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            // Null or empty text hides the line and leaves only the spinner.
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
