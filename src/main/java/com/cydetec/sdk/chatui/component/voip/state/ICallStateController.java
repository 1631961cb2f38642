package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;

/**
 * Holds the current one-to-one call state and forwards every call action to it.
 */
public interface ICallStateController extends ICallAction {

    void init(Context context);

    void release(Context context);

    void transitionTo(ICallState callState);

    IChatRtcDependency.LJRtcErrorCallback getGlobalLiveErrorCallback();

    /**
     * Whether the system phone is ringing or in a call.
     */
    boolean isPhoneBusy();

    boolean isVrScreenPrompt();

    void setVrScreenPrompt(boolean prompt);

    void postEvent(boolean isSticky, IEvent event);
}
