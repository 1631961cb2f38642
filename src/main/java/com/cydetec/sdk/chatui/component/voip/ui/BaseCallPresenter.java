package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.CallMgr;

/**
 * The call screen's actions: ring, leave, minimise, microphone, hands-free, hang up and switch to
 * a phone call. The call itself is driven through CallMgr.
 */
public abstract class BaseCallPresenter<V extends BaseCallActivity> implements VoiceCallIconCallback {
    private static final String TAG = "BaseCallPresenter";
    private V mView;
    private MediaPlayer mMediaPlayer;
    private boolean mIsMute;

    void attachView(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /**
     * Loops the call ring on the voice call stream until stopRing.
     */
    public void playRing() {
        if (mMediaPlayer != null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor afd = mView.getAssets().openFd("call_music.mp3")) {
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Logg.e(TAG, "playRing exception", e);
        }
    }

    public void stopRing() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logg.e(TAG, "stopRing: " + e);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Leaves the call screen.
     */
    public void exitCall() {
        stopRing();
        mView.finish();
    }

    /**
     * Leaves the screen while the call goes on (it is reopened from the chat); without the
     * overlay permission the user is asked for it first.
     */
    public void checkPermissionAndSmall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mView)) {
            mView.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + mView.getPackageName())));
            return;
        }
        mView.finish();
    }

    @Override
    public void onConcelIconClick() {
        mView.setIconClickable(false);
        CallMgr.getInstance().cancelCall();
    }

    @Override
    public void onHangUpIconClick() {
        mView.setIconClickable(false);
        CallMgr.getInstance().endCall();
    }

    @Override
    public void onHandsFreeIconClick() {
        boolean open = !CallMgr.getInstance().isSpeakerMode();
        CallMgr.getInstance().enableSpeaker(open);
        mView.updateOpenHandsFreeIcon(open);
    }

    public void onMicIconClick() {
        mIsMute = !mIsMute;
        CallMgr.getInstance().enableMic(!mIsMute);
        mView.updateMicIcon(mIsMute);
    }

    @Override
    public void onSwitchToPhoneCallIconClick() {
        switchToPhoneCall(mView.mPhoneNum);
    }

    /**
     * Ends the voice call (whether still ringing or talking) and opens the dialer with the number.
     */
    public void switchToPhoneCall(String phoneNum) {
        CallMgr.getInstance().cancelCall();
        CallMgr.getInstance().endCall();
        if (!TextUtils.isEmpty(phoneNum)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mView.startActivity(intent);
        }
        exitCall();
    }
}
