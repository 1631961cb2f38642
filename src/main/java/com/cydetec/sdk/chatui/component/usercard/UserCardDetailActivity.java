/*
 * Shows the signed-in user's own card, with the name and id from ChatUiSdk.getMyInfo.
 * startActivity never puts businessCardId into the intent, so every start shows the same card. The
 * title and back button are set up before the info is read.
 */
package com.cydetec.sdk.chatui.component.usercard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;

/**
 * Shows the signed-in user's card: name and id. Only the own card exists, so the id (-1 from the
 * options page, the conversation from a scheme) chooses nothing.
 */
public class UserCardDetailActivity extends ChatUiBaseActivity {
    public static void startActivity(Context context, long businessCardId) {
        Intent intent = new Intent(context, UserCardDetailActivity.class);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_user_card_detail);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_my_user_card_title);
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        // Without user info, the name and id rows keep the text from the layout.
        if (myInfo != null) {
            ((TextView) findView(R.id.tv_user_card_name)).setText(myInfo.userName);
            ((TextView) findView(R.id.tv_user_card_id)).setText(myInfo.userId);
        }
    }
}
