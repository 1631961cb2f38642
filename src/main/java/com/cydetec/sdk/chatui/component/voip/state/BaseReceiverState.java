package com.cydetec.sdk.chatui.component.voip.state;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;

/**
 * Callee side of a ringing call, limited by a timer. isFinish tells late callbacks that the state
 * was left.
 */
public abstract class BaseReceiverState extends BusyState {
    protected boolean isFinish = false;

    public BaseReceiverState(ICallStateController controller, DialingResponseBean dialingResponseBean, long timer) {
        super(controller, dialingResponseBean, timer);
    }

    /**
     * The caller gave up before the call was answered.
     */
    @Override
    public void receiveCancelCallCmd() {
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_cancel));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void finish() {
        isFinish = true;
        super.finish();
    }
}
