/*
 * Adds group behaviour on top of the common chat fragment. On entering a conversation, and again
 * after an admin handover in the same conversation, it fetches the group config and passes it to
 * the message view controller. Event-bus handlers run on the main thread. An avatar long press
 * inserts a mention into the input, a pin event for this group builds the pinned-message info for
 * the top bar, and a close event clears it.
 */
package com.cydetec.sdk.chatui.conv.chat.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageCloseEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageTopEvent;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat fragment for group conversations: the group's config (who may speak to whom), @-mentions
 * by long-pressing an avatar, the admin handover and the pinned message.
 */
public class GroupConvChatFragment extends CommonConvChatFragment {

    /**
     * The extras become the fragment arguments, so the framework can rebuild the fragment with
     * them.
     */
    public static GroupConvChatFragment newInstance(Bundle intentExtras) {
        GroupConvChatFragment fragment = new GroupConvChatFragment();
        fragment.setArguments(intentExtras);
        return fragment;
    }

    @Override
    public void onConversationEnter(ConvBean convBean) {
        super.onConversationEnter(convBean);
        fetchGroupConvConfig(convBean.convId);
    }

    private void fetchGroupConvConfig(long convId) {
        // Added to the composite subscription so the request can be cancelled along with the
        // fragment's other subscriptions.
        mCompositeSubscription.add(IM.getInstance().fetchGroupConvConfig(convId, new CallBackWithEventListener<GroupConvConfig>() {
            @Override
            public void onResponse(GroupConvConfig config) {
                // If the controller is null, the fetched config is dropped.
                if (mChatMsgViewController != null) {
                    mChatMsgViewController.setupGroupConvConfig(config);
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e("GroupConvChatFragment", "fetchGroupConvConfig error", e);
            }

            @Override
            public void onProcessMessageEvent(MessageProcessEvent event, Object... os) {
            }
        }));
    }

    /** Puts "@name " at the cursor. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarLongClicked(AvatarLongClickEvent event) {
        ShortUserInfo member = event.mUserInfo;
        if (member == null || mChatInputLayout == null) {
            return;
        }
        String mention = "@" + ConvUiHelper.getPeerDisplayName(member) + " ";
        // With no cursor, getSelectionStart gives -1, so the mention goes at the start. For
        // example, with the cursor at 4 and a 5-character mention, the cursor ends at 9, just
        // after the inserted text.
        int index = mChatInputLayout.getSelectionStart();
        mChatInputLayout.getText().insert(Math.max(index, 0), mention);
        mChatInputLayout.setSelection(Math.max(index, 0) + mention.length());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(GroupConvTransferEvent event) {
        // Transfers in other conversations are ignored.
        if (mConvBean == null || event.convId != mConvBean.convId) {
            return;
        }
        // The new admin is stored locally first, then the config is fetched again.
        mConvBean.admin = event.newAdminId;
        fetchGroupConvConfig(mConvBean.convId);
    }

    /** Pins a message of this group at the top bar. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickTopMessage(StickMessageTopEvent event) {
        // Events for other conversations, or without a message or conversation, are ignored.
        if (mConvBean == null || event.msg == null || event.convBean == null || event.convBean.convId != mConvBean.convId) {
            return;
        }
        StickMessageInfo info = new StickMessageInfo();
        ShortUserInfo sender = mChatMsgViewController.getChatContext().getMemberByUserId(event.msg.getMsgFrom());
        // The title stays null when the sender is not among the known members.
        info.title = sender == null ? null : ConvUiHelper.getPeerDisplayName(sender);
        info.content = MsgContentUtils.getDisplayString(getPluginContext(), mConvBean, event.msg);
        // Messages of type -2 also get a preview image: the thumbnail, or the original when no
        // thumbnail is set.
        if (event.msg.getMsgType() == -2) {
            UserSendImageBean image = MsgContentUtils.getImageBean(event.msg);
            info.image_thumbnail = image == null ? null
                    : TextUtils.isEmpty(image.thumbnail) ? image.original : image.thumbnail;
        }
        info.msg_send_time = event.msg.getSendTime();
        mChatTopBarController.setStickMessage(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickTopMessageClose(StickMessageCloseEvent event) {
        // If there is no top bar controller, the close event does nothing.
        if (mChatTopBarController != null) {
            mChatTopBarController.setStickMessage(null);
        }
    }
}
