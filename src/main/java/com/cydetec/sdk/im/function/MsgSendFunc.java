/*
 * Applies a send-message response to the locally held Msg. On success the local placeholder row is
 * deleted. The returned Msg is then the stored copy under the server ids if one exists; otherwise
 * it is the local object updated with the server ids, send time and status 2. On failure or a null
 * response, it sets status 4, reports a send-failed event, and writes the message and the
 * conversation's latest message back to the database. A SendFirstMsgEvent is posted when the
 * server msg id is 1.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.SendFirstMsgEvent;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.MsgSendResult;
import com.cydetec.sdk.im.util.MsgUtils;

import rx.functions.Func1;

public class MsgSendFunc implements Func1<MsgSendResponse, Msg> {
    private static final String TAG = MsgSendFunc.class.getSimpleName();
    private Msg mMsg;

    public MsgSendFunc(Msg msg) {
        mMsg = msg;
    }

    @Override
    public Msg call(MsgSendResponse msgSendResponse) {
        boolean failed = false;
        if (msgSendResponse != null) {
            if (msgSendResponse.errno == 0 && msgSendResponse.data != null) {
                failed = false;
                // The local row is deleted before the server copy is looked up, and the success
                // path writes nothing back for mMsg itself.
                DBManager.getInstance().getMsgDaoHelper().deleteLocalMsg(mMsg);

                MsgSendResult msgSendResult = msgSendResponse.data;
                Msg msg = DBManager.getInstance().getMsgDaoHelper().getMsgById(msgSendResult.conv_id, msgSendResult.msg_id);
                // When a row under the server conv_id and msg_id already exists, it replaces mMsg
                // entirely, and none of the field updates below are applied.
                if (msg != null) {
                    mMsg = msg;
                } else {
                    mMsg.setId(MsgUtils.buildMsgUniqueId(msgSendResult.conv_id, msgSendResult.msg_id));
                    mMsg.setMsgId(msgSendResult.msg_id);
                    mMsg.setLocalMsgId(msgSendResult.msg_local_id);
                    mMsg.setSendTime(msgSendResult.send_time);
                    mMsg.setStatus(2);
                    mMsg.setErrorPrompt(null);
                }

                if (mMsg.getMsgId() == 1) {
                    // 第一条消息
                    IMEventBus.get().post(new SendFirstMsgEvent(mMsg));
                }
            } else {
                // Both a non-zero errno and errno 0 with null data land here; errno is passed to
                // the event as text.
                failed = true;
                mMsg.setStatus(4);
                mMsg.setErrorPrompt(msgSendResponse.error);
                IMManager.getInstance().onMsgSendFailedEvent(mMsg.getConvId(), IMManager.getInstance().getIMParam().ucid, mMsg.getMsgType(), mMsg.getMsgContent(), msgSendResponse.error, String.valueOf(msgSendResponse.errno));
            }
        } else {
            // A null response sets no error prompt and reports a fixed message with a null errno.
            failed = true;
            mMsg.setStatus(4);
            IMManager.getInstance().onMsgSendFailedEvent(mMsg.getConvId(), IMManager.getInstance().getIMParam().ucid, mMsg.getMsgType(), mMsg.getMsgContent(), "msgSendResponse is null", null);
        }
        Logg.i(TAG, "MsgSendFunc,msgSendResponse = " + JsonTools.toJson(msgSendResponse));
        // Only failures are persisted here, so the stored message and the conversation's latest
        // message both show the failed status.
        if (failed) {
            DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(mMsg);
            DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(mMsg);
        }
        return mMsg;
    }
}
