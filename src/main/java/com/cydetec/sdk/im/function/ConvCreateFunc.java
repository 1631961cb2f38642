/*
 * Turns a conversation-creation response into a ConvCreateBean. It copies errno and error, and on
 * success converts the detail data into a ConvBean through ConvDetailFunc.getConvBean. A failed
 * response still yields a bean with data left null. A null response reports a creation-failed
 * event and yields null. The constructor arguments are used only to fill that failure event.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.net.response.ConvDetailResponse;

import java.util.List;

import rx.functions.Func1;

public class ConvCreateFunc implements Func1<ConvDetailResponse, ConvCreateBean> {
    private static final String TAG = ConvCreateFunc.class.getSimpleName();
    private List<String> memberIds;
    private int convType;
    private boolean needPreCheck;
    private int mBizCheckRes;
    private String mMsgAttr;

    public ConvCreateFunc(List<String>memberIds, int convType, boolean needPreCheck, int bizCheckRes, String msgAttr) {
        this.memberIds = memberIds;
        this.convType = convType;
        this.needPreCheck = needPreCheck;
        this.mBizCheckRes = bizCheckRes;
        this.mMsgAttr = msgAttr;
    }

    @Override
    public ConvCreateBean call(ConvDetailResponse convDetailResponse) {
        if (convDetailResponse != null) {
            ConvCreateBean convCreateBean = new ConvCreateBean();
            convCreateBean.errno = convDetailResponse.errno;
            convCreateBean.error = convDetailResponse.error;
            // Only errno 0 with non-null data fills data; otherwise the response is logged, and
            // the caller must check errno or data.
            if (convDetailResponse.errno == 0 && convDetailResponse.data != null) {
                ConvDetailFunc convDetailFunc = new ConvDetailFunc();
                convCreateBean.data = convDetailFunc.getConvBean(convDetailResponse.data);
            } else {
                Logg.i(TAG, "createConv failed," + "convDetailResponse=" + JsonTools.toJson(convDetailResponse));
            }
            return convCreateBean;
        } else {
                    // This branch runs only for a null response, so the event always carries errno
                    // 0 and the fixed "create conv failed" message. It passes 1 where
                    // CreateConvPreCheckFun passes 0.
                    IMManager.getInstance().onCreateConvFailedEvent(
                            JsonTools.toJson(memberIds), convType, needPreCheck, mBizCheckRes, mMsgAttr, 1, convDetailResponse == null ? 0 : convDetailResponse.errno, convDetailResponse == null ? "create conv failed" : convDetailResponse.error);
            return null;
        }
    }

}
