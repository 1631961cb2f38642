/*
 * The row of a single ConvBean, with texts read from the bean and its peer info through
 * ConvUiHelper. Taps are routed by convType. For convType 3 an account bean is built from
 * OfficialAccountConfigManager and goes to the official-account callbacks of the dependency; every
 * other type goes to the chat-and-group callbacks.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * The row of one conversation: a chat, a group, or an official account (convType 3). Taps go to
 * the conversation-list dependency.
 */
public class ConvListConversationListItem extends ConvListConvBaseItem {

    /** Whether the list shows sticky conversations on top at all. */
    public interface IExternalStickTopCallback {
        /**
         * Read both here in isStickTop and by OfficialAccountConfigResolver when it splits out
         * sticky rows.
         */
        boolean isStickTop();
    }

    private final ConvBean mConvBean;
    private final IChatConvListDependency mDependency;
    private final IExternalStickTopCallback mStickTopCallback;

    public ConvListConversationListItem(ConvBean convBean, IChatConvListDependency dependency,
                                        IExternalStickTopCallback stickTopCallback) {
        mConvBean = convBean;
        mDependency = dependency;
        mStickTopCallback = stickTopCallback;
    }

    @Override
    public ConvBean getConvBean() {
        return mConvBean;
    }

    @Override
    protected String getAvatarUrl() {
        ShortUserInfo peer = ConvUiHelper.getPeerInfo(mConvBean);
        // convType 1 prefers a non-empty peer avatar. Otherwise the bean's avatarUrl is used, and
        // the peer's avatar only when the bean's is empty.
        if (mConvBean.convType == 1 && peer != null && !TextUtils.isEmpty(peer.avatar)) {
            return peer.avatar;
        }
        return TextUtils.isEmpty(mConvBean.avatarUrl) && peer != null ? peer.avatar : mConvBean.avatarUrl;
    }

    @Override
    protected String getTitle(Context context) {
        ShortUserInfo peer = ConvUiHelper.getPeerInfo(mConvBean);
        // For convType 1 the peer's display name wins; an empty one falls back to the bean's name.
        if (mConvBean.convType == 1 && peer != null) {
            String name = ConvUiHelper.getPeerDisplayName(peer);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return emptyIfNull(mConvBean.name);
    }

    @Override
    protected String getContent(Context context) {
        // A non-empty draft replaces the last message, formatted through a string resource.
        if (mConvBean.draftBean != null && !TextUtils.isEmpty(mConvBean.draftBean.getContent())) {
            return context.getString(R.string.chatui_conv_list_draft, mConvBean.draftBean.getContent());
        }
        return emptyIfNull(MsgContentUtils.getDisplayString(context, mConvBean, mConvBean.latestMsg));
    }

    @Override
    protected long getTime() {
        return getConvTime(mConvBean);
    }

    @Override
    protected int getUnreadCount() {
        return mConvBean.unReadCount;
    }

    @Override
    protected boolean isDisturb() {
        return mConvBean.disturbStatus == 1;
    }

    @Override
    protected boolean isStickTop() {
        // The same test the resolver uses to place the row, so the sticky background matches the
        // row's position in the list.
        return mConvBean.stickyTopStatus == 1 && (mStickTopCallback == null || mStickTopCallback.isStickTop());
    }

    /** The account row a convType 3 conversation stands for. */
    private ConvListAccountBean buildAccountBean() {
        ConvListAccountBean bean = new ConvListAccountBean();
        bean.mConvBean = mConvBean;
        ShortUserInfo peer = ConvUiHelper.getPeerInfo(mConvBean);
        String accountId = peer == null ? null : peer.ucid;
        AccountInfo info = OfficialAccountConfigManager.getInstance().getAccountInfo(accountId);
        bean.mAccountBean = info != null ? info : new AccountInfo(accountId);
        return bean;
    }

    @Override
    protected void onItemClick(Context activityContext, View view) {
        if (mConvBean.convType == 3) {
            mDependency.onOfficialAccountItemClicked(activityContext, buildAccountBean(), view);
        } else {
            mDependency.onConvListChatAndGroupItemClick(activityContext, mConvBean, view);
        }
    }

    @Override
    protected boolean onItemLongClick(Context activityContext, View view) {
        if (mConvBean.convType != 3) {
            return mDependency.onConvListChatAndGroupItemLongClick(activityContext, mConvBean, view);
        }
        ConvListAccountBean accountBean = buildAccountBean();
        // An account id in the system-user map gets the system long-click callback; any other
        // official account gets the subscription one.
        if (OfficialAccountConfigManager.getInstance().getSystemUserIdMap().containsKey(accountBean.mAccountBean.accountId)) {
            return mDependency.onSystemAccountItemLongClick(activityContext, accountBean, view);
        }
        return mDependency.onSubscriptionAccountItemLongClick(activityContext, accountBean, view);
    }
}
