/*
 * Ends the group call on an end-of-call push, handing the GroupCallBean to receiveEndCallCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 通话结束
 */
public class GroupHangUpCmd extends GroupBaseCmd {

    public GroupHangUpCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupCallBean bean = parse(data, GroupCallBean.class);
        // Skipped when decoding fails or isValidCmd rejects the call_id, so a push with a rejected
        // call_id cannot end the call.
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveEndCallCmd(bean);
        }
    }
}
