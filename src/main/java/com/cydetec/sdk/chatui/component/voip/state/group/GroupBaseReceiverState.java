package com.cydetec.sdk.chatui.component.voip.state.group;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;

/**
 * Member side of a ringing group call, limited by a timer. isFinish tells late callbacks that the
 * state was left.
 */
public abstract class GroupBaseReceiverState extends GroupBusyState {
    protected boolean isFinish = false;

    public GroupBaseReceiverState(IGroupCallStateController controller, GroupDialingResponseBean responseBean,
                                  GroupDialingRequestBean requestBean, long timer) {
        super(controller, responseBean, requestBean, timer);
    }

    /**
     * The sponsor gave up before the call was answered.
     */
    @Override
    public void receiveCancelCallCmd() {
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_cancel));
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public void finish() {
        isFinish = true;
        super.finish();
    }
}
