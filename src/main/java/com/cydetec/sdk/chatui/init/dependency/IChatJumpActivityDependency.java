package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.os.Bundle;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import java.util.ArrayList;

/**
 * Every screen the chat UI opens; the host overrides the ones it shows itself.
 */
public interface IChatJumpActivityDependency {

    void jumpToUserProfileActivity(Context context, String params, int userType, String schemePrefix);

    void jumpToUserProfileActivity(Context context, String params, int userType);

    void jumpToAutoReplySettingActivity(Context context);

    void jumpToChatActivity(Context context, Bundle extras);

    void jumpToReplayActivity(Context context, ConvBean convBean, Msg msg, Bundle extras);

    boolean jumpToSchemeActivity(Context context, String url);

    void jumpToContactSearchActivity(Context context);

    void jumpToContractActivity(Context context);

    void jumpToSystemAccountActivity(Context context, AccountInfo accountInfo, String conv, Long initType);

    void jumpToMsgOptionsActivity(Context context);

    void jumpToTextSizeChangeActivity(Context context);

    void jumpToCreateConvGroupActivity(Context context);

    void jumpToFoldedOfficialAccountActivity(Context context, ConvListFoldedAccountBean bean);

    void jumpToAbnormalUserConvListActivity(Context context, ConvUserFoldGroupInfo userGroupInfo);

    void jumpToUserMarkDetailActivity(Context context, String userId);

    void jumpToUserCardDetailActivity(Context context, long businessCardId);

    void jumpToCommonWebActivity(Context context, String title, String url);

    void jumpToVRWebActivity(Context context, String url);

    void jumpToStrategyActivity(Context context, Context appContext, String url, String title, String type);

    void jumpToXiaoBeiRobotInfoActivity(Context context, String imUid);

    void jumpToChatImageBrowseActivity(Context context, Bundle extras);

    void jumpToVideoPlayActivity(Context context, ConvBean convBean, VideoMsgBean videoMsgBean);

    void jumpToBlockedListActivity(Context context);

    void jumpToReminderSettingsActivity(Context context);

    void jumpToActivityByAppContext(Context appContext, Class<?> enterClass, Bundle extra);

    void jumpToCommonAndGroupConvChatActivity(Context context, Bundle extras);

    void jumpToAccountConvChatActivity(Context context, Bundle extras);

    void jumpToChatFunctionItemActivity(Context context, ConvBean convBean, ChatFunctionItem functionItem);

    void jumpToMassSendingReplayActivity(Context context, ArrayList<Msg> msgList, Bundle extras);
}

