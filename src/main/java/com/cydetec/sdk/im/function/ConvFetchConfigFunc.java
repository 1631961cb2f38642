/*
 * Syncs a conversation's no-disturb and sticky-top flags from a server config response into the
 * local Conv row. The booleans become 1 or 0 and are compared with the stored values. Only a
 * change triggers a database write and a ConvEvent post. The result is a ConvBean rebuilt from the
 * row, or the constructor's bean when the response failed or no row exists.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;

import rx.functions.Func1;

public class ConvFetchConfigFunc implements Func1<BaseResponse<ConvConfigInfo>, ConvBean> {
    private ConvBean mConvBean;

    public ConvFetchConfigFunc(ConvBean convBean) {
        this.mConvBean = convBean;
    }

    @Override
    public ConvBean call(BaseResponse<ConvConfigInfo> response) {
        if (response != null && response.errno == 0 && response.data != null) {
            ConvConfigInfo convConfigInfo = response.data;
            int disturbStatus = convConfigInfo.is_nodisturb ? 1 : 0;
            int stickyTopStatus = convConfigInfo.is_stickytop ? 1 : 0;
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(mConvBean.convId);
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

                // Skipping the write and event when both flags already match avoids both on every
                // fetch where nothing changed.
                if (needPost) {
                    DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                    IMEventBus.get().post(new ConvEvent());
                }
                return new ConvBean(conv);
            }
            // With no local row, the constructor's bean is returned as it was, without the server
            // flags.
            return mConvBean;
        }
        return mConvBean;
    }
}
