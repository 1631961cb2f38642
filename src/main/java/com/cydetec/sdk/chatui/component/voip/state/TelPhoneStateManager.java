/*
 * Tracks the system telephony call state so that callers can ask whether the phone line is in use.
 * start registers a listener with TelephonyManager and destory removes it. Each reported change
 * stores the new state first and then maps it to one of the three callbacks. isPhoneBusy reads
 * only that stored state.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Watches the system phone: a ringing or answered phone call keeps voice calls from starting.
 */
public class TelPhoneStateManager {

    public interface PhoneStateCallBack {
        void onIdle();

        void onRing();

        void onOffhook();
    }

    private final TelephonyManager mTelephonyManager;
    private final PhoneStateCallBack mCallBack;
    /**
     * Starts as idle, so isPhoneBusy reports false until the first state change is reported.
     */
    private int mCallState = TelephonyManager.CALL_STATE_IDLE;
    private final PhoneStateListener mListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            mCallState = state;
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                mCallBack.onRing();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                mCallBack.onOffhook();
            } else {
                mCallBack.onIdle();
            }
        }
    };

    public TelPhoneStateManager(Context context, PhoneStateCallBack callBack) {
        // Uses the application context so that the manager does not keep a passed-in activity
        // alive.
        mTelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        mCallBack = callBack;
    }

    public void start() {
        mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void destory() {
        mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Busy while the phone is ringing and also during an answered call.
     */
    public boolean isPhoneBusy() {
        return mCallState != TelephonyManager.CALL_STATE_IDLE;
    }
}
