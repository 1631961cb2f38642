/*
 * Applies server notice messages to the local IM database and announces each change on IMEventBus.
 * handleNoticeMsg picks a handler by message type. Most handlers parse the message content as JSON
 * into a notice bean, return quietly if parsing yields null, update conversation, member, user or
 * message rows through DBManager, and then post events so listeners can refresh. Types with no
 * handler here go to the NoticeMsgProcessingProxy held by IMManager. The only state is the current
 * user's id, which tells notices this user sent apart from notices sent by others.
 */
package com.cydetec.sdk.im.service;

import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvAttrBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.bean.notice.ConvDisbandedNoticeBean;
import com.cydetec.sdk.im.bean.notice.DisturbSettingNoticeBean;
import com.cydetec.sdk.im.bean.notice.GroupConvLeaveNoticeBean;
import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;
import com.cydetec.sdk.im.bean.notice.MsgUrgentNoticeBean;
import com.cydetec.sdk.im.bean.notice.UpdateAvatarNoticeBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.DisturbSettingEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.event.TransferToPlatformNoticeEvent;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;

import java.util.ArrayList;
import java.util.List;

class NoticeMsgProcessingService {
    /**
     * Current user's id; handleMsgUrgentNotice compares it with the sender, so a notice this user
     * sent does not add to their own conversation's urgent list.
     */
    private final CharSequence mUserId;

    public NoticeMsgProcessingService(CharSequence uid) {
        this.mUserId = uid;
    }

    public void handleNoticeMsg(Msg msg) {
        // Seven types are handled here; every other type is passed on unchanged.
        switch (msg.getMsgType()) {
            case 172:
                handleGroupConvLeaveNotice(msg);
                break;
            case 173:
                handleDisturbSettingNotice(msg);
                break;
            case 174:
                handleUpdateAvatarNotice(msg);
                break;
            case 900:
                handleConvDisbandedNotice(msg);
                break;
            case 907:
                handleMsgUrgentNotice(msg);
                break;
            case 901:
                handleTransferToPlatfrom(msg);
                break;
            case 808:
                handleTransferRouter(msg);
                break;
            default:
                // With no proxy set, an unrecognised notice is dropped with no change and no
                // event.
                NoticeMsgProcessingProxy proxy = IMManager.getInstance().getNoticeMsgProcessingProxy();
                if (proxy != null) {
                    proxy.handleNoticeMsg(msg);
                }
                break;
        }
    }

    /**
     * Marks one message as urgent. For a notice from someone else it first records the message id
     * in the conversation's attr list; for any sender it then sets isUrgent on the stored message
     * and posts that Msg.
     */
    private void handleMsgUrgentNotice(Msg msg) {
        MsgUrgentNoticeBean noticeBean = JsonTools.fromJson(msg.getMsgContent(), MsgUrgentNoticeBean.class);
        if (noticeBean == null) {
            return;
        }
        if (!TextUtils.equals(msg.getMsgFrom(), mUserId)) {
            // 更新会话attr
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(noticeBean.conv_id);
            // A missing conversation or an already-read urgent message ends the whole method, so
            // the message's own isUrgent flag is left untouched as well.
            if (conv == null) {
                return;
            }
            // Example: readedMsgId 120 and urgent_msg_id 118 means the user has read past it, so
            // nothing is recorded; with urgent_msg_id 125 it is added.
            if (conv.getReadedMsgId() >= noticeBean.urgent_msg_id) {
                return;
            }
            ConvAttrBean convAttrBean = JsonTools.fromJson(conv.getConvAttr(), ConvAttrBean.class);
            // Unparseable or empty attr JSON starts from a fresh bean, so in that case only the
            // urgent list is written back.
            if (convAttrBean == null) {
                convAttrBean = new ConvAttrBean();
            }
            if (convAttrBean.urgent_msg == null) {
                convAttrBean.urgent_msg = new ArrayList<>();
            }
            // The contains check keeps the id from being listed twice when the same notice arrives
            // again.
            if (!convAttrBean.urgent_msg.contains(noticeBean.urgent_msg_id)) {
                convAttrBean.urgent_msg.add(noticeBean.urgent_msg_id);
            }
            conv.setConvAttr(JsonTools.toJson(convAttrBean));
            DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
            IMEventBus.get().post(new ConvEvent());
        }
        // 更新消息attr
        Msg localMsg = DBManager.getInstance().getMsgDaoHelper().getMsgById(noticeBean.conv_id, noticeBean.urgent_msg_id);
        // Only a message already stored locally can be flagged; otherwise nothing more happens.
        if (localMsg == null) {
            return;
        }
        BaseMsgAttrBean baseMsgAttrBean = JsonTools.fromJson(localMsg.getMsgAttr(), BaseMsgAttrBean.class);
        if (baseMsgAttrBean == null) {
            baseMsgAttrBean = new BaseMsgAttrBean();
        }
        baseMsgAttrBean.isUrgent = true;
        localMsg.setMsgAttr(JsonTools.toJson(baseMsgAttrBean));
        DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(localMsg);
        // The updated Msg itself is the event object, so subscribers to Msg see the new attr.
        IMEventBus.get().post(localMsg);
    }

    /**
     * Removes each listed member from the conversation's member table, then posts one
     * ConvChangeEvent with the trimmed title and the flag set to true. An empty or missing member
     * list returns before any delete or event.
     */
    private void handleGroupConvLeaveNotice(Msg msg) {
        GroupConvLeaveNoticeBean noticeBean = JsonTools.fromJson(msg.getMsgContent(), GroupConvLeaveNoticeBean.class);
        if (noticeBean == null) {
            return;
        }
        if (CollectionUtil.isEmpty(noticeBean.delMembers)) {
            return;
        }
        for (String uid : noticeBean.delMembers) {
            DBManager.getInstance().getConvMemberDaoHelper().deleteConvMember(noticeBean.convId, uid);
        }
        IMEventBus.get().post(new ConvChangeEvent(noticeBean.convId, StringUtil.trim(noticeBean.conv_title), true));
    }

    private void handleDisturbSettingNotice(Msg msg) {
        DisturbSettingNoticeBean disturbNoticeBean = JsonTools.fromJson(msg.getMsgContent(), DisturbSettingNoticeBean.class);
        if (disturbNoticeBean == null) {
            return;
        }
        // Setting type 1 stores disturb status 1 and type 2 stores status 0; any other type leaves
        // the database as is, though both events below are still posted with the raw type.
        switch (disturbNoticeBean.disturbSettingType) {
            case 2:
                DBManager.getInstance().getConvDaoHelper().updateConvDisturbStatus(disturbNoticeBean.convId, 0);
                break;
            case 1:
                DBManager.getInstance().getConvDaoHelper().updateConvDisturbStatus(disturbNoticeBean.convId, 1);
                break;
        }

        IMEventBus.get().post(new DisturbSettingEvent(disturbNoticeBean.convId, disturbNoticeBean.disturbSettingType));
        IMEventBus.get().post(new MsgUnreadEvent());
    }

    /**
     * Applies only the fields the notice carries: empty strings and a null markImportantConv skip
     * their update. convAvatar serves as the conversation avatar and, when peerUcid is set, as
     * that user's avatar too.
     */
    private void handleUpdateAvatarNotice(Msg msg) {
        UpdateAvatarNoticeBean noticeBean = JsonTools.fromJson(msg.getMsgContent(), UpdateAvatarNoticeBean.class);
        if (noticeBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(noticeBean.convAvatar)) {
            DBManager.getInstance().getConvDaoHelper().updateConvAvatar(noticeBean.convId, noticeBean.convAvatar);
        }
        if (!TextUtils.isEmpty(noticeBean.categories)) {
            DBManager.getInstance().getConvDaoHelper().updateConvCategories(noticeBean.convId, noticeBean.categories);
        }
        if (noticeBean.markImportantConv != null) {
            DBManager.getInstance().getConvDaoHelper().updateConvImportant(noticeBean.convId, noticeBean.markImportantConv);
        }
        if (!TextUtils.isEmpty(noticeBean.peerUcid)) {
            // textIcon is written whenever updateTextIcon is true, even if it is empty, so the
            // flag and not the value decides.
            if (noticeBean.updateTextIcon) {
                DBManager.getInstance().getUserDaoHelper().updateUserTextIcon(noticeBean.peerUcid, noticeBean.textIcon);
            }
            if (!TextUtils.isEmpty(noticeBean.convAvatar)) {
                DBManager.getInstance().getUserDaoHelper().updateUserAvatar(noticeBean.peerUcid, noticeBean.convAvatar);
            }
            if (!TextUtils.isEmpty(noticeBean.remark)) {
                DBManager.getInstance().getUserDaoHelper().updateUserRemark(noticeBean.peerUcid, noticeBean.remark);
            }
            // Runs after the remark update, so a notice with both a remark and unsetRemark ends
            // with an empty remark.
            if (noticeBean.unsetRemark) {
                DBManager.getInstance().getUserDaoHelper().updateUserRemark(noticeBean.peerUcid, "");
            }
        }
        // Both events go out for every parsed notice, even one that changed nothing; convAvatar in
        // the ConvChangeEvent may be null or empty.
        IMEventBus.get().post(new ConvEvent());
        ConvChangeEvent convChangeEvent = new ConvChangeEvent(noticeBean.convId, null, false, noticeBean.convAvatar);
        convChangeEvent.peerUcid = noticeBean.peerUcid;
        IMEventBus.get().post(convChangeEvent);
    }

    /**
     * For convType 2 only the member rows are deleted, and the conversation and its messages stay.
     * Any other type deletes the conversation, its members and its messages together, but only if
     * the conversation is stored locally.
     */
    private void handleConvDisbandedNotice(Msg msg) {
        ConvDisbandedNoticeBean noticeBean = JsonTools.fromJson(msg.getMsgContent(), ConvDisbandedNoticeBean.class);
        if (noticeBean == null) {
            return;
        }
        if (noticeBean.convType == 2) {
            List<ConvMember> convMemberList = DBManager.getInstance().getConvMemberDaoHelper().getMemberListByConvId(noticeBean.convId);
            // No stored members means no delete and no event.
            if (CollectionUtil.isEmpty(convMemberList)) {
                return;
            }
            List<String> ucIds = new ArrayList<>(convMemberList.size());
            for (ConvMember convMember : convMemberList) {
                ucIds.add(convMember.getUcId());
            }
            DBManager.getInstance().getConvMemberDaoHelper().getConvMemberDao().delete(convMemberList);
            IMEventBus.get().post(new ConvChangeEvent(noticeBean.convId, null, true));
        } else {
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(noticeBean.convId);
            if (conv != null) {
                DBManager.getInstance().getConvDaoHelper().getConvDao().delete(conv);
                DBManager.getInstance().getConvMemberDaoHelper().deleConvMembers(noticeBean.convId);
                DBManager.getInstance().getMsgDaoHelper().deleteConvMsgs(noticeBean.convId);
                IMEventBus.get().post(new ConvEvent());
                IMEventBus.get().post(new MsgUnreadEvent());
            }
        }
    }

    /**
     * 客户消息通知转移给平台
     */
    private void handleTransferToPlatfrom(Msg msg) {
        // The raw Msg is handed on without parsing, so subscribers read its content themselves.
        IMEventBus.get().post(new TransferToPlatformNoticeEvent(msg));
    }

    /**
     * 消息转接
     */
    private void handleTransferRouter(Msg msg) {
        // Empty content is dropped before parsing and a null parse result after it; the parsed
        // bean itself is the event object.
        if (msg == null || TextUtils.isEmpty(msg.getMsgContent())) {
            return;
        }
        MessageTransferRouterBean messageTransferRouterBean = JsonTools.fromJson(msg.getMsgContent(), MessageTransferRouterBean.class);
        if (messageTransferRouterBean != null) {
            IMEventBus.get().post(messageTransferRouterBean);
        }
    }
}
