/*
 * Handles a heartbeat reply push: unpacks the MessagePack payload, reads its JSON as a CallIdBean
 * and forwards its trace info to the call action.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallIdBean;
import com.cydetec.sdk.chatui.component.voip.bean.DataBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 心跳包回复
 */
public class HeartBeatCmd extends BaseCmd {

    public HeartBeatCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        DataBean dataBean = new DataBean();
        MsgPackParseUtil.parseMsgPack(data.data, dataBean);
        CallIdBean bean = JsonUtil.fromJson(dataBean.data, CallIdBean.class);
        // Heartbeats whose call_id isValidCmd rejects are ignored, so only the tracked call gets
        // its trace info refreshed.
        if (mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveHeartBeatCmd(bean.trace_Info);
        }
    }
}
