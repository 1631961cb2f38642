package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatState;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.MsgUtils;

/**
 * A row of my own message: besides the shared parts it shows the send status (spinning while
 * sending, a tap on the failure mark resends), the blocked prompt and the delivered/read tip.
 */
public abstract class BaseRightMsgHandler<HolderType extends BaseRightViewHolder> extends BaseMsgHandler<HolderType> {

    public BaseRightMsgHandler(MsgHandlerParam param, int layoutResId) {
        super(param, layoutResId, true);
    }

    @Override
    protected void bindView() {
        // BaseMsgHandler only skips the avatar in independent mode; here it is also hidden.
        if (isIndependentMode && mViewHolder.mAvatarImageView != null) {
            mViewHolder.mAvatarImageView.setVisibility(View.GONE);
        }
        setupMessageSendStatus(mViewHolder.mMsgStatusImageView, mViewHolder.mBlockedPromptTextView, mMsg);
        setupMessageDeliverAndReadStatus(mViewHolder.mMsgReadStatusTextView, mMsg);
    }

    private void setupMessageSendStatus(ImageView ivMsgSendStatus, TextView tvBlockedPrompt, final Msg msg) {
        if (ivMsgSendStatus == null) {
            return;
        }
        // Cleared first, otherwise the spinner started for status 1 would keep rotating after the
        // status changed.
        ivMsgSendStatus.clearAnimation();
        int status = msg.getStatus();
        // Statuses 4 and 6 count as failed: the failure icon is shown and a tap on it resends.
        if (isFailed(status)) {
            ivMsgSendStatus.setVisibility(View.VISIBLE);
            ivMsgSendStatus.setImageResource(R.drawable.chatui_ic_msg_status_abnormal_big);
            ivMsgSendStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecked at tap time, so a message whose status has moved on since binding
                    // posts no resend event.
                    if (isFailed(msg.getStatus())) {
                        ChatUiSdk.getEventBus().post(new ResendMsgEvent(msg));
                    }
                }
            });
        } else {
            // Removes the resend listener left from an earlier failed bind.
            ivMsgSendStatus.setOnClickListener(null);
            // Status 1 spins the loading image a full turn about its centre every 1600 ms,
            // repeating until the next bind clears it.
            if (status == 1) {
                ivMsgSendStatus.setVisibility(View.VISIBLE);
                ivMsgSendStatus.setImageResource(R.drawable.chatui_chat_loading_circle);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1600);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                ivMsgSendStatus.startAnimation(rotateAnimation);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                ivMsgSendStatus.setVisibility(View.INVISIBLE);
            }
        }
        if (tvBlockedPrompt == null) {
            return;
        }
        // The prompt shows only for a failed message with a non-blank error prompt; its top margin
        // is set to the time bar height, which requires the view's layout params to be
        // MarginLayoutParams.
        if (isFailed(status) && !StringUtil.isBlanks(msg.getErrorPrompt())) {
            tvBlockedPrompt.setText(StringUtil.trim(msg.getErrorPrompt()));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvBlockedPrompt.getLayoutParams();
            params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.chatui_chat_msg_time_bar_height);
            tvBlockedPrompt.setLayoutParams(params);
            tvBlockedPrompt.setVisibility(View.VISIBLE);
        } else {
            tvBlockedPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the bind path and the tap listener so both use the same failure test.
     */
    private static boolean isFailed(int status) {
        return status == 4 || status == 6;
    }

    /**
     * "Delivered" shows on the newest delivered message while no read one is newer; a read
     * message shows "read" with its time.
     */
    private void setupMessageDeliverAndReadStatus(TextView tvReadStatus, Msg msg) {
        if (tvReadStatus == null) {
            return;
        }
        ChatState chatState = mChatContext.getChatState();
        int status = msg.getStatus();
        // Example: binding a status-3 message sent at 100 while the latest delivered one was sent
        // at 90 makes it the latest; binding a status-5 message sent at 120 later makes the read
        // one newer, so the row sent at 100 drops its delivered tip when rebound.
        if (status == 3) {
            Msg latest = chatState.getLatestDeliveredMessage();
            if (latest == null || latest.getSendTime() < msg.getSendTime()) {
                chatState.setLatestDeliveredMessage(msg);
            }
        } else if (status == 5) {
            Msg latest = chatState.getLatestReadMessage();
            if (latest == null || latest.getSendTime() < msg.getSendTime()) {
                chatState.setLatestReadMessage(msg);
            }
        }
        boolean show = false;
        Msg latestDelivered = chatState.getLatestDeliveredMessage();
        Msg latestRead = chatState.getLatestReadMessage();
        // The <= test keeps the delivered tip when the latest read message has the same send time
        // as the latest delivered one.
        if (latestDelivered != null && MsgUtils.isSameMessage(mChatContext.getMyUserId(), latestDelivered, msg)
                && (latestRead == null || latestRead.getSendTime() <= latestDelivered.getSendTime())) {
            tvReadStatus.setText(R.string.chatui_chat_msg_delivered_tip);
            show = true;
        }
        // Applied after the delivered text, so for my own non-hidden status-5 message the read
        // text replaces it; a positive mark time adds the formatted time to it.
        if (TextUtils.equals(mChatContext.getMyUserId(), msg.getMsgFrom()) && msg.getHidden() == 0 && status == 5) {
            long markedTime = msg.getMarkReadedTime();
            if (markedTime > 0) {
                tvReadStatus.setText(mContext.getString(R.string.chatui_chat_msg_mark_as_read_with_time,
                        ChatDateUtil.formatMarkReadTime(markedTime, mContext)));
            } else {
                tvReadStatus.setText(R.string.chatui_chat_msg_mark_as_read_no_time);
            }
            show = true;
        }
        // GONE when neither text applied, so rows without a tip take no space.
        tvReadStatus.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
