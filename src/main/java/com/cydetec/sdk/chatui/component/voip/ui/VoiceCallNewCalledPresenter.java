/*
 * Handles the incoming call screen's accept and reject icons: each stops the ring first and then
 * tells CallMgr to accept or reject.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.CallMgr;

/**
 * Presenter of the incoming voice call screen.
 */
public class VoiceCallNewCalledPresenter extends BaseCallPresenter<VoiceCallNewCalledActivity> {
    private static final String TAG = "VoiceCallNewCalledPresenter";

    @Override
    public void onAcceptIconClick() {
        stopRing();
        // The call type comes from the attached activity, so attachView must have run.
        CallMgr.getInstance().acceptCall(getView().mCallType);
        Logg.i(TAG, "acceptCall");
    }

    @Override
    public void onRejectIconClick() {
        stopRing();
        CallMgr.getInstance().rejectCall();
        Logg.i(TAG, "rejectCall");
    }
}
