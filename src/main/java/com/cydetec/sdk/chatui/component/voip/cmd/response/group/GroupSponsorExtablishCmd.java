/*
 * Reports that the initiator's connection is established, passing the GroupCallBean to
 * receiveSponsorConnectedCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 发起方连接建立
 */
public class GroupSponsorExtablishCmd extends GroupBaseCmd {

    public GroupSponsorExtablishCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupCallBean bean = parse(data, GroupCallBean.class);
        // The push is ignored when it does not decode or when isValidCmd rejects its call_id.
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveSponsorConnectedCmd(bean);
        }
    }
}
