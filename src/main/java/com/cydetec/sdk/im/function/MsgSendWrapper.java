package com.cydetec.sdk.im.function;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.MsgUtils;

/**
 * Builds the local message the user is about to send: a local id from the calibrated clock,
 * sender, time and status 1 (sending).
 */
public class MsgSendWrapper {
    private static long sLastLocalMsgId;
    private final String mUserId;

    public MsgSendWrapper(String userId) {
        mUserId = userId;
    }

    public Msg buildMsg(long convId, int msgType, String msgContent) {
        return buildMsg(convId, msgType, msgContent, null);
    }

    public Msg buildMsg(long convId, int msgType, String msgContent, MsgAttrBean msgAttrBean) {
        long now = IMManager.getInstance().getLocalCalibrationTime();
        long localMsgId = nextLocalMsgId(now);
        return new Msg(MsgUtils.buildMsgUniqueId(convId, -localMsgId), 0, localMsgId, convId, now,
                msgContent, mUserId, msgType, now, null, 0, 1, MsgUtils.getMsgDisplayType(msgType),
                msgAttrBean == null ? null : JsonTools.toJson(msgAttrBean), null, null);
    }

    /**
     * Unique even for messages built within the same millisecond.
     */
    private static synchronized long nextLocalMsgId(long now) {
        sLastLocalMsgId = Math.max(now, sLastLocalMsgId + 1);
        return sLastLocalMsgId;
    }
}
