/*
 * A dialog in the chatui_dialog style that shows the tip text given at construction and closes
 * when its OK button is tapped.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * Explains why chats were folded as abnormal-user chats; "OK" closes it.
 */
public class AbnormalUserTipsDialog extends Dialog {

    private final String mTips;

    public AbnormalUserTipsDialog(Context context, String tips) {
        super(context, R.style.chatui_dialog);
        mTips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_dialog_abnormal_user_tips);
        ((TextView) findViewById(R.id.chatui_abnormal_tips_content)).setText(mTips);
        findViewById(R.id.chatui_abnormal_tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
