package com.cydetec.sdk.chatui.component.voip.state;

/**
 * One state of the one-to-one call state machine.
 */
public interface ICallState extends ICallAction {

    /**
     * The id of the call this state is about, or null.
     */
    String getCallId();

    /**
     * Called when the controller leaves this state: stops its timers.
     */
    void finish();

    /**
     * Only a ringing incoming call can be accepted.
     */
    @Override
    default void sendAcceptCallCmd(String callType) {
    }

    /**
     * Only a connected call can be hung up.
     */
    @Override
    default void sendEndCallCmd() {
    }
}
