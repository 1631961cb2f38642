/*
 * Adds no behaviour of its own: the constructor passes the controller, both beans and the timer
 * duration straight to GroupSponsorState.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;

/**
 * desc: 成员已收到呼叫，等待接听
 */
public class GroupSponsorConnectingState extends GroupSponsorState {

    public GroupSponsorConnectingState(IGroupCallStateController controller, GroupDialingResponseBean responseBean,
                                       GroupDialingRequestBean requestBean, long timerDuration) {
        super(controller, responseBean, requestBean, timerDuration);
    }
}
