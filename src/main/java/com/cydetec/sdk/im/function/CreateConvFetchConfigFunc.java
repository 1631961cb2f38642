/*
 * Performs the same flag sync as ConvFetchConfigFunc, for a conversation being created. The
 * server's no-disturb and sticky-top flags are written into the local Conv row found by the id in
 * the bean's data, with a database write and ConvEvent post only on change. The constructor's bean
 * must have non-null data. On a failed response or a missing row, that bean comes back unchanged.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;

import rx.functions.Func1;

public class CreateConvFetchConfigFunc implements Func1<BaseResponse<ConvConfigInfo>, ConvCreateBean> {
    private ConvCreateBean mConvCreateBean;

    public CreateConvFetchConfigFunc(ConvCreateBean convCreateBean) {
        this.mConvCreateBean = convCreateBean;
    }

    @Override
    public ConvCreateBean call(BaseResponse<ConvConfigInfo> response) {
        if (response != null && response.errno == 0 && response.data != null) {
            ConvConfigInfo convConfigInfo = response.data;
            int disturbStatus = convConfigInfo.is_nodisturb ? 1 : 0;
            int stickyTopStatus = convConfigInfo.is_stickytop ? 1 : 0;
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(mConvCreateBean.data.convId);
            if (conv != null) {
                boolean needPost = false;
                if (conv.getDisturbStatus() != disturbStatus) {
                    conv.setDisturbStatus(disturbStatus);
                    needPost = true;
                }
                if (conv.getStickyTopStatus() != stickyTopStatus) {
                    conv.setStickyTopStatus(stickyTopStatus);
                    needPost = true;
                }

                if (needPost) {
                    DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                    IMEventBus.get().post(new ConvEvent());
                }
                // The returned bean is new and carries only data; the constructor bean's errno,
                // error and risk fields are not copied over.
                ConvCreateBean convCreateBean = new ConvCreateBean();
                convCreateBean.data = new ConvBean(conv);
                return convCreateBean;
            }
            return mConvCreateBean;
        }
        return mConvCreateBean;
    }
}
