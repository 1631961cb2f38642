/*
 * Routes voice-message playback between the earpiece and the speaker, driven by the proximity
 * sensor. The owner calls register to start listening and unRegister to stop. setAudioPlaying
 * tells it whether a message is playing, and sensor events are ignored while nothing plays.
 * useSpeaker is the single place that changes audio routing. It also updates the static
 * AudioMsgHelper.sIsEarpieceMode flag, which isCasedByWakeLock reads together with the playing
 * state. destroy unregisters and returns playback to the speaker.
 */
package com.cydetec.sdk.chatui.conv.chat.media;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.AudioMsgHelper;

/**
 * While a voice message plays, holding the phone to the ear (proximity sensor near) switches
 * playback to the earpiece, and taking it away back to the speaker.
 */
public class ChatAudioController implements SensorEventListener {
    private final SensorManager mSensorManager;
    private final Sensor mProximity;
    private final AudioManager mAudioManager;
    private boolean mPlaying;
    private boolean mRegistered;

    public ChatAudioController(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no proximity sensor; register then does nothing, so playback
        // stays on whatever route was last set.
        mProximity = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void register() {
        // mRegistered makes repeated register calls no-ops and pairs each registration with one
        // unregisterListener call in unRegister.
        if (mProximity != null && !mRegistered) {
            mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
            mRegistered = true;
        }
    }

    public void unRegister() {
        if (mRegistered) {
            mSensorManager.unregisterListener(this);
            mRegistered = false;
        }
    }

    /** Playing through the earpiece because the phone is at the ear: the sensor must stay on. */
    public boolean isCasedByWakeLock() {
        return mPlaying && AudioMsgHelper.sIsEarpieceMode;
    }

    public void setAudioPlaying(boolean isPlaying, boolean unregisterSen) {
        mPlaying = isPlaying;
        // A stop without unregisterSen leaves the current route, earpiece or speaker, as it is.
        if (!isPlaying && unregisterSen) {
            useSpeaker(true);
        }
    }

    public void destroy() {
        unRegister();
        useSpeaker(true);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!mPlaying) {
            return;
        }
        // A proximity sensor reports distance in values[0], and a reading below its maximum range
        // counts as near. For a sensor with range 5, a reading of 0 is near and moves playback to
        // the earpiece, while a reading of 5 moves it back to the speaker.
        boolean near = event.values[0] < mProximity.getMaximumRange();
        useSpeaker(!near);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void useSpeaker(boolean speaker) {
        AudioMsgHelper.sIsEarpieceMode = !speaker;
        if (mAudioManager != null) {
            // Earpiece playback uses communication mode with the speakerphone off; speaker
            // playback restores normal mode with the speakerphone on.
            mAudioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setSpeakerphoneOn(speaker);
        }
    }
}
