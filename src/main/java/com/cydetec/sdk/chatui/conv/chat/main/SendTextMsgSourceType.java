package com.cydetec.sdk.chatui.conv.chat.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//统计来源于哪里的文本消息
@Retention(RetentionPolicy.SOURCE)
public @interface SendTextMsgSourceType {

    /**
     * 来源于输入框
     */
    int SOURCE_FROM_EDITTEXT = 1;

    /**
     * 来源于卡片
     */
    int SOURCE_FROM_CARD10 = 2;

    /**
     * 来源于二次确认
     */
    int SOURCE_FROM_SECOND_CONFIRM = 3;

    /**
     * 来源于常用语选项
     */
    int SOURCE_FROM_PHRASE = 4;
}
