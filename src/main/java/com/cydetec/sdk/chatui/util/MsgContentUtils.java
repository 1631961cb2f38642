/*
 * Converts message content between JSON and typed beans through JsonUtil, builds the list item
 * type numbers of messages, and builds one-line display and debug texts. Each getter parses a
 * message's content into the named bean and yields null for a null message or for content that
 * fails to parse, because JsonUtil swallows the parse error. Each format method serializes a bean
 * to JSON text for storing as content. getDisplayString handles the built-in text and media types
 * itself, asks the handlers registered with MsgDescriptionMananger for any other type, and falls
 * back to the summary or the raw content.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.RichTextMsgBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

/**
 * Reads and writes the JSON contents of messages, and names the list item type of a message.
 */
public final class MsgContentUtils {

    /** Subtype slot reserved for a collapsed card. */
    private static final int COLLAPSED = 999;

    private MsgContentUtils() {
    }

    public static <T> T fromJson(Msg msg, Class<T> clazz) {
        // A null message gives null without parsing; content that fails to parse gives null as
        // well.
        return msg == null ? null : JsonUtil.fromJson(msg.getMsgContent(), clazz);
    }

    /** The item type of a message type refined by a subtype (a card id, a CRM type), 0..998. */
    public static int getRedefineMsgType(int msgType, int subType) {
        // Example: type 12 with subtype 3 gives 12003. A subtype of 999 would equal the collapsed
        // type of the same message type, and 1000 or more would reach into the next type's range.
        return msgType * 1000 + subType;
    }

    public static int getCollapsedMsgType(int msgType) {
        // Example: type 12 collapsed gives 12999.
        return msgType * 1000 + COLLAPSED;
    }

    /** The item type of a reply message, by the type of the message it quotes. */
    public static int getReplyMsgType(int msgType, int replyMsgType) {
        // Example: type 5 quoting a message of type 3 gives 5000003.
        return msgType * 1000000 + replyMsgType;
    }

    public static String getDebugString(Msg msg) {
        // Returns a marker text instead of throwing, so it can be logged unconditionally.
        if (msg == null) {
            return "msg is null";
        }
        return "convId=" + msg.getConvId() + ", msgId=" + msg.getMsgId() + ", msgType=" + msg.getMsgType()
                + ", msgFrom=" + msg.getMsgFrom() + ", content=" + msg.getMsgContent();
    }

    /** A one-line text for a message: its text, or a kind label for media and cards. */
    public static String getDisplayString(Context context, ConvBean convBean, Msg msg) {
        if (msg == null) {
            return "";
        }
        // Types -1 and 105 show their content as is; -2, -3 and -8 show the image, audio and video
        // labels; -6 adds the file name to the file label.
        switch (msg.getMsgType()) {
            case -1:
            case 105:
                return msg.getMsgContent();
            case -2:
                return context.getString(R.string.chatui_msg_display_image);
            case -3:
                return context.getString(R.string.chatui_msg_display_audio);
            case -8:
                return context.getString(R.string.chatui_msg_display_video);
            case -6:
                FileMsgBean fileBean = getFileBean(msg);
                // When the file content doesn't parse, only the label shows.
                return context.getString(R.string.chatui_msg_display_file) + (fileBean == null ? "" : fileBean.name);
            default:
                // Any other type goes to the handler registered for it; null means none is
                // registered or the handler itself returned null.
                String description = MsgDescriptionMananger.getInstance().getMsgDescription(msg);
                if (description != null) {
                    return description;
                }
                // Without a handler's text, a non-empty summary wins; otherwise the raw content is
                // shown.
                return TextUtils.isEmpty(msg.getMsgSummary()) ? msg.getMsgContent() : msg.getMsgSummary();
        }
    }

    public static UserSendImageBean getImageBean(Msg msg) {
        return fromJson(msg, UserSendImageBean.class);
    }

    public static ImageSetMsgBean getImageSetBean(Msg msg) {
        return fromJson(msg, ImageSetMsgBean.class);
    }

    public static FileMsgBean getFileBean(Msg msg) {
        return fromJson(msg, FileMsgBean.class);
    }

    public static GifEmoticonMsgBean getGifEmoticonMsgBean(Msg msg) {
        return fromJson(msg, GifEmoticonMsgBean.class);
    }

    public static GroupInvitationCardMsgBean getGroupInvitationCardMsgBean(Msg msg) {
        return fromJson(msg, GroupInvitationCardMsgBean.class);
    }

    public static PublicCardMsgBean getPublicCardBean(Msg msg) {
        return fromJson(msg, PublicCardMsgBean.class);
    }

    public static WithdrawMsgBean getWithdrawMsgBean(Msg msg) {
        return fromJson(msg, WithdrawMsgBean.class);
    }

    public static SecondHandHouseCardBean getSecondHandHouseCardBean(Msg msg) {
        return fromJson(msg, SecondHandHouseCardBean.class);
    }

    public static RichTextMsgBean getRichTextMsgBean(Msg msg) {
        return fromJson(msg, RichTextMsgBean.class);
    }

    public static String formatImageMsgBean(ImageMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatAudioBean(AudioMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatScheduleCardBean(ScheduleCardBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatUrlCardBean(UrlCardBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatFileBean(FileMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatSecondHandHouseCardBean(SecondHandHouseCardBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatNewHouseCardBean(NewHouseMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatCommunityCardBean(CommunityCardBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatGroupInvitationCardBean(GroupInvitationCardMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatSystemNoticeBean(SystemNoticeBean bean) {
        return JsonUtil.toJson(bean);
    }
}
