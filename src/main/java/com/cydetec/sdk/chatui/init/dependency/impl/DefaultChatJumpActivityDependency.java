/*
 * Supplies the default navigation for the chat UI, where most methods build an explicit Intent for
 * one screen, copy in caller or factory-built extras, and start it from the given Context. Some
 * methods hand off instead: user profiles with a scheme prefix and strategy links go through
 * SchemeUtil, and the reminder screen reuses jumpToActivityByAppContext. Methods with empty bodies
 * start nothing. jumpToStrategyActivity chains several of the class's own methods, so overriding
 * jumpToSchemeActivity or jumpToCommonWebActivity changes how it behaves.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.MassSendingReplayActivity;
import com.cydetec.sdk.chatui.component.option.AutoReplyActivity;
import com.cydetec.sdk.chatui.component.option.MsgOptionsActivity;
import com.cydetec.sdk.chatui.component.option.ReminderSettingsActivity;
import com.cydetec.sdk.chatui.component.option.TextSizeSettingActivity;
import com.cydetec.sdk.chatui.component.usercard.UserCardDetailActivity;
import com.cydetec.sdk.chatui.conv.RecentChatSessionActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.gallery.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.main.AccountConvChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.conv.chat.media.VideoPlayActivty;
import com.cydetec.sdk.chatui.conv.convlist.AbnormalUserConvListActivity;
import com.cydetec.sdk.chatui.conv.convlist.AbnormalUserConvListFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

import java.util.ArrayList;

public class DefaultChatJumpActivityDependency implements IChatJumpActivityDependency {

    @Override
    public void jumpToUserProfileActivity(Context context, String params, int userType, String schemePrefix) {
        if (TextUtils.isEmpty(schemePrefix)) {
            jumpToUserProfileActivity(context, params, userType);
        } else {
            SchemeUtil.handUrlSchemeClick(context, context, schemePrefix + params);
        }
    }

    @Override
    public void jumpToUserProfileActivity(Context context, String params, int userType) {

    }


    @Override
    public void jumpToAutoReplySettingActivity(Context context) {
        context.startActivity(new Intent(context, AutoReplyActivity.class));
    }

    @Override
    public void jumpToChatActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, ChatActivity.class);
        // Starting an activity from a non-Activity Context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to join. Activity contexts
        // keep the default behaviour and open the screen in their own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void jumpToReplayActivity(Context context, ConvBean convBean, Msg msg, Bundle extras) {
        Intent intent = new Intent(context, RecentChatSessionActivity.class);
        // The null check lets callers pass no extras. msg has no such check and must be non-null,
        // since its type and content are read below.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // These extras are added after the caller's extras, so any key they share takes the value
        // from buildIntentExtras.
        intent.putExtras(RecentChatSessionActivity.buildIntentExtras(msg.getMsgType(), msg.getMsgContent()));
        context.startActivity(intent);
    }

    @Override
    public boolean jumpToSchemeActivity(Context context, String url) {
        return true;
    }

    @Override
    public void jumpToContactSearchActivity(Context context) {
        context.startActivity(new Intent(context, TotalSearchActivity.class));
    }

    @Override
    public void jumpToContractActivity(Context context) {
        context.startActivity(new Intent(context, ContactsListActivity.class));
    }


    @Override
    public void jumpToSystemAccountActivity(Context context, AccountInfo accountInfo, String conv, Long initType) {

    }

    @Override
    public void jumpToMsgOptionsActivity(Context context) {
        context.startActivity(new Intent(context, MsgOptionsActivity.class));
    }

    @Override
    public void jumpToTextSizeChangeActivity(Context context) {
        context.startActivity(new Intent(context, TextSizeSettingActivity.class));
    }

    @Override
    public void jumpToCreateConvGroupActivity(Context context) {
        Intent intent = new Intent(context, CreateGroupConvActivity.class);
        // The argument bundle comes from the fragment's own factory, called with null, so the
        // screen opens without any preset input.
        intent.putExtras(CreateGroupConvFragment.makeCreateGroupArgument(null));
        context.startActivity(intent);
    }

    @Override
    public void jumpToFoldedOfficialAccountActivity(Context context, ConvListFoldedAccountBean bean) {
        // The bundle is built by the target activity's own helper, which keeps the extra keys
        // matched to what that activity reads.
        Bundle extras = FoldedConversationListActivity.buildExtras(bean);

        Intent intent = new Intent(context, FoldedConversationListActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void jumpToAbnormalUserConvListActivity(Context context, ConvUserFoldGroupInfo userGroupInfo) {
        // The extras come from the fragment's helper rather than the activity's, which suggests
        // the activity passes them on to that fragment.
        Bundle extras = AbnormalUserConvListFragment.buildIntentExtras(userGroupInfo);
        Intent intent = new Intent(context, AbnormalUserConvListActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void jumpToUserMarkDetailActivity(Context context, String userId) {

    }

    @Override
    public void jumpToUserCardDetailActivity(Context context, long businessCardId) {
        UserCardDetailActivity.startActivity(context, businessCardId);
    }

    @Override
    public void jumpToCommonWebActivity(Context context, String url, String title) {

    }


    @Override
    public void jumpToVRWebActivity(Context context, String url) {

    }

    @Override
    public void jumpToStrategyActivity(Context context, Context appContext, String url, String title, String type) {
        // Links are resolved in order: SDK interception first, then jumpToSchemeActivity, and the
        // web page only as a last resort. Each earlier step returns as soon as it handles the
        // link. In this class jumpToSchemeActivity always returns true, so with a non-empty url
        // the web branch is only reached if that method is overridden.
        if (!TextUtils.isEmpty(url)) {
            boolean intercept = SchemeUtil.interceptUrlSchemeInSDK(context, appContext, 0L, null, url, null);
            if (intercept) {
                return;
            }
            //协议跳转
            boolean isShow = jumpToSchemeActivity(appContext, url);
            if (isShow) {
                return;
            }
        }
        // The web fallback passes title and type, not url, into jumpToCommonWebActivity's url and
        // title parameters.
        if (!TextUtils.isEmpty(type)) {
            jumpToCommonWebActivity(appContext, title, type);
        }
    }

    @Override
    public void jumpToXiaoBeiRobotInfoActivity(Context context, String imUid) {

    }

    @Override
    public void jumpToChatImageBrowseActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, ChatImageBrowseActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void jumpToVideoPlayActivity(Context context, ConvBean convBean, VideoMsgBean videoMsgBean) {
        context.startActivity(VideoPlayActivty.getStartIntent(context, videoMsgBean, convBean));
    }

    @Override
    public void jumpToBlockedListActivity(Context context) {

    }

    @Override
    public void jumpToReminderSettingsActivity(Context context) {
        // An empty Bundle is passed rather than null, so putExtras always receives a bundle. Going
        // through jumpToActivityByAppContext also adds FLAG_ACTIVITY_NEW_TASK.
        jumpToActivityByAppContext(context, ReminderSettingsActivity.class, new Bundle());
    }

    @Override
    public void jumpToActivityByAppContext(Context appContext, Class<?> enterClass, Bundle extra) {
        Intent intent = new Intent(appContext, enterClass);
        // The flag is added without checking, because this path expects an application context,
        // which cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extra);
        appContext.startActivity(intent);
    }

    @Override
    public void jumpToCommonAndGroupConvChatActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, CommonAndGroupConvChatActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void jumpToAccountConvChatActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, AccountConvChatActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void jumpToChatFunctionItemActivity(Context context, ConvBean convBean, ChatFunctionItem functionItem) {

    }

    @Override
    public void jumpToMassSendingReplayActivity(Context context, ArrayList<Msg> msgList, Bundle extras) {
        // The message list goes into the intent built by the activity's factory. Caller extras,
        // when present, are merged afterwards and override any keys they share.
        Intent intent = MassSendingReplayActivity.getStartIntent(context, msgList);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

}
