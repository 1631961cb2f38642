/*
 * Delivers the outcome of inviting members into the group call, as a GroupInviteResponseBean, to
 * receiveInviteResponseCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 邀请结果
 */
public class GroupInviteResponseCmd extends GroupBaseCmd {

    public GroupInviteResponseCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupInviteResponseBean bean = parse(data, GroupInviteResponseBean.class);
        // Results that fail to decode, or whose call_id isValidCmd rejects, are dropped without
        // notifying the controller.
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveInviteResponseCmd(bean);
        }
    }
}
