/*
 * The row of the folder of chats with abnormal users. It reads the list that
 * OfficialAccountConfigResolver keeps filling, and treats its first element as the newest. The
 * title comes from the fold-group info. Clicks and long clicks hand the group info and the whole
 * list to the dependency.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

import java.util.List;

/**
 * The row of the folder of chats with abnormal users; the chats' list is newest first.
 */
public class ConvListFoldedAbnormalUserListItem extends ConvListConvBaseItem {

    public final ConvUserFoldGroupInfo mConvUserFoldGroupInfo;
    /**
     * The same list object the resolver appends to, so its size and contents are read fresh on
     * each bind.
     */
    private final List<ConvBean> mConvList;
    private final IChatConvListDependency mDependency;

    public ConvListFoldedAbnormalUserListItem(ConvUserFoldGroupInfo foldGroupInfo, List<ConvBean> convList,
                                              IChatConvListDependency dependency) {
        mConvUserFoldGroupInfo = foldGroupInfo;
        mConvList = convList;
        mDependency = dependency;
    }

    @Override
    public ConvBean getConvBean() {
        // The first element is the newest, because the resolver appends in sorted order; an empty
        // list gives null.
        return mConvList.isEmpty() ? null : mConvList.get(0);
    }

    @Override
    protected String getAvatarUrl() {
        // No avatar URL; a null is what goes to ConvUiHelper.loadAvatar.
        return null;
    }

    @Override
    protected String getTitle(Context context) {
        return emptyIfNull(mConvUserFoldGroupInfo.name);
    }

    @Override
    protected String getContent(Context context) {
        ConvBean newest = getConvBean();
        // The count text from the string resource, followed by the newest chat's message; an empty
        // list shows "".
        return newest == null ? "" : context.getString(R.string.chatui_conv_list_folded_count, mConvList.size())
                + emptyIfNull(MsgContentUtils.getDisplayString(context, newest, newest.latestMsg));
    }

    @Override
    protected long getTime() {
        ConvBean newest = getConvBean();
        return newest == null ? 0 : getConvTime(newest);
    }

    @Override
    protected int getUnreadCount() {
        int count = 0;
        // Adds up the unread counts of every chat in the folder, for example 2 and 3 give 5.
        for (ConvBean convBean : mConvList) {
            count += convBean.unReadCount;
        }
        return count;
    }

    @Override
    protected void onItemClick(Context activityContext, View view) {
        mDependency.onFoldedAbnormalUserItemClicked(activityContext, mConvUserFoldGroupInfo, mConvList, view);
    }

    @Override
    protected boolean onItemLongClick(Context activityContext, View view) {
        return mDependency.onFoldedAbnormalUserItemLongClick(activityContext, mConvUserFoldGroupInfo, mConvList, view);
    }
}
