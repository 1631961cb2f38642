package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.FlowLayout;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * Conversation helpers shared by the chat UI: who the peer is, display names, avatars and
 * labels.
 */
public final class ConvUiHelper {

    private ConvUiHelper() {
    }

    /** The signed-in user's id, or null while logged out. */
    public static String getMyUserId() {
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        return myInfo == null ? null : myInfo.userId;
    }

    /** The first member that is not me; null without members. */
    public static ShortUserInfo getPeerInfo(ConvBean convBean) {
        return getPeerInfo(getMyUserId(), convBean);
    }

    /** The first member other than myUserId. */
    public static ShortUserInfo getPeerInfo(String myUserId, ConvBean convBean) {
        if (convBean == null || convBean.members == null) {
            return null;
        }
        for (ShortUserInfo member : convBean.members) {
            if (member != null && !TextUtils.equals(member.ucid, myUserId)) {
                return member;
            }
        }
        return null;
    }

    /** The member with this id; null when the conversation does not hold it. */
    public static ShortUserInfo getUserInfoFromMsg(String userId, ConvBean convBean) {
        if (convBean == null || convBean.members == null) {
            return null;
        }
        for (ShortUserInfo member : convBean.members) {
            if (member != null && TextUtils.equals(member.ucid, userId)) {
                return member;
            }
        }
        return null;
    }

    /** The remark the user gave, else the name. */
    public static String getPeerDisplayName(ShortUserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }
        return TextUtils.isEmpty(userInfo.remark) ? userInfo.name : userInfo.remark;
    }

    /** A one-to-one conversation with a user marked abnormal. */
    public static boolean checkForAbnormalConv(ConvBean convBean) {
        ShortUserInfo peer = getPeerInfo(convBean);
        return peer != null && OfficialAccountConfigManager.getInstance().getAbnormalUserIdMap().containsKey(peer.ucid);
    }

    /** A round avatar of the given size (dimen resources), the default avatar meanwhile. */
    public static void loadAvatar(Context context, String url, ImageView imageView, int widthRes, int heightRes, boolean isRecycle) {
        loadCircleImage(context, url, imageView, widthRes, heightRes, R.drawable.chatui_img_default_avatar);
    }

    /** The avatar of a message's sender: mine, or the member's from the chat. */
    public static void loadAvatar(Context context, ChatContext chatContext, ImageView imageView, Msg msg, boolean isMe) {
        String url = null;
        if (isMe) {
            MyInfoBean myInfo = chatContext.getMyInfo();
            url = myInfo == null ? null : myInfo.avatarUrl;
        } else if (msg != null) {
            ShortUserInfo member = chatContext.getMemberByUserId(msg.getMsgFrom());
            url = member == null ? null : member.avatar;
        }
        loadCircleImage(context, url, imageView, R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size,
                R.drawable.chatui_img_default_avatar);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, int widthRes, int heightRes, int placeholder) {
        if (context == null || imageView == null) {
            return;
        }
        int width = context.getResources().getDimensionPixelSize(widthRes);
        int height = context.getResources().getDimensionPixelSize(heightRes);
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().override(width, height)
                .placeholder(placeholder).error(placeholder)).into(imageView);
    }

    /** The sender's name over a group message, with the first of the sender's labels beside it. */
    public static void renderGroupConvMsgHeader(List<String> userLabels, String senderName, TextView userNameView, TextView userLabelView) {
        userNameView.setVisibility(View.VISIBLE);
        userNameView.setText(senderName);
        if (userLabelView == null) {
            return;
        }
        if (userLabels == null || userLabels.isEmpty() || TextUtils.isEmpty(userLabels.get(0))) {
            userLabelView.setVisibility(View.GONE);
        } else {
            userLabelView.setVisibility(View.VISIBLE);
            userLabelView.setText(userLabels.get(0));
        }
    }

    /** One small tag per label in the container; the container hides without labels. */
    public static void showLabelLoc(Context context, List<String> labels, FlowLayout container) {
        container.removeAllViews();
        if (labels == null || labels.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        for (String label : labels) {
            TextView tag = new TextView(context);
            tag.setText(label);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tag.setTextColor(context.getResources().getColor(R.color.chatui_gray_999999));
            tag.setBackgroundResource(R.drawable.chatui_bg_label_tag);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.chatui_dimen_4dp);
            tag.setPadding(padding, 0, padding, 0);
            container.addView(tag);
        }
    }
}
