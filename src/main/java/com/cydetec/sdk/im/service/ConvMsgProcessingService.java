package com.cydetec.sdk.im.service;

import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.MsgSyncBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.util.StatisticalUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies newly stored messages to their conversations (latest message, unread count, @ mark),
 * then tells the listeners: each message, the conversation list, unread counts and, for other
 * people's messages, the notification.
 */
class ConvMsgProcessingService {
    private static final int WITHDRAW_MSG_TYPE = 802;
    private final String mUserId;

    ConvMsgProcessingService(String userId) {
        mUserId = userId;
    }

    public void startConvMsgProcessingService(MsgSyncBean msgSyncBean) {
        Map<Long, List<Msg>> byConv = new LinkedHashMap<>();
        for (Msg msg : msgSyncBean.msgList) {
            List<Msg> list = byConv.get(msg.getConvId());
            if (list == null) {
                list = new ArrayList<>();
                byConv.put(msg.getConvId(), list);
            }
            list.add(msg);
        }
        List<IMPushBean> pushes = new ArrayList<>();
        for (Map.Entry<Long, List<Msg>> entry : byConv.entrySet()) {
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(entry.getKey());
            for (Msg msg : entry.getValue()) {
                if (msg.getMsgType() == WITHDRAW_MSG_TYPE) {
                    removeWithdrawnMsg(msg);
                }
                if (conv == null) {
                    continue;
                }
                conv.setLatestMsgId(Math.max(conv.getLatestMsgId(), msg.getMsgId()));
                if (msg.getHidden() == 0 && (conv.getLatestMsg() == null || msg.getSendTime() >= conv.getLatestMsg().getSendTime())) {
                    conv.setLatestMsg(msg);
                }
                boolean fromOther = !TextUtils.equals(msg.getMsgFrom(), mUserId);
                if (fromOther && msg.getMsgId() > conv.getReadedMsgId()) {
                    conv.setUnreadMsgCount(conv.getUnreadMsgCount() + msg.msgUnreadDelta);
                    if (isAtMe(msg)) {
                        conv.setAtStatus(1);
                    }
                }
            }
            if (conv != null) {
                DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                for (Msg msg : entry.getValue()) {
                    if (msg.getHidden() == 0 && !TextUtils.equals(msg.getMsgFrom(), mUserId)) {
                        pushes.add(new IMPushBean(msg, IMManager.getInstance().getConvImpl().buildConvBean(conv)));
                    }
                }
            }
        }
        for (Msg msg : msgSyncBean.msgList) {
            IMEventBus.get().post(msg);
        }
        IMEventBus.get().post(new ConvEvent());
        IMEventBus.get().post(new MsgUnreadEvent());
        for (IMPushBean push : pushes) {
            StatisticalUtil.onStartImPushEvent(push.msg.getMsgId(), push.msg.getConvId());
            IMEventBus.get().post(push);
        }
    }

    private boolean isAtMe(Msg msg) {
        MsgAttrBean attr = JsonTools.fromJson(msg.getMsgAttr(), MsgAttrBean.class);
        return attr != null && CollectionUtil.isNotEmpty(attr.at) && attr.at.contains(mUserId);
    }

    /**
     * The withdrawn message is replaced by the notice, so its own row goes.
     */
    private void removeWithdrawnMsg(Msg msg) {
        WithdrawMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), WithdrawMsgBean.class);
        if (bean == null) {
            return;
        }
        Msg withdrawn = DBManager.getInstance().getMsgDaoHelper().getMsgById(msg.getConvId(), bean.msg_id);
        if (withdrawn != null) {
            DBManager.getInstance().getMsgDaoHelper().deleteLocalMsg(withdrawn);
        }
    }
}
