/*
 * Passes the server's reply to a group call request, as a GroupDialingResponseBean, to
 * receiveCallResponseCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 多人呼叫请求的服务端回复
 */
public class GroupDialingResponseCmd extends GroupBaseCmd {

    public GroupDialingResponseCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupDialingResponseBean bean = parse(data, GroupDialingResponseBean.class);
        // No isValidCmd check is made, so any reply that decodes reaches the controller.
        if (bean != null) {
            mController.receiveCallResponseCmd(bean);
        }
    }
}
