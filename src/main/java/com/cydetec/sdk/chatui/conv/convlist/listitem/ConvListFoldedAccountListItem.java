/*
 * The row of one folder of official accounts, built by OfficialAccountConfigResolver. The avatar,
 * time and content come from the first account, which is the newest. The unread count adds up
 * every member. Clicks and long clicks pass the whole ConvListFoldedAccountBean to the dependency.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.View;

import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * The row of a folder of official accounts: its name, the newest account's last message and the
 * unread count of all of them. The accounts' list is newest first.
 */
public class ConvListFoldedAccountListItem extends ConvListConvBaseItem {

    private final ConvListFoldedAccountBean mFoldedAccountBean;
    private final IChatConvListDependency mDependency;

    public ConvListFoldedAccountListItem(ConvListFoldedAccountBean foldedAccountBean, IChatConvListDependency dependency) {
        mFoldedAccountBean = foldedAccountBean;
        mDependency = dependency;
    }

    public ConvListFoldedAccountBean getFoldedAccountBean() {
        return mFoldedAccountBean;
    }

    @Override
    public ConvBean getConvBean() {
        // The first account is the newest because the resolver appends in sorted order; a folder
        // with no accounts gives null.
        return mFoldedAccountBean.mAccountList.isEmpty() ? null : mFoldedAccountBean.mAccountList.get(0).mConvBean;
    }

    @Override
    protected String getAvatarUrl() {
        ConvBean newest = getConvBean();
        return newest == null ? null : newest.avatarUrl;
    }

    @Override
    protected String getTitle(Context context) {
        // The resolver sets the folder's name to its key, the value from the folded map.
        return emptyIfNull(mFoldedAccountBean.mFoldedAccountBean.name);
    }

    @Override
    protected String getContent(Context context) {
        ConvBean newest = getConvBean();
        if (newest == null) {
            return "";
        }
        // Prefixes the account's name, so an account "News" with the last message "Hi" shows
        // "News: Hi".
        return emptyIfNull(newest.name) + ": " + emptyIfNull(MsgContentUtils.getDisplayString(context, newest, newest.latestMsg));
    }

    @Override
    protected long getTime() {
        ConvBean newest = getConvBean();
        return newest == null ? 0 : getConvTime(newest);
    }

    @Override
    protected int getUnreadCount() {
        int count = 0;
        for (ConvListAccountBean bean : mFoldedAccountBean.mAccountList) {
            // Adds up the unread counts of every account in the folder, for example 1 and 4 give
            // 5.
            count += bean.mConvBean.unReadCount;
        }
        return count;
    }

    @Override
    protected void onItemClick(Context activityContext, View view) {
        mDependency.onFoldedAccountItemClicked(activityContext, mFoldedAccountBean, view);
    }

    @Override
    protected boolean onItemLongClick(Context activityContext, View view) {
        return mDependency.onFoldedAccountItemLongClick(activityContext, mFoldedAccountBean, view);
    }
}
