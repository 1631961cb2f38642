/*
 * Host hook that fills in the conversation page's title bar from the conversation and its intent
 * extras. Common conversations get a title and two right buttons; account conversations get one
 * right button. Conversation lifecycle events come from the inherited listener.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Lets the host set the title and right buttons of the conversation pages.
 */
public interface IChatTitleBarSettingsDependency extends ChatCommonConvLifecycleListener {

    void setupCommonConvTitleAndRightButtons(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo,
                                             TextView titleText, ImageButton rightButton1, ImageButton rightButton2);

    void setupAccounConvtRightButton(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo,
                                     ImageButton rightButton);
}
