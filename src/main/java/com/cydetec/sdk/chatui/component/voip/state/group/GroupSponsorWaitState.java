/*
 * Caller state while the group call rings. When the server acknowledges the call, trace info is
 * updated and control passes to GroupSponsorConnectingState with the ring time still left.
 * Cancelling, acceptance and room handling are inherited from GroupSponsorState.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;

/**
 * desc: 等待对方接听
 */

public class GroupSponsorWaitState extends GroupSponsorState {
    /**
     * Set when this state is built, so the elapsed time counts from entering the wait rather than
     * from the original send.
     */
    private long startTime = System.currentTimeMillis();

    public GroupSponsorWaitState(IGroupCallStateController controller, GroupDialingResponseBean responseBean,GroupDialingRequestBean requestBean, long timerDuration) {
        super(controller, responseBean,requestBean, timerDuration);
    }

    @Override
    public void receiveCallAckCmd(GroupCallBean bean) {
        // Expects a non-null ack bean; its trace info replaces the stored copies.
        mTraceInfoBean = bean.trace_Info;
            if (mDialingResponseBean != null){
                mDialingResponseBean.trace_Info = bean.trace_Info;
            }
            if (mGroupDialingRequestBean != null){
                mGroupDialingRequestBean.trace_Info = bean.trace_Info;
            }

        // Clamped at 0 like in the sending state. Example: with mTimerDuration at 48000 ms and an
        // ack after 5000 ms, the connecting state gets 43000 ms.
        long pastTime = System.currentTimeMillis() - startTime;
        if (pastTime < 0) {
            pastTime = 0;
        }
        mController.transitionTo(new GroupSponsorConnectingState(mController, mDialingResponseBean,mGroupDialingRequestBean, (mTimerDuration - pastTime)));
    }
}
