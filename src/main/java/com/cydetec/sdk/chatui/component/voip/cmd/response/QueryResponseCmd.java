/*
 * Delivers the answer to a call query as a QueryResponseBean to receiveQueryResponseCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 查询呼叫的结果
 */
public class QueryResponseCmd extends BaseCmd {

    public QueryResponseCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        QueryResponseBean bean = parse(data, QueryResponseBean.class);
        // Query results reach the call state only when they decode and isValidCmd accepts their
        // call_id; otherwise the push has no effect.
        if (bean != null && mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveQueryResponseCmd(bean);
        }
    }
}
