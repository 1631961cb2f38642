/*
 * A text button that, once started, disables itself and shows the seconds left for a set duration
 * (60 by default), then restores its earlier text and re-enables itself. A non-null timer marks a
 * running countdown, and detaching from the window ends it.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetec.sdk.uc.R;

/**
 * 获取验证码按钮：点击后倒计时，期间不可点
 */
public class TimeCountDownTextView extends TextView {
    private int mDuration = 60;
    private CountDownTimer mTimer;
    private CharSequence mText;

    public TimeCountDownTextView(Context context) {
        super(context);
    }

    public TimeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeDuration(int seconds) {
        mDuration = seconds;
    }

    public void startCountDow() {
        // Ending any earlier countdown first also restores its saved text, so the text saved next
        // is the original label and not a count.
        stopCountDown();
        mText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(mDuration * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,400 ms left shows 60, and 58,001 ms shows 59.
                setText(getContext().getString(R.string.uc_login_count_down, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    public void stopCountDown() {
        if (mTimer == null) {
            return;
        }
        mTimer.cancel();
        mTimer = null;
        setText(mText);
        setEnabled(true);
    }

    public boolean isCounting() {
        return mTimer != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            stopCountDown();
        }
    }
}
