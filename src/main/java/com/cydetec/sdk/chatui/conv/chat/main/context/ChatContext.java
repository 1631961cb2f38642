/*
 * Holds per-chat state shared by the message views. This is the operation dependency fixed at
 * construction, a ChatState created once, the user's own info, and the current conversation. It
 * also holds the group config, the track helper and the profile url. setConvBean copies the
 * conversation's members into a map keyed by ucid, which backs the member and label lookups. That
 * method only adds to the map, so members put there earlier stay.
 */
package com.cydetec.sdk.chatui.conv.chat.main.context;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.TrackMessageHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the open chat shared by its message views: the conversation, who I am, the members
 * seen so far, the group's config and the per-chat row state.
 */
public class ChatContext {

    private final IChatMsgOperationDependency mChatMsgOperationDependency;
    private final ChatState mChatState = new ChatState();
    private final Map<String, ShortUserInfo> mUserMap = new HashMap<>();
    private MyInfoBean mMyInfo;
    private ConvBean mConvBean;
    private GroupConvConfig mGroupConvConfig;
    private TrackMessageHelper mTrackMessageHelper;
    private String mUserProfileUrl;

    /**
     * The no-argument form takes the dependency currently registered with ChatUiSdk.
     */
    public ChatContext() {
        this(ChatUiSdk.getChatMsgOperationDependency());
    }

    public ChatContext(IChatMsgOperationDependency chatMsgOperationDependency) {
        mChatMsgOperationDependency = chatMsgOperationDependency;
    }

    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return mChatMsgOperationDependency;
    }

    public ChatState getChatState() {
        return mChatState;
    }

    public MyInfoBean getMyInfo() {
        return mMyInfo;
    }

    public void setMyInfo(MyInfoBean myInfo) {
        mMyInfo = myInfo;
    }

    public String getMyUserId() {
        // Null until setMyInfo is given a non-null info.
        return mMyInfo != null ? mMyInfo.userId : null;
    }

    public ConvBean getConvBean() {
        return mConvBean;
    }

    /** Also takes the conversation's members into the member map. */
    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
        // Members that are null or have an empty ucid are skipped; a ucid seen again replaces the
        // earlier entry.
        if (convBean != null && convBean.members != null) {
            for (ShortUserInfo member : convBean.members) {
                if (member != null && !TextUtils.isEmpty(member.ucid)) {
                    mUserMap.put(member.ucid, member);
                }
            }
        }
    }

    public boolean isGroupChat() {
        // Conversation type 2 counts as a group; a null conversation is not a group.
        return mConvBean != null && mConvBean.convType == 2;
    }

    public GroupConvConfig getGroupConvConfig() {
        return mGroupConvConfig;
    }

    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
        mGroupConvConfig = groupConvConfig;
    }

    /** Members by user id; message views add the ones they look up. */
    public Map<String, ShortUserInfo> getUserMap() {
        return mUserMap;
    }

    public ShortUserInfo getMemberByUserId(String userId) {
        // A null id returns null without a map lookup.
        return userId == null ? null : mUserMap.get(userId);
    }

    /** The labels a group shows after a member's name. */
    public List<String> findUserLables(String userId) {
        ShortUserInfo member = getMemberByUserId(userId);
        // Null when the member is unknown or has no label; otherwise the label's common list.
        return member != null && member.label != null ? member.label.common : null;
    }

    public TrackMessageHelper getTrackMessageHelper() {
        return mTrackMessageHelper;
    }

    public void setTrackMessageHelper(TrackMessageHelper trackMessageHelper) {
        mTrackMessageHelper = trackMessageHelper;
    }

    public String getUserProfileUrl() {
        return mUserProfileUrl;
    }

    public void setUserProfileUrl(String userProfileUrl) {
        mUserProfileUrl = userProfileUrl;
    }
}
