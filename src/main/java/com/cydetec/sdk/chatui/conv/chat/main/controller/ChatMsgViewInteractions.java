/*
 * Callbacks the message list makes into the chat page around it: hiding input, audio policy and
 * menu-loading changes, handling received messages and history, fast-read positions and the
 * new-message hint.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import com.cydetec.sdk.chatui.conv.bean.FastReadPosition;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * What the message list asks of the chat page around it.
 */
public interface ChatMsgViewInteractions {
    void hideKeyboardAndPanel();

    void onAudioPolicyChanged();

    void hideAccountMenuClickLoading();

    boolean handleReceivedMsg(ConvBean convBean, Msg msg);

    boolean handleMsgRecord(ConvBean convBean, List<Msg> listData);

    List<FastReadPosition> buildFastReadPosition(ConvBean convBean, List<Msg> listData);

    void shouldHideNewMessageHint(int adapterSize, int lastVisiblePosition);

    void onNewMessageCome();
}
