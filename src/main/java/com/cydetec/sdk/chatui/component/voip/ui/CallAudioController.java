/*
 * Turns the screen off and on from proximity sensor readings during a voice call. register
 * attaches this object as the sensor listener. onSensorChanged then uses each reading and the
 * audio-playing flag to decide whether to take or drop a proximity screen-off wake lock.
 * unRegister detaches the listener and drops any held lock, and the call screen flips the playing
 * flag as the call starts and ends.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.cydetec.common.log.Logg;

public class CallAudioController implements SensorEventListener {
    private static final String TAG = "CallAudioController";
    private SensorManager mSensorManager = null;
    /**
     * Default proximity sensor. getDefaultSensor returns null on devices without one, and
     * onSensorChanged then logs a maximum range of 0.
     */
    private Sensor mProximiny = null;
    private PowerManager mLocalPowerManager = null;
    /**
     * Held only while the screen is forced off. Null means no lock is held, which onSensorChanged
     * checks before acquiring a new one.
     */
    private PowerManager.WakeLock mLocalWakeLock = null;
    private boolean isAudioPlaying = false;
    private boolean hasRegistered=false;
    private boolean isCasedByWakeLock =false;
    /**
     * Set on each register so that the first reading delivered afterwards is dropped instead of
     * switching the screen.
     */
    private boolean isFirstRegister=true;

    public CallAudioController(Activity activity) {
        init(activity);
    }

    private void init(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mLocalPowerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
    }

    public void register() {
        isFirstRegister=true;
        hasRegistered=true;
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegister() {
        hasRegistered=false;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Releases any held lock so the screen is not left off once readings stop arriving.
        setScreenOn();
    }

    public void setAudioPlaying(boolean isAudioPlaying) {
        this.isAudioPlaying = isAudioPlaying;
    }

    public void destroy() {
        if (mSensorManager != null) {
            if (mLocalWakeLock != null) {
                mLocalWakeLock.release();
            }
            mLocalWakeLock = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Logg.i(TAG, "isPlaying:" + isAudioPlaying+"isFirstRegister = "+isFirstRegister);
        // Only the first event after each register is discarded; every later event goes through
        // the checks below.
        if (isFirstRegister) {
            isFirstRegister=false;
            return;
        }
        float[] its = event.values;
        if (its == null) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }
        float max = 0f;
        if (mProximiny != null) {
            max=mProximiny.getMaximumRange();
        }
        Logg.i(TAG, "onSensorChanged:" + its[0]+";max = "+max);
        if (isAudioPlaying) {
            // Exactly 0 counts as near. Any other value counts as far, for example 5.0 on a sensor
            // whose maximum range is 5.0.
            if (its[0] == 0.0) {// 贴近手机
                // Skips acquiring again while a lock is already held, so repeated near readings do
                // not stack acquisitions.
                if (mLocalWakeLock == null) {
                    setScreenOff();
                }

            } else { // 远离手机
                setScreenOn();
            }
        } else {
            // With no audio playing, a near reading changes nothing, but a far one still restores
            // the screen.
            if (its[0] != 0.0) { // 远离手机
                setScreenOn();
            }
        }
    }

    private void setScreenOff() {
        isCasedByWakeLock = true;
        if (mLocalWakeLock == null) {
            mLocalWakeLock = mLocalPowerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CallAudioController");
        }
        if (mLocalWakeLock != null) {
            mLocalWakeLock.acquire();
        }
    }

    private void setScreenOn() {
        isCasedByWakeLock = false;
        if (mLocalWakeLock != null) {
            // With reference counting off, this single release drops the lock fully, however many
            // times it was acquired.
            mLocalWakeLock.setReferenceCounted(false);
            mLocalWakeLock.release();
            mLocalWakeLock = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public boolean isCasedByWakeLock() {
        return isCasedByWakeLock;
    }
    public boolean isHasRegistered() {
        return hasRegistered;
    }
}
