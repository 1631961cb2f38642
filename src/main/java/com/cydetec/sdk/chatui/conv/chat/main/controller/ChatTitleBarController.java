/*
 * Binds the chat title bar. Back goes through the activity's back handling, and the title comes
 * from the conversation. The right buttons are left to the host's title-bar dependency.
 * setupConvBean sets the title and then calls refreshRightButton, which hides both buttons and,
 * when a dependency is registered, lets it set them up by conversation type.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatTitleBarSettingsDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * The chat's title bar: back, the conversation's name (the peer's for one-to-one chats) and the
 * right buttons the host sets up.
 */
public class ChatTitleBarController implements IChatTitleBarController {

    private final Activity mActivity;
    private final ChatIntentExtrasInfo mExtrasInfo;
    private final TextView mTitleView;
    private final ImageButton mRightButton1;
    private final ImageButton mRightButton2;
    private String mUserProfileUrl;

    public ChatTitleBarController(final Activity activity, View rootView, ChatIntentExtrasInfo extrasInfo) {
        mActivity = activity;
        mExtrasInfo = extrasInfo;
        mTitleView = rootView.findViewById(R.id.base_title_center_title);
        mRightButton1 = rootView.findViewById(R.id.base_title_right_btn1);
        mRightButton2 = rootView.findViewById(R.id.base_title_right_btn2);
        rootView.findViewById(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses onBackPressed so the activity's own back handling applies.
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void setupConvBean(ConvBean convBean) {
        String title = convBean.name;
        // For type 1 the peer's display name replaces the conversation name, but only when peer
        // info is found.
        if (convBean.convType == 1) {
            ShortUserInfo peer = ConvUiHelper.getPeerInfo(convBean);
            if (peer != null) {
                title = ConvUiHelper.getPeerDisplayName(peer);
            }
        }
        // If the title is still empty, the user name from the intent extras is used: an empty name
        // with no peer and extras userName "A" shows "A".
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(mExtrasInfo.convInfoExtras.userName)) {
            title = mExtrasInfo.convInfoExtras.userName;
        }
        mTitleView.setText(title);
        refreshRightButton(convBean);
    }

    @Override
    public void refreshRightButton(ConvBean convBean) {
        // Both buttons are hidden first, so any button the dependency doesn't set up stays hidden;
        // with no dependency both stay hidden.
        mRightButton1.setVisibility(View.GONE);
        mRightButton2.setVisibility(View.GONE);
        IChatTitleBarSettingsDependency dependency = ChatUiSdk.getChatTitleBarSettingsDependency();
        if (dependency == null) {
            return;
        }
        // Type 3 conversations get only the first button; all other types let the dependency
        // change the title and both buttons.
        if (convBean.convType == 3) {
            dependency.setupAccounConvtRightButton(mActivity, convBean, mExtrasInfo, mRightButton1);
        } else {
            dependency.setupCommonConvTitleAndRightButtons(mActivity, convBean, mExtrasInfo, mTitleView, mRightButton1, mRightButton2);
        }
    }

    @Override
    public void setupUserProfileUrl(String userProfileUrl) {
        mUserProfileUrl = userProfileUrl;
    }

    @Override
    public void setUpTopBarFoldConfig(ConvBean convBean, Context context, boolean needShow, boolean isFold) {
        // Only sets the static flag on ChatMsgViewController; none of the arguments is read.
        ChatMsgViewController.topBarCollapsedFlag = true;
    }

    @Override
    public void onDestoryView() {
        // Clears the click listeners the dependency may have set on the two buttons.
        mRightButton1.setOnClickListener(null);
        mRightButton2.setOnClickListener(null);
    }
}
