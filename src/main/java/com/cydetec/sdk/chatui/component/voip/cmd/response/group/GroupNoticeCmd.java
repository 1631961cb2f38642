/*
 * Forwards an in-call group notice, decoded as a GroupNoticeBean, to receiveNoticeCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 通话中的通知
 */
public class GroupNoticeCmd extends GroupBaseCmd {

    public GroupNoticeCmd(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void action(Context context, MarsPushData data) {
        GroupNoticeBean bean = parse(data, GroupNoticeBean.class);
        // Both guards apply: parse yields null on data that does not decode, and a call_id that
        // isValidCmd rejects stops the notice.
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveNoticeCmd(bean);
        }
    }
}
