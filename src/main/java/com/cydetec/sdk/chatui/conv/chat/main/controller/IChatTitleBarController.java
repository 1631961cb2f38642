package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.content.Context;

import com.cydetec.sdk.im.bean.ConvBean;

/**
 * The chat's title bar as the chat page drives it.
 */
public interface IChatTitleBarController {
    void setupConvBean(ConvBean convBean);

    void refreshRightButton(ConvBean convBean);

    void setupUserProfileUrl(String userProfileUrl);

    void setUpTopBarFoldConfig(ConvBean convBean, Context context, boolean needShow, boolean isFold);

    void onDestoryView();
}
