/*
 * Relays a broadcast of the group call's state, decoded as a GroupStateBroadcastBean, to
 * receiveStateBroadcastCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 通话状态广播
 */
public class GroupStateBroadcastCmd extends GroupBaseCmd {

    public GroupStateBroadcastCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupStateBroadcastBean bean = parse(data, GroupStateBroadcastBean.class);
        // State updates for a call_id that isValidCmd rejects, or that fail to decode, never reach
        // the controller.
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveStateBroadcastCmd(bean);
        }
    }
}
