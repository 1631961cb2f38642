/*
 * Read-only screen for the official-account reminder settings, filled from the copy cached in
 * ChatUiSp without any network call. OAMsgRemindUtil turns the stored day list into text, and the
 * time window is shown as start-end.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.util.ChatUiSp;

/**
 * When official-account messages remind: the days and the time window, as last loaded.
 */
public class OAMsgRemindOptionsActivity extends ChatUiBaseActivity {

    /**
     * Adds no new-task flag, unlike UserCardDetailActivity.startActivity, so it expects an
     * Activity context.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, OAMsgRemindOptionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_oa_remind_options);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_msg_options_oa_remind);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AccountRemindOptionsBean bean = ChatUiSp.getInstance().getMsgConfigOARemind();
        // When nothing is cached, both value rows keep the text from the layout.
        if (bean != null) {
            ((TextView) findView(R.id.chatui_oa_remind_date_value)).setText(OAMsgRemindUtil.dateShownOutside(bean.date, this));
            ((TextView) findView(R.id.chatui_oa_remind_time_value)).setText(bean.start + "-" + bean.end);
        }
    }
}
