/*
 * Starts handling an incoming group call: both the GroupDialingRequestBean and the Context go to
 * receiveCallCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 收到多人呼叫
 */
public class GroupDialingRequestCmd extends GroupBaseCmd {

    public GroupDialingRequestCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupDialingRequestBean bean = parse(data, GroupDialingRequestBean.class);
        // The check is inverted here: the request is forwarded only when isValidCmd returns false
        // for its call_id, so a call_id the controller already accepts is ignored.
        if (bean != null && !mController.isValidCmd(bean.call_id)) {
            mController.receiveCallCmd(context, bean);
        }
    }
}
