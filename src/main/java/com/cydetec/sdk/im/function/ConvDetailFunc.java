/*
 * Rx mapping step that writes a conversation detail answer to the local database and returns it as
 * a bean. It merges the fetched conversation with the stored row, saves it, saves the members'
 * user records and the member list, and builds the bean from the saved conversation. All of this
 * runs on whichever thread the Rx chain calls it on.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.ConvDetailResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

/**
 * Stores a conversation detail (the conversation, its members and their user info) and returns
 * it as a ConvBean; null when the answer holds no conversation.
 */
public class ConvDetailFunc implements Func1<ConvDetailResponse, ConvBean> {

    @Override
    public ConvBean call(ConvDetailResponse response) {
        // A nonzero errno or missing data yields null rather than an error, so downstream code
        // must handle null.
        if (response == null || response.errno != 0 || response.data == null) {
            return null;
        }
        return getConvBean(response.data);
    }

    public ConvBean getConvBean(ConvDetailResponse.ConvDetailResult result) {
        if (result == null || result.conv_info == null) {
            return null;
        }
        Conv conv = result.conv_info.buildConv();
        // The stored hidden flag, unread count, @ mark and latest message stay.
        List<Conv> revised = DBManager.getInstance().getConvDaoHelper().reviseConvs(Collections.singletonList(conv));
        Conv local = DBManager.getInstance().getConvDaoHelper().getConvById(conv.getConvId());
        if (local != null) {
            conv.setDisturbStatus(local.getDisturbStatus());
            conv.setStickyTopStatus(local.getStickyTopStatus());
            // Keeps the read position from moving back: a stored 120 and a fetched 100 gives 120.
            conv.setReadedMsgId(Math.max(local.getReadedMsgId(), conv.getReadedMsgId()));
        }
        // Stores the first element of the revised list, which expects reviseConvs to return at
        // least one conversation for its one-element input.
        DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(revised.get(0));
        List<ShortUserInfo> members = result.members == null ? new ArrayList<ShortUserInfo>() : result.members;
        List<String> ucIds = new ArrayList<>(members.size());
        List<User> users = new ArrayList<>(members.size());
        for (ShortUserInfo member : members) {
            ucIds.add(member.ucid);
            users.add(member.buildUser());
        }
        DBManager.getInstance().getUserDaoHelper().insertUserList(users);
        // With a null or empty member list, an empty user list still goes to insertUserList, but
        // the stored members are left as they are.
        if (CollectionUtil.isNotEmpty(ucIds)) {
            DBManager.getInstance().getConvMemberDaoHelper().replaceConvMembers(conv.getConvId(), ucIds);
        }
        return IMManager.getInstance().getConvImpl().buildConvBean(revised.get(0));
    }
}
