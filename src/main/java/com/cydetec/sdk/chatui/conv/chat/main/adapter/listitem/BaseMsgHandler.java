/*
 * Renders one message row in two steps that must run in order: getView inflates the base layout,
 * nests the message layout in its detail area and keeps the holder from newViewHolder, then
 * bindView(itemView, msg, position) stores the message and position in fields, fills the time bar,
 * avatar and tap handlers, and finally calls the subclass's bindView(). Because the holder and the
 * current message live in fields, one handler instance serves one row view and is rebound for each
 * new message. Taps and long-presses on the message go to the chat context's message operation
 * dependency, and avatar taps go to the SDK's jump dependency.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * A message row: the base layout (left for others' messages, right for mine) with the message's
 * own layout inside it. It binds what all rows share (time bar, avatar, tap and long-press on the
 * message) and leaves the message itself to bindView().
 */
public abstract class BaseMsgHandler<HolderType extends ChatViewHolderBase> implements MsgItemHandler {

    /**
     * Built from the runtime class, so log lines name the concrete subclass rather than this base.
     */
    protected final String TAG = getClass().getSimpleName();

    protected final Context mActivityContext;
    protected final Context mContext;
    protected final ChatContext mChatContext;
    protected final ChatAdapter mChatAdapter;
    /**
     * When true, bindView neither loads nor wires the avatar.
     */
    protected final boolean isIndependentMode;
    /**
     * Picks the right or left base layout, and lets an avatar tap fall back to my own user id when
     * the sender is not a known member.
     */
    protected final boolean mIsMe;
    /**
     * Zero means no message layout: the base layout itself then serves as the detail view.
     */
    private final int mLayoutResId;

    /**
     * Set by getView and read without null checks by bindView and the helpers, so getView must run
     * before any bind.
     */
    protected HolderType mViewHolder;
    protected Msg mMsg;
    protected int mMsgType;
    /**
     * Used by the time bar to find the previous row in the adapter.
     */
    protected int mPosition;

    public BaseMsgHandler(MsgHandlerParam param, int layoutResId, boolean isMe) {
        mActivityContext = param.mActivityContext;
        mContext = param.mContext;
        mChatContext = param.mChatContext;
        mChatAdapter = param.mChatAdapter;
        isIndependentMode = param.isIndependentMode;
        mLayoutResId = layoutResId;
        mIsMe = isMe;
    }

    /**
     * The row's base layout; it holds the message layout in R.id.chatui_msg_detail_area.
     */
    protected int overrideBaseLayoutResId() {
        return mIsMe ? R.layout.chatui_chat_item_main_right : R.layout.chatui_chat_item_main_left;
    }

    /**
     * detailLayout is the inflated message layout, or the base layout again when nothing was
     * inflated.
     */
    protected abstract HolderType newViewHolder(View baseLayout, View detailLayout);

    protected abstract void bindView();

    @Override
    public View getView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View baseLayout = inflater.inflate(overrideBaseLayoutResId(), parent, false);
        // Defaults to the whole row, so that with layout id 0 or no detail area the holder still
        // gets a detail view to attach the tap listeners to.
        View detailLayout = baseLayout;
        ViewGroup detailArea = baseLayout.findViewById(R.id.chatui_msg_detail_area);
        if (mLayoutResId != 0 && detailArea != null) {
            // attachToRoot false followed by addView gives the layout params of detailArea and
            // adds the view only once.
            detailLayout = inflater.inflate(mLayoutResId, detailArea, false);
            detailArea.addView(detailLayout);
        }
        mViewHolder = newViewHolder(baseLayout, detailLayout);
        return baseLayout;
    }

    @Override
    public void bindView(View itemView, Msg msg, int position) {
        // Stored first because the setup helpers and the subclass bindView read mMsg, mMsgType and
        // mPosition rather than parameters.
        mMsg = msg;
        mMsgType = msg.getMsgType();
        mPosition = position;
        setupMsgTimeline(mViewHolder.mTimeTextView);
        if (mViewHolder.mAvatarImageView != null && !isIndependentMode) {
            setupAvatar(mViewHolder.mAvatarImageView);
        }
        // Listeners are reinstalled on every bind, replacing any set through
        // setDetailLayoutOnClickListener, which must therefore be called again after each bind.
        if (mViewHolder.mDetailView != null) {
            setupMsgClickListener(mViewHolder.mDetailView);
        }
        // Runs last so the subclass can override anything set above, such as hiding the avatar or
        // replacing the tap listener.
        bindView();
    }

    /**
     * Replaces the default tap on the message (the host's message click).
     */
    public void setDetailLayoutOnClickListener(View.OnClickListener listener) {
        if (mViewHolder.mDetailView != null) {
            mViewHolder.mDetailView.setOnClickListener(listener);
        }
    }

    /**
     * Shows the time bar only for a positive send time when the row is first, the previous time is
     * unknown (-1), or ChatDateUtil reports a gap; for example, row 0 sent at 1000 shows it, while
     * row 5 with no gap after row 4 hides it.
     */
    private void setupMsgTimeline(TextView textView) {
        if (textView == null) {
            return;
        }
        long currentTime = mMsg.getSendTime();
        long previousTime = -1;
        // Guards getItem against an index outside the adapter; previousTime stays -1 when the
        // check fails.
        if (mPosition > 0 && mPosition - 1 < mChatAdapter.getItemCount()) {
            previousTime = mChatAdapter.getItem(mPosition - 1).getSendTime();
        }
        if (currentTime > 0 && (mPosition == 0 || previousTime == -1 || ChatDateUtil.haveTimeGap(previousTime, currentTime))) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(ChatDateUtil.formatChatTime(currentTime, mContext, true));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setupMsgClickListener(View detailView) {
        // Captured when binding, so a later tap acts on this row's message and on the conversation
        // and group config as they were when bound.
        final Msg msg = mMsg;
        final ConvBean convBean = mChatContext.getConvBean();
        final GroupConvConfig groupConvConfig = mChatContext.getGroupConvConfig();
        detailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (convBean != null) {
                    mChatContext.getChatMsgOperationDependency().onMsgLongClick(mActivityContext, mContext, convBean, groupConvConfig, msg, v);
                } else {
                    Logg.e(TAG, "onMsgLongClick: no conv: " + MsgContentUtils.getDebugString(msg));
                }
                // Returns true even when no conversation is known, so the long-press is consumed
                // and no tap follows it.
                return true;
            }
        });
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (convBean != null) {
                    mChatContext.getChatMsgOperationDependency().onMsgClick(mActivityContext, mContext, convBean, msg, v);
                }
            }
        });
    }

    /**
     * Loads the sender's avatar; a tap opens the sender's profile (the assistant's page when the
     * message names one), except in groups where the member may not be spoken to.
     */
    private void setupAvatar(ImageView imageView) {
        // Captured so the listener acts on the message bound now, not whatever mMsg holds after a
        // rebind.
        final Msg msg = mMsg;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member is looked up when the avatar is tapped; if it is unknown and the row
                // is not mine, ucid stays null and the tap does nothing.
                ShortUserInfo member = mChatContext.getMemberByUserId(msg.getMsgFrom());
                String ucid = null;
                int userType = -1;
                if (member != null) {
                    ucid = member.ucid;
                    userType = member.type;
                } else if (mIsMe) {
                    ucid = mChatContext.getMyUserId();
                }
                if (TextUtils.isEmpty(ucid)) {
                    return;
                }
                ConvBean convBean = mChatContext.getConvBean();
                GroupConvConfig groupConvConfig = mChatContext.getGroupConvConfig();
                // In a conversation of type 2 with a group config and a known member, member type
                // 1 is checked against canSpeakToBUser and ConvUtil.canSpeaker2User, and type 2
                // against canSpeakToCUser; other types pass.
                if (convBean != null && convBean.convType == 2 && groupConvConfig != null && member != null) {
                    if (member.type == 1 && (!groupConvConfig.canSpeakToBUser() || !ConvUtil.canSpeaker2User(convBean, groupConvConfig, ucid))) {
                        return;
                    } else if (member.type == 2 && !groupConvConfig.canSpeakToCUser()) {
                        return;
                    }
                }
                // When fromJson yields null or avatar_jump_url is empty, the profile page opens
                // with the member's type, or -1 for my own fallback id.
                BaseMsgAttrBean msgAttrBean = JsonUtil.fromJson(msg.getMsgAttr(), BaseMsgAttrBean.class);
                if (msgAttrBean != null && !TextUtils.isEmpty(msgAttrBean.avatar_jump_url)) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToXiaoBeiRobotInfoActivity(mContext, msgAttrBean.avatar_jump_url);
                } else {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mContext, ucid, userType, mChatContext.getUserProfileUrl());
                }
            }
        });
        // Made visible on every bind because the right-side subclass may hide it.
        imageView.setVisibility(View.VISIBLE);
        ConvUiHelper.loadAvatar(mContext, mChatContext, imageView, msg, mIsMe);
    }
}
