/*
 * Binds a group-invitation card and handles taps on it. A tap fetches the group's details and
 * checks whether the current user's id is among the members. A member is taken straight to the
 * chat screen. A non-member, or any case where the fetch fails, gets a confirm dialog. Confirming
 * calls joinGroupConvByInvitationCard with the card's convId, shareUcid, ts and sign, and a
 * successful join opens the chat, while failures are shown as toasts.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.PluginDialogContext;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Iterator;

/**
 * 群邀请消息助手
 */
class GroupInvitationMsgHelper {

    //CHECKSTYLE:OFF
    static void bindView(Context activityContext, Context context, GroupInvitationViewHolder holder, Msg msg) {
        int chatui_img_default_avatar = R.drawable.chatui_img_default_avatar;
        GroupInvitationCardMsgBean bean = MsgContentUtils.getGroupInvitationCardMsgBean(msg);

        if (bean != null) {
            holder.mNameTv.setText(bean.name);
            holder.mContentTv.setText(bean.content);
            ConvUiHelper.loadAvatar(context, bean.avatar, holder.mAvatarIv, R.dimen.chatui_52dp, R.dimen.chatui_52dp, true);
            // The listener captures this bind's bean, and the null branch below removes it, so a
            // recycled row never acts on a stale invitation.
            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGroupInvitationClick(activityContext, context, bean);
                }
            });
        } else {
            holder.mNameTv.setText("");
            holder.mContentTv.setText("");
            holder.mAvatarIv.setImageResource(chatui_img_default_avatar);
            holder.detailView.setOnClickListener(null);
        }
    }
    //CHECKSTYLE:ON

    private static void onGroupInvitationClick(final Context activityContext, final Context context, final GroupInvitationCardMsgBean bean) {
        IM.getInstance().fetchConvDetail(bean.convId, new CallBackListener<ConvBean>() {

            @Override
            public void onResponse(ConvBean convBean) {
                boolean isInTheGroup = false;
                // A null ConvBean or an empty member list leaves isInTheGroup false, which leads
                // to the join dialog.
                if (convBean != null && CollectionUtil.isNotEmpty(convBean.members)) {
                    for (ShortUserInfo user : convBean.members) {
                        // Membership is decided by an exact string match between a member's ucid
                        // and the signed-in user's userId.
                        if (TextUtils.equals(user.ucid, ChatUiSdk.getMyInfo().userId)) {
                            isInTheGroup = true;
                            break;
                        }
                    }
                }

                //已经在群中
                if (isInTheGroup) {
                    // The chat is opened with the fetched conversation's id and type, not the ids
                    // carried on the card.
                    Bundle bundle = ChatFragment.buildIntentExtras().convInfo(convBean.convId, convBean.convType, null).get();
                    ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, bundle);
                } else {// 还未加入群聊，提示用户是否加入
                    showJoinInGroupConirmDialog(activityContext, context, bean);
                }
            }

            @Override
            public void onError(IMException e) {
                // A failed fetch does not stop the flow; the user is still offered the join
                // dialog.
                showJoinInGroupConirmDialog(activityContext, context, bean);
            }
        });

    }

    private static void showJoinInGroupConirmDialog(final Context activity, final Context context, final GroupInvitationCardMsgBean bean) {
        // activity is cast to Activity, so the activityContext passed to bindView must be an
        // Activity or this throws ClassCastException on tap.
        PluginDialogContext tempPluginContext = new PluginDialogContext((Activity) activity, context);
        MyAlertDialog myAlertDialog = new MyAlertDialog(tempPluginContext);
        myAlertDialog.setMessage(R.string.chatui_group_invitation_confirm_msg);
        myAlertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the join request starts, and the result is
                // reported later through toasts or navigation using context.
                joinInGroup(context, bean);
            }
        });
        myAlertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    private static void joinInGroup(final Context context, final GroupInvitationCardMsgBean bean) {
        IM.getInstance().joinGroupConvByInvitationCard(bean.convId, bean.shareUcid, bean.ts, bean.sign, new CallBackListener<BaseResponse<ConvInfoResult>>() {
            @Override
            public void onResponse(BaseResponse<ConvInfoResult> response) {
                // Failures are checked in this order: a null response gives the generic failure
                // toast, a non-zero errno shows the server's error text, and a missing conv_info
                // gives the generic toast again.
                if (response == null) {
                    ToastUtil.toast(context, R.string.chatui_group_invitation_join_failed);
                    return;
                }

                if (response.errno != 0) {
                    ToastUtil.toast(context, response.error);
                    return;
                }

                ConvResult conv_info = response.data.conv_info;
                if (conv_info == null) {
                    ToastUtil.toast(context, R.string.chatui_group_invitation_join_failed);
                } else {
                    // On success the chat is opened with the conv_id and conv_type returned by the
                    // join response.
                    Bundle bundle = ChatFragment.buildIntentExtras().convInfo(conv_info.conv_id, conv_info.conv_type, null).get();
                    ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, bundle);
                }
            }

            @Override
            public void onError(IMException e) {
                // Any transport or SDK error gets the same generic failure toast as a null
                // response.
                ToastUtil.toast(context, R.string.chatui_group_invitation_join_failed);
            }
        });
    }

    /**
     * Caches the name, content and avatar views that bindView fills.
     */
    static class GroupInvitationViewHolder {
        View detailView;
        TextView mNameTv;
        TextView mContentTv;
        ImageView mAvatarIv;

        GroupInvitationViewHolder(View detailView) {
            this.detailView = detailView;
            mNameTv = detailView.findViewById(R.id.group_invitation_name);
            mContentTv = detailView.findViewById(R.id.group_invitation_content);
            mAvatarIv = detailView.findViewById(R.id.group_invitation_avatar);
        }
    }

}
