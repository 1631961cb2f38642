/*
 * Decides whether conversation creation must first pass a server pre-check. When pre-check is
 * requested and no existing conversation was passed in, it calls the pre-check endpoint. A good
 * reply becomes a ConvCreateBean holding only risk fields; a bad one reports a failure event and
 * becomes an IMException error. Otherwise it wraps the given conversation with risk status 0 so
 * the caller can go on at once.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.CreateConvPreCheckResult;
import com.cydetec.sdk.im.util.AppUtils;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CreateConvPreCheckFun implements Func1<ConvBean, Observable<ConvCreateBean>> {
    private List<String> memberIds;
    private int convType;
    private boolean needPreCheck;
    private int mBizCheckRes;
    private String mMsgAttr;

    public CreateConvPreCheckFun(List<String> memberIds, int convType, boolean needPreCheck, int mBizCheckRes, String mMsgAttr) {
        this.memberIds = memberIds;
        this.convType = convType;
        this.needPreCheck = needPreCheck;
        this.mBizCheckRes = mBizCheckRes;
        this.mMsgAttr = mMsgAttr;
    }

    @Override
    public Observable<ConvCreateBean> call(ConvBean convBean) {
        // Pre-check runs only when it is requested and convBean is null. With needPreCheck false
        // and a null convBean, the else branch still emits a bean whose data is null.
        if(needPreCheck && convBean == null) {
            // Member ids are joined into one string by CollectionUtils.stringListToString.
            // Environment params built from the context and msgAttr are sent as JSON, and the
            // (Object) cast selects the toJson(Object) overload.
            return IMNetManager.getInstance()
                    .getConvApi()
                    .createConvPreCheck(CollectionUtils.stringListToString(memberIds), convType,
                            JsonTools.toJson((Object) AppUtils.getAppEnvParams(IMManager.getInstance().getContext(), mMsgAttr)),
                            mBizCheckRes, mMsgAttr)
                    .concatMap(new Func1<BaseResponse<CreateConvPreCheckResult>, Observable<ConvCreateBean>>() {
                        @Override
                        public Observable<ConvCreateBean> call(BaseResponse<CreateConvPreCheckResult> response) {
                            // On success data stays null; only risk_status, biz_data,
                            // pass_scene_id and risk_uuid are filled, for the caller to act on.
                            ConvCreateBean convCreateBean = new ConvCreateBean();
                            if (response != null && response.errno == 0 && response.data != null) {
                                convCreateBean.risk_status = response.data.risk_status;
                                convCreateBean.biz_data = response.data.biz_data;
                                convCreateBean.pass_scene_id = response.data.pass_scene_id;
                                convCreateBean.risk_uuid = response.data.risk_uuid;
                                return Observable.just(convCreateBean);
                            } else {
                                // The event passes 0 where ConvCreateFunc passes 1. For a null
                                // response, errno is 0 and the message is fixed.
                                IMManager.getInstance().onCreateConvFailedEvent(
                                        JsonTools.toJson(memberIds), convType, needPreCheck, mBizCheckRes, mMsgAttr, 0, response == null ? 0 : response.errno, response == null ? "create conv pre check failed" : response.error);
                                // Emitting an error ends the stream, so no later creation step
                                // runs after a failed pre-check.
                                return Observable.error(new IMException(response != null ? response.error : "create conv pre check failed"));
                            }
                        }
                    });
        } else {
            ConvCreateBean convCreateBean = new ConvCreateBean();
            convCreateBean.data = convBean;
            convCreateBean.risk_status = 0;
            return Observable.just(convCreateBean);
        }

    }
}
