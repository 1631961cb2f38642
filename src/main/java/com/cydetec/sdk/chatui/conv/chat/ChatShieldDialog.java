/*
 * Dim confirmation dialog with a prompt, a cancel button and a confirm button. The prompt takes a
 * string, while each button takes a text resource id and a listener. The dialog has no click
 * handling of its own, so the caller's listeners must dismiss it.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * Asks to confirm a report: the prompt, a cancel and a confirm button.
 */
public class ChatShieldDialog extends Dialog {
    private final TextView mPrompt;
    private final TextView mCancel;
    private final TextView mConfirm;

    public ChatShieldDialog(Context context) {
        super(context, R.style.chatui_dialog_dim);
        setContentView(R.layout.chatui_dialog_chat_shield);
        mPrompt = findViewById(R.id.tv_shield_prompt);
        mCancel = findViewById(R.id.tv_shield_cancel);
        mConfirm = findViewById(R.id.tv_shield_confirm);
    }

    public void setPrompt(String prompt) {
        mPrompt.setText(prompt);
    }

    /**
     * Cancel does nothing unless a listener that calls dismiss is given here.
     */
    public void setmCancel(int textRes, View.OnClickListener listener) {
        mCancel.setText(textRes);
        mCancel.setOnClickListener(listener);
    }

    public void setmConfirmBtn(int textRes, View.OnClickListener listener) {
        mConfirm.setText(textRes);
        mConfirm.setOnClickListener(listener);
    }
}
