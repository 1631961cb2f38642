/*
 * Hands the result of a group call query, as a GroupQueryResponseBean, to receiveQueryResponseCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupQueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 查询呼叫的结果
 */
public class GroupQueryResponseCmd extends GroupBaseCmd {

    public GroupQueryResponseCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupQueryResponseBean bean = parse(data, GroupQueryResponseBean.class);
        // Only a decoded result whose call_id isValidCmd accepts reaches the controller; anything
        // else is silently ignored.
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveQueryResponseCmd(bean);
        }
    }
}
