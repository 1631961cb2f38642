/*
 * A horizontal row built in code from a phone field (phone keyboard, at most 11 characters) and a
 * countdown button for requesting a code. Typing enables the button only when no countdown runs
 * and the text passes StringUtils.isPhoneNum. Clicking the button starts the countdown and then
 * forwards the click. Text changes and clicks both go to one optional listener that is set later.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.util.StringUtils;

/**
 * 手机号输入与获取验证码按钮；getAuthCode 返回输入的手机号
 */
public class AuthCodeLayout extends LinearLayout {

    /**
     * Callbacks forwarded from the phone field's text changes and from the code button's clicks.
     */
    public interface AuthCodeViewStateListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void onClick(View v);
    }

    private final EditText mPhone;
    private final TimeCountDownTextView mCodeBtn;
    private AuthCodeViewStateListener mListener;

    public AuthCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPhone = new EditText(context);
        mPhone.setHint(R.string.uc_login_phone_hint);
        mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        addView(mPhone, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mCodeBtn = new TimeCountDownTextView(context);
        mCodeBtn.setText(R.string.uc_login_get_authcode);
        mCodeBtn.setTextColor(getResources().getColor(R.color.uc_login_link));
        addView(mCodeBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a countdown runs, the countdown owns the enabled state: it disables the
                // button and re-enables it on stop. Without this check, an edit could re-enable
                // the button mid-countdown.
                if (!mCodeBtn.isCounting()) {
                    mCodeBtn.setEnabled(StringUtils.isPhoneNum(s.toString()));
                }
                if (mListener != null) {
                    mListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCodeBtn.setOnClickListener(v -> {
            // The countdown starts before the listener runs, so a listener that calls
            // enableAuthCodeView(true) after a failed request ends the countdown at once.
            mCodeBtn.startCountDow();
            if (mListener != null) {
                mListener.onClick(v);
            }
        });
    }

    public void setAuthCodeViewListener(AuthCodeViewStateListener listener) {
        mListener = listener;
    }

    public String getAuthCode() {
        return mPhone.getText().toString();
    }

    public void setAuthCode(String phone) {
        mPhone.setText(phone);
    }

    /**
     * Disables the button only; a running countdown keeps going and re-enables the button when it
     * ends.
     */
    public void disAbleAuthCodeView() {
        mCodeBtn.setEnabled(false);
    }

    /**
     * @param stopCountDown ends a running countdown first
     */
    public void enableAuthCodeView(boolean stopCountDown) {
        if (stopCountDown) {
            mCodeBtn.stopCountDown();
        }
        mCodeBtn.setEnabled(true);
    }
}
