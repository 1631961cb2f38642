/*
 * Conversation operations keyed by a long conversation id, with members and peers given as String
 * ucids. Each callback method takes a CallBackListener typed with its result and returns an rx
 * Subscription the caller can unsubscribe from. The Observable methods at the end return a stream
 * instead of taking a listener, for callers that chain results themselves.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.GroupConvConfigBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import java.util.List;
import rx.Observable;
import rx.Subscription;

public interface IConv {
    /**
     * Short form without the pre-check, risk and pass parameters of the overload below.
     */
    Subscription createConv(List<String> ucids, int convType, CallBackListener<ConvCreateBean> callBackListener);

    /**
     * Adds a pre-check flag, a business check result, message attributes as a String and risk and
     * pass identifiers; the result is a ConvCreateBean.
     */
    Subscription createConv(List<String> ucids, int convType, boolean needPreCheck, int bizCheckRes, String msgAttr, String riskUuid, String passSceneId, String passToken, CallBackListener<ConvCreateBean> callBackListener);

    Subscription fetchConvList(CallBackListener<List<ConvBean>> callBackListener);

    /**
     * Like fetchConvList but limited to the given conversation types.
     */
    Subscription fetchSpecificConvList(List<Integer> convTypes, CallBackListener<List<ConvBean>> callBackListener);

    Subscription fetchConvListFromServer(CallBackListener<List<ConvBean>> callBackListener);

    Subscription fetchConvDetail(long convId, CallBackListener<ConvBean> callBackListener);

    Subscription deleteConv(long convId, CallBackListener<Boolean> callBackListener);

    Subscription historyDeleteConv(long convId, CallBackListener<Boolean> callBackListener);

    Subscription queryConvByUserId(String userId, CallBackListener<ConvBean> callBackListener);

    /**
     * Members arrive as ShortUserInfo, the type IUser also uses for user lookups.
     */
    Subscription fetchConvMemberList(long convId, CallBackListener<List<ShortUserInfo>> callBackListener);

    Subscription setConvTitle(long convId, String title, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription setConvAdmin(long convId, String ucid, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription addConvMembers(long convId, List<String> ucidList, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription delConvMembers(long convId, List<String> ucidList, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription banConvMembers(long convId, List<String> ucidList, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription notBanConvMembers(long convId, List<String> ucidList, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription setDisturb(long convId, int doNotDisturb, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription setConvStickyTop(long convId, int level, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription fetchDisturbList(CallBackListener<List<ConvBean>> callBackListener);

    Subscription deleteAndLeaveGroupConv(long convId, CallBackListener<BaseResponseInfo> callBackListener);

    /**
     * Overload that sends a leaveInfo String as well.
     */
    Subscription deleteAndLeaveGroupConv(long convId, String leaveInfo, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription dismissGroupConv(long convId, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription accountMenuClick(long convId, String ucid, String menuId, String accountType, CallBackListener<BaseResponseInfo> callBackListener);

    /**
     * Yields the whole BaseResponse wrapper, as the share and join calls do, not only the payload.
     */
    Subscription fetchConvConfigInfo(long convId, CallBackListener<BaseResponse<ConvConfigInfo>> callBackListener);

    Subscription enterConv(long convId, String fromApp, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription leaveConv(long convId, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription fetchGroupConvShareInfo(long convId, CallBackListener<BaseResponse<ConvShareResult>> callBackListener);

    Subscription joinGroupConvByQrcode(String url, CallBackListener<BaseResponse<ConvInfoResult>> callBackListener);

    /**
     * Joining by card needs the message id, a useableLimit and a from value besides the
     * conversation id.
     */
    Subscription joinGroupConvByInvitationCard(long convId, String messageId, long useableLimit, String from, CallBackListener<BaseResponse<ConvInfoResult>> callBackListener);

    Subscription searchGroupConv(String keyword, CallBackListener<List<ConvBean>> callBackListener);

    Subscription updateConvConfigList( CallBackListener<ConvConfigList> callBackListener);

    /**
     * The only method here taking a CallBackWithEventListener rather than a CallBackListener.
     */
    Subscription fetchGroupConvConfig(long convId,CallBackWithEventListener<GroupConvConfig> callBackListener);

    /**
     * Yields a GroupConvConfigBean, whereas fetchGroupConvConfig yields a GroupConvConfig.
     */
    Subscription refreshGroupConvConfig(long convId,CallBackListener<GroupConvConfigBean> callBackListener);

    Subscription fetchGroupConvDetail(long convId, CallBackListener<GroupConvDetailBean> callBackListener);

    Subscription updateConvImportantStatus(long convId, int isImportant, CallBackListener<BaseResponseInfo> callBackListener);

    /**
     * searchGroupConv exists in both forms: with a listener above and as an Observable below.
     */
    Observable<List<ConvBean>> searchCommonConv(String keyword);

    Observable<List<ConvBean>> searchGroupConv(String keyword);

    Observable<List<ConvBean>> getGroupConvListObservable();
}
