/*
 * Tells the group call controller that a member answered; the GroupCallBean decoded by
 * GroupBaseCmd.parse goes to receiveAcceptCallCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 成员接听
 */
public class GroupAcceptCmd extends GroupBaseCmd {

    public GroupAcceptCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupCallBean bean = parse(data, GroupCallBean.class);
        // Runs only when the push decodes and the controller's isValidCmd accepts its call_id;
        // otherwise nothing happens.
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveAcceptCallCmd(bean);
        }
    }
}
