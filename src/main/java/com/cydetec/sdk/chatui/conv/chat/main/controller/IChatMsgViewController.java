/*
 * Contract the chat page uses to drive the message list: conversation, group config and profile
 * url setup, access to the RecyclerView and the shared ChatContext, sending each kind of message,
 * resending and withdrawing, redrawing rows, and scrolling.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

/**
 * The chat's message list as the chat page drives it: history, sending and row updates.
 */
public interface IChatMsgViewController {
    RecyclerView getRecyclerView();

    void checkAddNotAllowMsgNotice(ConvBean convBean);

    void setupConvBean(ConvBean convBean);

    void setupGroupConvConfig(GroupConvConfig groupConvConfig);

    void setupUserProfilePageUrl(String userProfilePageUrl);

    void refreshCurrentConvBean(ConvBean convBean);

    ChatContext getChatContext();

    void notifyDataSetChanged();

    void sendMessage(int msgType, String msgContent, String filePath, MsgAttrBean msgAttrBean);

    void sendImageMessage(String imagePath);

    void sendImageMessage(String imagePath, boolean showOriginPic);

    void sendVideoMessage(String videoPath, String thumbnailPath);

    void sendFileMessage(int msgType, String msgContent, String filePath, MsgAttrBean bean);

    void sendLocationMessage(int level, String imagePath, LocationBean locationBean);

    void resendMessage(Msg msg);

    void withdrawMessage(Msg msg);

    /**
     * The per-message form of the redraw, next to the whole-list notifyDataSetChanged above.
     */
    void notifyDataSetChanged(Msg msg);

    void onSecondConfirmMsgClicked(Msg msg);

    boolean needSecondConfirm();

    void onImageMessageClicked(ChatImageClickEvent event);

    void foldXiaobeiCardMsg(int position);

    void onDestoryView();

    void scrollToListBottomForNewMsg(int amount);

    void scrollToDesignatedMsg(Msg msg);
}
