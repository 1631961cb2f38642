/*
 * Handles the push telling the calling side that its connection is established: unpacks the
 * MessagePack payload, parses the JSON into a CallIdBean, logs it and forwards the trace info to
 * the call action.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.bean.CallIdBean;
import com.cydetec.sdk.chatui.component.voip.bean.DataBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 主动方连接建立
 */
public class SponsorExtablishCmd extends BaseCmd {

    private static final String TAG = "SponsorExtablishCmd";

    public SponsorExtablishCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        DataBean dataBean = new DataBean();
        MsgPackParseUtil.parseMsgPack(data.data, dataBean);
        CallIdBean bean = JsonUtil.fromJson(dataBean.data, CallIdBean.class);
        Logg.i(TAG, "receive SponsorExtablishCmd = " + JsonUtil.toJson(bean));
        // The trace info is forwarded only when isValidCmd accepts the call_id, so a notice for
        // another call leaves the current state untouched.
        if (mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveSponsorConnectedCmd(bean.trace_Info);
        }
    }

}
