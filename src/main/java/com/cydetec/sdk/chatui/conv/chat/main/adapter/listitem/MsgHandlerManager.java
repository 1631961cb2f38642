/*
 * Turns each message into a list item view type and creates the handler that renders it. The
 * constructor registers handler entries from MsgHandlerFactory once per side, under keys that
 * combine a message type with a side offset. getItemViewType picks the side from the sender and
 * attributes, redefines the type for card, CRM and reply messages, and falls back to type 0 on the
 * same side when no handler is registered. obtain then builds a fresh handler for that key.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.MsgReplyManager;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 管理聊天记录所对应的所有handler
 */
public class MsgHandlerManager {

    private static final String TAG = "MsgHandlerManager";

    private static final String SYSTEM_USER_ID = "SYSTEM";
    /**
     * Left keys are type - 2000, right keys are type + 2000 and centered keys are the bare type;
     * e.g. type 1 gives -1999, 2001 and 1. The three sides stay distinct only while registered
     * types differ by less than 2000.
     */
    private static final int ITEM_VIEW_TYPE_OFFSET = 2000;


    /**
     * 根据ItemViewType创建的Handler映射关系
     */
    private final SparseArray<INewMsgHandler> mMsgHandlerSparseArray;
    private final MsgHandlerParam mMsgHandlerParam;
    private final MsgHandlerFactory mMsgHandlerFactory;

    public MsgHandlerManager(MsgHandlerParam msgHandlerParam) {
        mMsgHandlerParam = msgHandlerParam;
        mMsgHandlerFactory = new MsgHandlerFactory();
        // The initial size is the factory's handler count, used as a capacity hint.
        mMsgHandlerSparseArray = new SparseArray<>(mMsgHandlerFactory.getMsgHandlerSize());

        // 侧别：0 左侧，1 居中，2 右侧
        SparseArray<INewMsgHandler> leftMsgHandlerFactory = mMsgHandlerFactory.getLeftMsgHandlerFactory();
        for (int i = 0; i < leftMsgHandlerFactory.size(); i++) {
            // A later put with the same key replaces an earlier entry; centered entries are
            // registered last.
            mMsgHandlerSparseArray.put(createItemViewType(leftMsgHandlerFactory.keyAt(i), 0), leftMsgHandlerFactory.valueAt(i));
        }

        SparseArray<INewMsgHandler> rightMsgHandlerFactory = mMsgHandlerFactory.getRightMsgHandlerFactory();
        for (int i = 0; i < rightMsgHandlerFactory.size(); i++) {
            mMsgHandlerSparseArray.put(createItemViewType(rightMsgHandlerFactory.keyAt(i), 2), rightMsgHandlerFactory.valueAt(i));
        }

        SparseArray<INewMsgHandler> middleMsgHandlerFactory = mMsgHandlerFactory.getMiddleMsgHandlerFactory();
        for (int i = 0; i < middleMsgHandlerFactory.size(); i++) {
            mMsgHandlerSparseArray.put(createItemViewType(middleMsgHandlerFactory.keyAt(i), 1), middleMsgHandlerFactory.valueAt(i));
        }
    }

    public int getItemViewType(Msg entity) {
        // 判断是否是己方发送的消息
        boolean isMyself = isMyself(entity.getMsgFrom());
        // 解析消息属性
        BaseMsgAttrBean fromJson = JsonTools.fromJson(entity.getMsgAttr(), BaseMsgAttrBean.class);
        // 默认为右侧
        int viewTypeBySide = 2;
        // Card messages 330 and 331 are centered when hide_avatar is set or the sender is SYSTEM;
        // otherwise they go left for other senders and right for own messages. For example, a 331
        // from SYSTEM is centered even when isMyself is true.
        if (entity.getMsgType() == 330
                || entity.getMsgType() == 331
        ) {
            boolean hideAvatar = fromJson != null && fromJson.hide_avatar;
            if (hideAvatar || TextUtils.equals(SYSTEM_USER_ID, entity.getMsgFrom())) {
                viewTypeBySide = 1;
            } else if (!isMyself) {
                viewTypeBySide = 0;
            }
        } else if (!isMyself) {
            viewTypeBySide = 0;
            if (TextUtils.equals(SYSTEM_USER_ID, entity.getMsgFrom()) && entity.getMsgType() == 804) {
                viewTypeBySide = 1;
            }
        }

        // 对消息内容的类型重定向
        int msgType = getRedefineMsgType(entity, fromJson);
        Logg.d(TAG, "getItemViewType,msgType=" + msgType);

        int itemViewType = createItemViewType(msgType, viewTypeBySide);
        Logg.d(TAG, "getItemViewType,itemViewType=" + itemViewType);
        INewMsgHandler handler = mMsgHandlerSparseArray.get(itemViewType);
        // 如果没有找到对应的处理器，则使用默认处理器
        if (handler != null) {
            return itemViewType;
        } else {
            return createItemViewType(0, viewTypeBySide);
        }
    }

    /**
     * Each call creates a new handler from the registered entry. The key must be registered, such
     * as one returned by getItemViewType, or get returns null.
     */
    public MsgItemHandler obtain(int itemViewType) {
        INewMsgHandler handler = mMsgHandlerSparseArray.get(itemViewType);
        return handler.newHandler(mMsgHandlerParam);
    }

    /**
     * 获取消息内容对应的类型，如果是卡片消息，则会对卡片消息的类型重定向，而不是消息本身的类型
     *
     * @param entity  消息内容
     * @param baseMsgAttr 消息的AttrBean
     * @return 消息内容对应的类型
     */
    private int getRedefineMsgType(Msg entity, BaseMsgAttrBean baseMsgAttr) {
        // For type 330 the card is JSON nested in the content's cardData string. A collapsed card
        // with collapse text takes precedence over its template; otherwise templates above 60 are
        // clamped, e.g. cardID 75 is treated as 60.
        if (entity.getMsgType() == 330) {
            UniversalCardMsgBean bean = JsonUtil.fromJson(entity.getMsgContent(), UniversalCardMsgBean.class);
            if (bean != null && !TextUtils.isEmpty(bean.cardData)) {
                UniversalCardBean card = JsonUtil.fromJson(bean.cardData, UniversalCardBean.class);
                if (card != null) {
                    if (card.collapse && !TextUtils.isEmpty(card.collapseText)) {
                        return MsgContentUtils.getCollapsedMsgType(entity.getMsgType());
                    }
                    // 卡片模板超过60时，按照第60个处理
                    if (card.cardID > 60) {
                        return MsgContentUtils.getRedefineMsgType(entity.getMsgType(), 60);
                    } else {
                        return MsgContentUtils.getRedefineMsgType(entity.getMsgType(), card.cardID);
                    }
                }
            }
        } else if (entity.getMsgType() == 331) {
            // For type 331 the content itself is the card, with the same collapse and clamping
            // rules.
            UniversalCardBean bean = JsonUtil.fromJson(entity.getMsgContent(), UniversalCardBean.class);
            if (bean != null) {
                if (bean.collapse && !TextUtils.isEmpty(bean.collapseText)) {
                    return MsgContentUtils.getCollapsedMsgType(entity.getMsgType());
                }
                if (bean.cardID > 60) {
                    return MsgContentUtils.getRedefineMsgType(entity.getMsgType(), 60);
                } else {
                    return MsgContentUtils.getRedefineMsgType(entity.getMsgType(), bean.cardID);
                }
            }
        } else if (entity.getMsgType() == 600) {
            // CRM messages are redefined by the type field of their bean.
            CydetecCRMMsgBean bean = JsonUtil.fromJson(entity.getMsgContent(), CydetecCRMMsgBean.class);
            if (bean != null) {
                return MsgContentUtils.getRedefineMsgType(entity.getMsgType(), bean.type);
            }
        } else if (entity.getMsgType() == -1) {
            // A reply with a positive reply_msg_id takes the quoted message's type from the reply
            // cache. If only an error is cached, it uses quoted type 0; with neither, it stays a
            // plain -1.
            if (baseMsgAttr != null && baseMsgAttr.reply_msg_id > 0) {
                Msg replyMsg = MsgReplyManager.getInstance().getCache(entity.getConvId(), baseMsgAttr.reply_msg_id);
                if (replyMsg != null) {
                    return MsgContentUtils.getReplyMsgType(entity.getMsgType(), replyMsg.getMsgType());
                } else {
                    String errorMsg = MsgReplyManager.getInstance().getErrorCache(entity.getConvId(), baseMsgAttr.reply_msg_id);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        return MsgContentUtils.getReplyMsgType(entity.getMsgType(), 0);
                    }
                }
            }
        }
        // Messages whose content could not be parsed, and all other types, keep their own type.
        return entity.getMsgType();
    }

    private boolean isMyself(String userId) {
        return TextUtils.equals(ConvUiHelper.getMyUserId(), userId);
    }

    private int createItemViewType(int msgType, int viewTypeBySide) {
        // Side 1 and any other value fall to the default branch and keep the bare type.
        switch (viewTypeBySide) {
            case 0:
                return msgType - ITEM_VIEW_TYPE_OFFSET;
            case 2:
                return msgType + ITEM_VIEW_TYPE_OFFSET;
            default:
                return msgType;
        }
    }
}
