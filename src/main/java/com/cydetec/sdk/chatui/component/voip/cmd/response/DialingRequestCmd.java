/*
 * Handles an incoming dialing request push: unpacks the MessagePack payload into a DataBean, reads
 * its JSON data as a DialingRequestBean, and hands it to the call action as a new incoming call.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.bean.DataBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.SupportDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 收到呼叫请求
 */
public class DialingRequestCmd extends BaseCmd {

    private static final String TAG = "DialingRequestCmd";

    public DialingRequestCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        DataBean dataBean = new DataBean();
        MsgPackParseUtil.parseMsgPack(data.data, dataBean);
        Logg.i(TAG, "data = " + dataBean.data);
        DialingRequestBean bean = JsonUtil.fromJson(dataBean.data, DialingRequestBean.class);
        // If the first parse gives null, the SupportDialingRequestBean shape is tried and
        // converted through the DialingRequestBean constructor; if both fail, the push is logged
        // and dropped.
        if (bean == null) {
            SupportDialingRequestBean requestBean = JsonUtil.fromJson(dataBean.data, SupportDialingRequestBean.class);
            if (requestBean != null) {
                bean = new DialingRequestBean(requestBean);
            }
        }
        if (bean == null) {
            Logg.i(TAG, "unparsable dialing request");
            return;
        }
        // Only a call_id that isValidCmd rejects is passed on as a new call, so pushes about the
        // call already being tracked are ignored here.
        if (!mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveCallCmd(context, bean);
        }
    }
}
