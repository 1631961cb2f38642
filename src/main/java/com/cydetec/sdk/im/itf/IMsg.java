/*
 * Message operations: fetching, sending, resending, forwarding, marking read, unread counts,
 * search and local updates, mostly keyed by a long conversation id and Msg objects. Callback
 * methods take a CallBackListener with the result and return an rx Subscription; searchMsgRecord
 * also has an Observable form.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AudioUploadResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import java.io.File;
import java.util.List;
import rx.Observable;
import rx.Subscription;

public interface IMsg {
    Subscription fetchConvMsgList(long convId, CallBackListener<List<Msg>> callBackListener);

    /**
     * Paged overload with a page size and a beforeTime bound.
     */
    Subscription fetchConvMsgList(long convId, int pageSize, long beforeTime, CallBackListener<List<Msg>> callBackListener);

    /**
     * Takes a Msg such as MsgSendWrapper.buildMsg creates, and yields a Msg.
     */
    Subscription sendMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener);

    /**
     * Command and delivered-time sends yield a MsgSendResponse rather than a Msg.
     */
    Subscription sendCommandMsg(long convId, long msgId, int msgType, String content, String rcvGroup, CallBackListener<MsgSendResponse> callBackListener);

    Subscription sendMsgDeliveredTime(long convId, long msgId, String ucid, String rcvGroup, CallBackListener<MsgSendResponse> responseCallBackListener);

    Subscription resendMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener);

    Subscription forwardMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener);

    Subscription markRead(long convId, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription batchMarkRead(List<ConvBean> convs, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription syncMsgUnreadCount(CallBackListener<Integer> callBackListener);

    /**
     * Total unread limited to the given conversation types.
     */
    Subscription syncMsgUnreadCountByConvTypes(List<Integer> convTypes, CallBackListener<Integer> callBackListener);

    Subscription syncMsgUnreadConvBeanList( CallBackListener<List<ConvBean>> callBackListener);

    Subscription syncConvMsgUnreadCount(long convId, CallBackListener<Integer> callBackListener);

    /**
     * Unread count for the conversation with one user, found by ucid instead of conversation id.
     */
    Subscription syncConvMsgUnreadCountByUcid(String ucid, CallBackListener<Integer> callBackListener);

    Subscription querySecondHandHouseCardMsg(long convId, String ucid, long maxMsgID, long houseId, CallBackListener<List<Msg>> callBackListener);

    Subscription queryLocalConvMsgs(long convId, int msgType, CallBackListener<List<Msg>> callBackListener);

    Subscription withdrawMsg(long convId, long msgId, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription searchMsgRecord(String keyword, CallBackListener<List<MsgRecordSearchBean>> callBackListener);

    Subscription searchConvMsgRecord(long convId, String keyword, CallBackListener<MsgRecordSearchBean> callBackListener);

    Subscription fetchUniversalCard(long convId, long msgId, String url, CallBackListener<UniversalCardBean> callBackListener);

    Subscription uploadAudio(long convId, File audioFile, CallBackListener<BaseResponse<AudioUploadResult>> callBackListener);

    Subscription updateLocalMsg(Msg msg, CallBackListener<Msg> callBackListener);

    Subscription fetchMsgDetail(long convId, long msgId, CallBackListener<BaseResponse<Msg>> callBackListener);

    Observable<List<MsgRecordSearchBean>> searchMsgRecord(String keyword);

    /**
     * Yields the raw BaseResponse with no payload type.
     */
    Subscription broadcastMultiMsg(String token, String msgJson, String userType, CallBackListener<BaseResponse> callBackListener);
}
