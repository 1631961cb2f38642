/*
 * Dim dialog with three buttons. After constructing it, the caller gives each button its text
 * resource and click listener through the matching setter. The dialog sets no listener itself and
 * never dismisses itself, so each listener has to close it. A button whose setter is never called
 * keeps the text from its layout.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * Picks what to report the peer for: one button per kind.
 */
public class ChatReportUsersDialog extends Dialog {
    private final TextView mBtnMicroBusiness;
    private final TextView mBtnPeer;
    private final TextView mBtnHarassment;

    public ChatReportUsersDialog(Context context) {
        super(context, R.style.chatui_dialog_dim);
        setContentView(R.layout.chatui_dialog_chat_report_users);
        // The lookups must come after setContentView. Before it, findViewById finds no views.
        mBtnMicroBusiness = findViewById(R.id.btn_report_micro_business);
        mBtnPeer = findViewById(R.id.btn_report_peer);
        mBtnHarassment = findViewById(R.id.btn_report_harassment);
    }

    /**
     * Replaces any earlier listener. A tap does not dismiss the dialog.
     */
    public void setmBtnMicroBusiness(int textRes, View.OnClickListener listener) {
        mBtnMicroBusiness.setText(textRes);
        mBtnMicroBusiness.setOnClickListener(listener);
    }

    public void setmBtnPeer(int textRes, View.OnClickListener listener) {
        mBtnPeer.setText(textRes);
        mBtnPeer.setOnClickListener(listener);
    }

    public void setmBtnHarassment(int textRes, View.OnClickListener listener) {
        mBtnHarassment.setText(textRes);
        mBtnHarassment.setOnClickListener(listener);
    }
}
