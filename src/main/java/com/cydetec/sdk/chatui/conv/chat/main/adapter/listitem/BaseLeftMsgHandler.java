/*
 * Binds messages shown only on the left, on top of BaseMsgHandler, which is given the layout id
 * and false. In group chats it renders the sender name and labels, resolving the name from chat
 * members or the local user table; in other chats the name is hidden. Outside independent mode the
 * avatar long press posts the sender's info, and every bind then sets up the expand area through
 * MsgExpandHelper.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 只展示左边内容的消息构建类
 */
public abstract class BaseLeftMsgHandler<HolderType extends BaseLeftViewHolder> extends BaseMsgHandler<HolderType> {

    public BaseLeftMsgHandler(MsgHandlerParam param, int layoutResId) {
        super(param, layoutResId, false);
    }

    @Override
    protected void bindView() {
        // The name view is hidden on each one-to-one bind, so recycled views never keep a group
        // sender.
        if (mChatContext.isGroupChat()) {
            final String senderName = getGroupSenderName().toString();
            ConvUiHelper.renderGroupConvMsgHeader(mChatContext.findUserLables(mMsg.getMsgFrom()), senderName, mViewHolder.mUserNameTextView,mViewHolder.mTvUserLableLeft);
        } else {
            mViewHolder.mUserNameTextView.setVisibility(View.GONE);
        }

        if (isIndependentMode) {
            mViewHolder.mAvatarImageView.setVisibility(View.GONE);
         }else {
            // Long press posts the sender's member info, possibly null, to the event bus and
            // consumes the event whenever a message is bound.
            mViewHolder.mAvatarImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mMsg != null) {
                        String msgFrom = mMsg.getMsgFrom();
                        ShortUserInfo userInfo = mChatContext.getMemberByUserId(msgFrom);
                        ChatUiSdk.getEventBus().post(new AvatarLongClickEvent(userInfo));
                        return true;
                    }
                    return false;
                }
            });
        }

        // Runs on every bind regardless of chat type or independent mode.
        setupExpand(mContext, mChatContext, mChatAdapter, mViewHolder.mLlExpand, mMsg, mPosition);
    }

    //展开收起内容
    protected void setupExpand(Context mContext, ChatContext chatContext, ChatAdapter mChatAdapter, LinearLayout mLlExpand, Msg mMsg, int mPosition) {
            // Subclasses may override this; the default passes the activity context on to
            // MsgExpandHelper.
            MsgExpandHelper.setupExpand(mActivityContext, mContext, chatContext, mChatAdapter, mLlExpand, mMsg, mPosition);
    }

    /**
     * Members are checked first, then the user table, and a table hit is cached in the user map;
     * remark is preferred over name, and a non-empty org is appended after " · ".
     */
    private CharSequence getGroupSenderName() {
        ShortUserInfo userInfo = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
        if (userInfo == null) {
            User user = DBManager.getInstance().getUserDaoHelper().getUserById(mMsg.getMsgFrom());
            if (user != null) {
                userInfo = new ShortUserInfo(user);
                mChatContext.getUserMap().put(mMsg.getMsgFrom(), userInfo);
            }
        }

        if (userInfo != null) {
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
