/*
 * Hands an in-call notice, decoded as a NoticeBean, to receiveNoticeCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 通话中的通知
 */
public class NoticeCmd extends BaseCmd {

    public NoticeCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        NoticeBean bean = parse(data, NoticeBean.class);
        // Both conditions are needed: parse returns null on a failed decode, and notices for a
        // call_id that isValidCmd rejects are dropped.
        if (bean != null && mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveNoticeCmd(bean);
        }
    }
}
