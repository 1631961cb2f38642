/*
 * Applies one group-dynamic message to local state for the message's conversation. For member
 * changes it parses the JSON content, inserts or deletes ConvMember rows, and then posts a
 * ConvChangeEvent so listeners refresh. It asks the conv implementation to sync the conversation's
 * details when the current user is among the added members or when the group's details changed.
 * mUserId is set at construction and is the only state; it is used only to spot the current user
 * among added members.
 */
package com.cydetec.sdk.im.service;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.GroupConvAddMembersMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvLeaveMsgBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Applies group dynamics (members joined 162, left 163, other group changes 160, 161, 164, sticky
 * notice 905) to the stored group.
 */
class GroupDynamicMsgProcessingService {
    /**
     * The current user's id. It is compared with the added members to decide whether this device
     * must fetch the whole group.
     */
    private final String mUserId;

    GroupDynamicMsgProcessingService(String userId) {
        mUserId = userId;
    }

    public void handleGroupMsg(Msg msg) {
        long convId = msg.getConvId();
        switch (msg.getMsgType()) {
            case 162: {
                GroupConvAddMembersMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), GroupConvAddMembersMsgBean.class);
                // A null bean (unparsable content) or an empty add list ends handling: nothing is
                // inserted and no event is posted.
                if (bean == null || CollectionUtil.isEmpty(bean.addMembers)) {
                    return;
                }
                List<ConvMember> members = new ArrayList<>(bean.addMembers.size());
                for (String ucid : bean.addMembers) {
                    members.add(new ConvMember(convId, ucid));
                }
                // All new members are written in one batch insert, after the rows are built for
                // this conversation.
                DBManager.getInstance().getConvMemberDaoHelper().getConvMemberDao().insert(members);
                if (bean.addMembers.contains(mUserId)) {
                    // Added to the group: its details and members are fetched.
                    IMManager.getInstance().getConvImpl().syncConvDetail(Collections.singletonList(convId));
                }
                // Posted only after the insert, so listeners that react to it can read the new
                // member rows.
                IMEventBus.get().post(new ConvChangeEvent(convId, null, true));
                break;
            }
            case 163: {
                // A leave message whose origin type is 905 only raises a general ConvEvent; no
                // member rows are removed.
                if (msg.getOriginMsgType() == 905) {
                    IMEventBus.get().post(new ConvEvent());
                    return;
                }
                GroupConvLeaveMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), GroupConvLeaveMsgBean.class);
                if (bean == null || CollectionUtil.isEmpty(bean.delMembers)) {
                    return;
                }
                // Members are deleted one call at a time, by conversation id and ucid.
                for (String ucid : bean.delMembers) {
                    DBManager.getInstance().getConvMemberDaoHelper().deleteConvMember(convId, ucid);
                }
                IMEventBus.get().post(new ConvChangeEvent(convId, null, true));
                break;
            }
            case 160:
            case 161:
            case 164:
                // Title, avatar or admin changed: the group is fetched again.
                IMManager.getInstance().getConvImpl().syncConvDetail(Collections.singletonList(convId));
                break;
            // Any other type changes no stored data and only raises a general ConvEvent.
            default:
                IMEventBus.get().post(new ConvEvent());
                break;
        }
    }
}
