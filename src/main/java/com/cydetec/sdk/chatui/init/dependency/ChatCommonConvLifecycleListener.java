package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;

import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Told when a common (one-to-one or group) conversation page is entered and left.
 */
public interface ChatCommonConvLifecycleListener {

    void onCommonConversationEnter(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo);

    void onCommonConversationQuit(Context activityContext, ConvBean convBean);
}
