package com.cydetec.sdk.chatui.conv.chat.postlogin;

import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * What every row of the pre-login chat shares: a prompt to log in under the message.
 */
public class PostLoginHelper {

    public static void setupView(View itemView, TextView promptTextView) {
        if (promptTextView != null) {
            promptTextView.setVisibility(View.VISIBLE);
            promptTextView.setText(R.string.chatui_post_login_prompt);
        }
    }
}
