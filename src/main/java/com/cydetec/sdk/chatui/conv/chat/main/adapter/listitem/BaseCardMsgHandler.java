/*
 * Renders chat messages as cards in one of three row positions: left, middle or right, chosen by a
 * location type of 0, 1 or 2. A concrete handler supplies the detail layout and its view holder,
 * and may override empty hooks for the card label, tail, subscript, external area and detail
 * container. Each get*ItemHandler call wraps the handler in an ItemHandler. ItemHandler.getView
 * inflates the positional frame and stores both holders as view tags. bindView later reads them
 * back, fills timestamp, sender, avatar and status, then hands the detail area to the concrete
 * handler. Delivery and read markers live in the ChatState shared by all rows.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatState;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.MsgUtils;

/**
 * 以卡片形式展示的基础消息处理器
 */
public abstract class BaseCardMsgHandler<HolderType> {

    private static final String TAG = "BaseCardMsgHandler";

    /**
     * Set by every ItemHandler constructor, so it holds the activity context of the most recently
     * created item handler; setupExpand passes it on to MsgExpandHelper.
     */
    protected Context mActivityContext;

    /**
     * 详细内容布局资源 id
     */
    public abstract int detailLayoutResId();

    /**
     * Receives the whole inflated item view, not just the detail area; the returned object is
     * stored as a view tag and handed back unchanged to bindDetailView on every bind.
     */
    public abstract HolderType newDetailViewHolder(View detailView);

    /**
     * 绑定消息详细内容视图
     */
    public abstract void bindDetailView(Context context,
                                        ChatContext chatContext,
                                        ChatAdapter chatAdapter,
                                        HolderType holder,
                                        Msg msg, int position);

    /**
     * 卡片类型
     */
    public void setupCardLabel(Context mContext,
                               ChatContext chatContext,
                               ChatAdapter mChatAdapter,
                               TextView mTvChatCardType,
                               Msg mMsg) {

    }

    /**
     * 卡片尾部文字
     */
    protected void setupCardTail(Context mContext,
                                 ChatContext chatContext,
                                 ChatAdapter mChatAdapter,
                                 TextView mTvChatCardTail,
                                 Msg mMsg) {

    }

    /**
     * 卡片头部信息说明
     */
    protected void setupCardSubscript(Context mContext,
                                      ChatContext chatContext,
                                      ChatAdapter mChatAdapter,
                                      TextView mTvChatCardSubScript,
                                      Msg mMsg,
                                      int mPosition) {

    }

    /**
     * 卡片尾部扩展内容
     */
    protected void setupExternal(Context mContext,
                                 ChatContext chatContext,
                                 ChatAdapter mChatAdapter,
                                 LinearLayout mLlExternal,
                                 ImageView mIvExternalIcon,
                                 TextView mTvExternalLabel,
                                 Msg mMsg,
                                 int mPosition) {

    }

    /**
     * 设置展开收起功能
     */
    protected void setupExpand(Context mContext,
                               ChatContext chatContext,
                               ChatAdapter mChatAdapter,
                               LinearLayout mLlExpand,
                               Msg mMsg,
                               int mPosition) {
        // Uses mActivityContext, so setActivityContext must have run first, which the ItemHandler
        // constructor ensures; only left and middle rows reach this hook.
        MsgExpandHelper.setupExpand(mActivityContext, mContext, chatContext, mChatAdapter, mLlExpand, mMsg, mPosition);
    }

    public void setActivityContext(Context mActivityContext) {
        this.mActivityContext = mActivityContext;
    }

    /**
     * Built once per location type and reused for every recycled view of that type, so each bind
     * must reset every view state and listener it touches.
     */
    static class ItemHandler implements MsgItemHandler {

        final Context mActivityContext;
        final Context mContext;
        final ChatContext mChatContext;
        final ChatAdapter mChatAdapter;

        final LayoutInflater mInflater;
        /**
         * 0 selects the left frame, 1 the middle and 2 the right; getView falls back to the left
         * layout for any other value, while bindView then binds no side.
         */
        final int mMsgLocationType;
        final boolean mIsMe;
        final int mMsgLayoutResId;
        final BaseCardMsgHandler mMsgHandler;
        final boolean isIndependentMode;

        public ItemHandler(
                BaseCardMsgHandler msgHandler,
                MsgHandlerParam param,
                int msgLocationType,
                int msgLayoutResId) {
            mMsgHandler = msgHandler;
            // The shared card handler takes this param's activity context; building another
            // ItemHandler from a different param overwrites it for all of them.
            mMsgHandler.setActivityContext(param.mActivityContext);
            this.mContext = param.mContext;
            this.mChatContext = param.mChatContext;
            this.mActivityContext = param.mActivityContext;
            this.mChatAdapter = param.mChatAdapter;
            this.isIndependentMode = param.isIndependentMode;

            mInflater = LayoutInflater.from(mContext);
            mMsgLocationType = msgLocationType;
            // True only for the right-hand position; setupAvatar uses it to fall back to the
            // current user's id, and loadAvatar receives it as well.
            mIsMe = mMsgLocationType == 2;
            mMsgLayoutResId = msgLayoutResId;
        }

        @Override
        public void bindView(final View itemView, final Msg msg, final int position) {
            // Both tags were attached by getView, so bindView only works on views created by this
            // same ItemHandler type.
            final BaseCardViewHolder viewHolder = (BaseCardViewHolder) itemView.getTag(R.id.chatui_id_chat_view_holder);
            Object detailViewHolder = itemView.getTag(R.id.chatui_id_chat_detail_view_holder);
            BaseCardViewHolder.MiddleMsgViewHolder innerViewHolder = null;
            // Only the side matching the location type is bound; innerViewHolder stays null for
            // any other value, which skips the container hook below.
            switch (mMsgLocationType) {
                case 0:
                    innerViewHolder = viewHolder.mLeftMsgViewHolder;
                    bindLeftView(viewHolder.mLeftMsgViewHolder, msg, position);
                    break;

                case 1:
                    innerViewHolder = viewHolder.mMiddleMsgViewHolder;
                    bindMiddleView(viewHolder.mMiddleMsgViewHolder, msg, position);
                    break;

                case 2:
                    innerViewHolder = viewHolder.mRightMsgViewHolder;
                    bindRightView(viewHolder.mRightMsgViewHolder, msg, position);
                    break;
            }

            // Listeners are replaced on every bind so a recycled view acts on the current msg, not
            // the one it showed before.
            setupMsgClickListener(viewHolder.mDetailView, msg);

            // Detail content is bound after the side frame, with the tag object from getView
            // passed back as the subclass's own holder type.
            mMsgHandler.bindDetailView(mContext, mChatContext, mChatAdapter, detailViewHolder, msg, position);

            if (innerViewHolder != null) {
                mMsgHandler.improveDetailViewContainer(innerViewHolder.mDetailContainer);
            }

        }

        @Override
        public View getView(ViewGroup parent) {
            // The frame layout is picked by location type, while the detail layout id from the
            // concrete handler goes to the holder.
            BaseCardViewHolder viewHolder = new BaseCardViewHolder(mMsgLayoutResId);
            View itemView = null;
            if (mMsgLocationType == 2) {
                itemView = mInflater.inflate(R.layout.chatui_chat_item_main_card_right, parent, false);
                viewHolder.initRightViewHolder(itemView);
            } else if (mMsgLocationType == 1) {
                itemView = mInflater.inflate(R.layout.chatui_chat_item_main_card_middle, parent, false);
                viewHolder.initMiddleViewHolder(itemView);
            } else {
                itemView = mInflater.inflate(R.layout.chatui_chat_item_main_card_left, parent, false);
                viewHolder.initLeftViewHolder(itemView);
            }
            itemView.setTag(R.id.chatui_id_chat_view_holder, viewHolder);

            // Created after the frame holder is initialised, so the subclass can find its views
            // inside the already inflated item view.
            Object detailViewHolder = mMsgHandler.newDetailViewHolder(itemView);
            itemView.setTag(R.id.chatui_id_chat_detail_view_holder, detailViewHolder);

            return itemView;
        }

        protected void bindLeftView(BaseCardViewHolder.LeftMsgViewHolder holder, final Msg msg, final int position) {
            setupMsgTimeline(holder.mTvChatTimestamp, msg, position);
            // Left rows show the sender name and labels only in group chats; one-to-one rows hide
            // the name view on each bind.
            if (mChatContext.isGroupChat()) {
                final String senderName = getGroupSenderName(msg).toString();
                ConvUiHelper.renderGroupConvMsgHeader(mChatContext.findUserLables(msg.getMsgFrom()), senderName, holder.mTvUserNameLeft,
                        holder.mTvUserLableLeft);
            } else {
                holder.mTvUserNameLeft.setVisibility(View.GONE);
            }

            // Independent mode hides the avatar and sets neither the long-press nor the click
            // listener.
            if (isIndependentMode) {
                holder.mIvAvatarImage.setVisibility(View.GONE);
            } else {
                // Posts the sender's member info to the SDK event bus; the info is null when the
                // sender is not among the chat members.
                holder.mIvAvatarImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (msg != null) {
                            String msgFrom = msg.getMsgFrom();
                            ShortUserInfo userInfo = mChatContext.getMemberByUserId(msgFrom);//获取用户基本信息
                            ChatUiSdk.getEventBus().post(new AvatarLongClickEvent(userInfo));
                            return true;
                        }
                        return false;
                    }
                });

                setupAvatar(holder.mIvAvatarImage, msg);
            }

            // Card hooks run in the same order on all three sides; the right side skips only
            // setupExpand.
            mMsgHandler.setupCardLabel(mContext, mChatContext, mChatAdapter, holder.mTvChatCardType, msg);
            mMsgHandler.setupCardTail(mContext, mChatContext, mChatAdapter, holder.mTvChatCardTail, msg);
            mMsgHandler.setupCardSubscript(mContext, mChatContext, mChatAdapter, holder.mTvChatCardSubScript, msg, position);
            mMsgHandler.setupExternal(mContext, mChatContext, mChatAdapter, holder.mLlExternal, holder.mIvExternalIcon, holder.mTvExternalLabel, msg, position);
            mMsgHandler.setupExpand(mContext, mChatContext, mChatAdapter, holder.mLlExpand, msg, position);
        }

        protected void bindRightView(BaseCardViewHolder.RightMsgViewHolder holder, Msg msg, int position) {
            setupMsgTimeline(holder.mTvChatTimestamp, msg, position);

            if (isIndependentMode) {
                holder.mIvAvatarImage.setVisibility(View.GONE);
            } else {
                setupAvatar(holder.mIvAvatarImage, msg);
            }

            // Send status and the delivered/read label appear only on the right-hand side.
            setupMessageSendStatus(holder.mIvChatMsgStatus, holder.mTvChatBlockedPrompt, msg);
            setupMessageDeliverAndReadStatus(holder.mTvChatMsgReadStatus, msg);

            mMsgHandler.setupCardLabel(mContext, mChatContext, mChatAdapter, holder.mTvChatCardType, msg);
            mMsgHandler.setupCardTail(mContext, mChatContext, mChatAdapter, holder.mTvChatCardTail, msg);
            mMsgHandler.setupCardSubscript(mContext, mChatContext, mChatAdapter, holder.mTvChatCardSubScript, msg, position);
            mMsgHandler.setupExternal(mContext, mChatContext, mChatAdapter, holder.mLlExternal, holder.mIvExternalIcon, holder.mTvExternalLabel, msg, position);
        }

        protected void bindMiddleView(BaseCardViewHolder.MiddleMsgViewHolder holder, final Msg msg, final int position) {
            setupMsgTimeline(holder.mTvChatTimestamp, msg, position);
            mMsgHandler.setupCardLabel(mContext, mChatContext, mChatAdapter, holder.mTvChatCardType, msg);
            mMsgHandler.setupCardTail(mContext, mChatContext, mChatAdapter, holder.mTvChatCardTail, msg);
            mMsgHandler.setupCardSubscript(mContext, mChatContext, mChatAdapter, holder.mTvChatCardSubScript, msg, position);
            mMsgHandler.setupExternal(mContext, mChatContext, mChatAdapter, holder.mLlExternal, holder.mIvExternalIcon, holder.mTvExternalLabel, msg, position);
            mMsgHandler.setupExpand(mContext, mChatContext, mChatAdapter, holder.mLlExpand, msg, position);
        }

        /**
         * The shared ChatState keeps the newest delivered and newest read message across all bound
         * rows; each bind may advance them, so what a row shows depends on which rows were bound
         * before it.
         */
        private void setupMessageDeliverAndReadStatus(TextView tvChatMsgReadStatus, Msg msg) {
            boolean showDeliverStatus = false;

            // 设置已送达和已读状态
            ChatState chatState = mChatContext.getChatState();
            final int status = msg.getStatus();
            // A status 3 row replaces the stored latest delivered message only if it was sent
            // strictly later, so equal send times keep the existing one; status 5 does the same
            // for the read marker.
            if (status == 3) {
                Msg latestDeliveredMsg = chatState.getLatestDeliveredMessage();
                if (latestDeliveredMsg == null || latestDeliveredMsg.getSendTime() < msg.getSendTime()) {
                    chatState.setLatestDeliveredMessage(msg);
                }
            } else if (status == 5) {
                Msg latestReadMessage = chatState.getLatestReadMessage();
                if (latestReadMessage == null || latestReadMessage.getSendTime() < msg.getSendTime()) {
                    chatState.setLatestReadMessage(msg);
                }
            }

            Msg latestDeliveredMessage = chatState.getLatestDeliveredMessage();
            Msg latestReadMessage = chatState.getLatestReadMessage();
            // Example: latest delivered sent at 100, latest read at 90, and this row is the
            // delivered one, so the delivered tip shows; with latest read at 120 the tip stays
            // hidden because a later message was read.
            if (latestDeliveredMessage != null &&
                    MsgUtils.isSameMessage(mChatContext.getMyUserId(), latestDeliveredMessage, msg) &&
                    (latestReadMessage == null || latestReadMessage.getSendTime() <= latestDeliveredMessage.getSendTime())) {
                //当前消息是最新送达的消息，且没有更晚的已读消息
                tvChatMsgReadStatus.setText(R.string.chatui_chat_msg_delivered_tip);
                showDeliverStatus = true;
            }

            //自己发送的已读消息显示已读状态，有标记已读时间时一并显示
            if (TextUtils.equals(ChatUiSdk.getMyInfo().userId, msg.getMsgFrom())
                    && msg.getHidden() == 0
                    && msg.getStatus() == 5) {
                // This read label overwrites any delivered tip set above; a zero or negative
                // marked time gives the label without a time.
                long markedTime = msg.getMarkReadedTime();
                if (markedTime > 0) {
                    String showTime = ChatDateUtil.formatMarkReadTime(markedTime, mContext);
                    tvChatMsgReadStatus.setText(mContext.getString(R.string.chatui_chat_msg_mark_as_read_with_time, showTime));
                } else {
                    tvChatMsgReadStatus.setText(R.string.chatui_chat_msg_mark_as_read_no_time);
                }
                showDeliverStatus = true;
            }
            // Visibility is set on every bind so a recycled view never keeps an earlier row's
            // label.
            tvChatMsgReadStatus.setVisibility(showDeliverStatus ? View.VISIBLE : View.GONE);
        }

        private void setupMessageSendStatus(ImageView ivMsgSendStatus, TextView mTvChatBlockedPrompt, final Msg msg) {
            //设置消息发送状态
            int visibility = View.INVISIBLE;
            int resResId = 0;
            // Cleared first because a recycled view may still be spinning from an earlier sending
            // row.
            ivMsgSendStatus.clearAnimation();
            final int status = msg.getStatus();
            // Statuses 4 and 6 show the abnormal icon; status 1 shows a loading circle turning
            // around its centre once per 1600 ms, repeating forever; any other status leaves the
            // icon INVISIBLE, which keeps its space.
            if (status == 4 || status == 6) {
                visibility = View.VISIBLE;
                resResId = R.drawable.chatui_ic_msg_status_abnormal_big;
            } else if (status == 1) {
                visibility = View.VISIBLE;
                resResId = R.drawable.chatui_chat_loading_circle;
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1600);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                ivMsgSendStatus.startAnimation(rotateAnimation);
            }
            ivMsgSendStatus.setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                // The image is set only when shown, so resResId 0 is never applied.
                ivMsgSendStatus.setImageResource(resResId);
            }

            if (blockedOrFail(status)) {
                ivMsgSendStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status is checked again at click time, since msg may have changed since
                        // binding; only a still failing or blocked message posts a ResendMsgEvent.
                        if (blockedOrFail(msg.getStatus())) {
                            ChatUiSdk.getEventBus().post(new ResendMsgEvent(msg));
                        }
                    }
                });
                //非空就显示阻塞提示
                if (StringUtil.isBlanks(msg.getErrorPrompt())) {
                    mTvChatBlockedPrompt.setVisibility(View.GONE);
                } else {
                    mTvChatBlockedPrompt.setText(StringUtil.trim(msg.getErrorPrompt()));
                    // The prompt is pushed down by the time bar height before it is shown; the
                    // cast expects the parent to hand out margin layout params.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvChatBlockedPrompt.getLayoutParams();
                    params.topMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.chatui_chat_msg_time_bar_height);
                    mTvChatBlockedPrompt.setLayoutParams(params);
                    mTvChatBlockedPrompt.setVisibility(View.VISIBLE);
                }
            } else {
                // Clearing the listener stops a recycled view from resending a message that is not
                // failing.
                ivMsgSendStatus.setOnClickListener(null);
                mTvChatBlockedPrompt.setVisibility(View.GONE);
            }
        }

        /**
         * The same pair of statuses that shows the abnormal icon.
         */
        private boolean blockedOrFail(int status) {
            return status == 4 || status == 6;
        }

        private void setupMsgClickListener(View detailView, final Msg msg) {
            final Context context = mContext;
            final ConvBean convBean = mChatContext.getConvBean();
            final GroupConvConfig groupConvConfig = mChatContext.getGroupConvConfig();
            // convBean and groupConvConfig are captured at bind time, so later changes in the chat
            // context are seen only after a rebind; the long click always consumes the event, even
            // when it only logs an error.
            detailView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (convBean == null || msg == null) {
                        Logg.e(TAG, "onMsgLongClick: ConvBean or Msg is null: " + MsgContentUtils.getDebugString(msg));
                    } else {
                        mChatContext.getChatMsgOperationDependency().onMsgLongClick(mActivityContext, context, convBean, groupConvConfig, msg, v);
                        Logg.i(TAG, "onMsgLongClick: " + MsgContentUtils.getDebugString(msg));
                    }
                    return true;
                }
            });

            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain click needs only the conversation; msg is passed on as bound.
                    if (convBean == null) {
                        Logg.e(TAG, "onMsgClick: ConvBean is null. " + MsgContentUtils.getDebugString(msg));
                    } else {
                        mChatContext.getChatMsgOperationDependency().onMsgClick(mActivityContext, context, convBean, msg, v);
                        Logg.i(TAG, "onMsgClick: " + MsgContentUtils.getDebugString(msg));
                    }
                }
            });
        }

        /**
         * Does nothing when the layout has no avatar view; otherwise wires the profile click and
         * loads the image.
         */
        private void setupAvatar(ImageView imageView, Msg msg) {
            if (imageView == null) {
                return;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShortUserInfo member = mChatContext.getMemberByUserId(msg.getMsgFrom());
                    // ucid comes from the member list, or from the current user's id on right-hand
                    // rows when the sender is not found; userType stays -1 without a member, and
                    // an empty ucid makes the click do nothing.
                    String ucid = null;
                    int userType = -1;
                    if (member != null) {
                        ucid = member.ucid;
                        userType = member.type;
                    } else if (mIsMe) {
                        ucid = mChatContext.getMyUserId();
                    }
                    if (!TextUtils.isEmpty(ucid)) {
                        //禁止跳转给不可发起会话的人
                        ConvBean convBean = mChatContext.getConvBean();
                        GroupConvConfig groupConvConfig = mChatContext.getGroupConvConfig();
                        // Limits apply only when the conversation type is 2, a group config exists
                        // and the sender is a known member: type 1 needs both canSpeakToBUser and
                        // ConvUtil.canSpeaker2User, type 2 needs canSpeakToCUser, and a failed
                        // check returns without opening anything.
                        if (convBean != null && convBean.convType == 2 && groupConvConfig != null && member != null) {
                            //禁止跳转给不可发起会话的人
                            if (member.type == 1 && (!groupConvConfig.canSpeakToBUser() || !ConvUtil.canSpeaker2User(mChatContext.getConvBean(), groupConvConfig, ucid))) {
                                return;
                            } else if (member.type == 2 && !groupConvConfig.canSpeakToCUser()) {
                                return;
                            }
                        }
                        //若小贝机器人，显示跳转特殊界面
                        BaseMsgAttrBean msgAttrBean = JsonUtil.fromJson(msg.getMsgAttr(), BaseMsgAttrBean.class);
                        // A non-empty avatar_jump_url selects the robot info page and is passed on.
                        if (msgAttrBean != null && !TextUtils.isEmpty(msgAttrBean.avatar_jump_url)) {
                            ChatUiSdk.getChatJumpActivityDependency().jumpToXiaoBeiRobotInfoActivity(mContext,
                                    msgAttrBean.avatar_jump_url);
                        } else {
                            // The profile page gets the resolved ucid, the userType (or -1) and
                            // the chat context's profile url.
                            ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mContext, ucid, userType,mChatContext.getUserProfileUrl());
                        }
                    }
                }
            });
            loadAvatar(imageView, msg);
        }

        private void loadAvatar(ImageView imageView, Msg msg) {
            ConvUiHelper.loadAvatar(mContext, mChatContext, imageView, msg, mIsMe);
        }

        /**
         * Example: position 0 with sendTime 5000 always shows the time; a later row shows it only
         * when haveTimeGap reports a gap from the previous row; a sendTime of 0 or less always
         * hides it.
         */
        private void setupMsgTimeline(TextView textView, Msg msg, int position) {
            if (textView == null) {
                return;
            }
            final long currentTime = msg.getSendTime();
            long previousTime = -1;
            if (position > 0) {
                // Positions count from 0, so the previous adapter item exists whenever position is
                // above 0; otherwise previousTime stays -1 and counts as no previous row.
                previousTime = mChatAdapter.getItem(position - 1).getSendTime();
            }
            if (currentTime > 0 && (position == 0 || previousTime == -1 || ChatDateUtil.haveTimeGap(previousTime, currentTime))) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(ChatDateUtil.formatChatTime(currentTime, mContext, true));
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * Looks the sender up among the chat members, then in the local user table; a table hit is
         * wrapped and stored in the chat context's user map under the sender id.
         */
        private CharSequence getGroupSenderName(Msg msg) {
            ShortUserInfo userInfo = mChatContext.getMemberByUserId(msg.getMsgFrom());
            if (userInfo == null) {
                User user = DBManager.getInstance().getUserDaoHelper().getUserById(msg.getMsgFrom());
                if (user != null) {
                    userInfo = new ShortUserInfo(user);
                    mChatContext.getUserMap().put(msg.getMsgFrom(), userInfo);
                }
            }

            if (userInfo != null) {
                // Remark wins over name when non-empty, and a non-empty org is appended: remark
                // empty, name "N", org "O" gives "N · O"; no user at all gives the unknown-user
                // string.
                String senderName = TextUtils.isEmpty(userInfo.remark) ? userInfo.name : userInfo.remark;
                if (TextUtils.isEmpty(userInfo.org)) {
                    return senderName;
                } else {
                    return StringUtil.format("%s · %s", senderName, userInfo.org);
                }
            }
            return mContext.getString(R.string.chatui_unknown_user);
        }
    }

    /**
     * Each call builds a new ItemHandler with this handler's detail layout and resets
     * mActivityContext from param; the middle and right variants differ only in location type.
     */
    public MsgItemHandler getLeftItemHandler(MsgHandlerParam param) {
        return new ItemHandler(this, param, 0, detailLayoutResId());
    }

    public MsgItemHandler getMiddleItemHandler(MsgHandlerParam param) {
        return new ItemHandler(this, param, 1, detailLayoutResId());
    }

    public MsgItemHandler getRightItemHandler(MsgHandlerParam param) {
        return new ItemHandler(this, param, 2, detailLayoutResId());
    }

    /**
     * Empty hook run after each bind with the bound side's detail container, for subclasses that
     * adjust it.
     */
    protected void improveDetailViewContainer(View detailContainer) {

    }
}
