/*
 * A text field with a clear button and an optional cap on input length. The constructor reads the
 * styled attributes into fields first, and only then calls initView, which inflates the layout and
 * applies those values to the EditText and the clear icon. A TextWatcher on the EditText cuts off
 * any text longer than mMaxInputNum and can show a toast when it does. Otherwise it passes the
 * change on to the InputStateListener and shows or hides the icon to match the text. Tapping the
 * icon empties the field through clearInput.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ToastUtil;

/**
 * 带清除按钮的输入框，可限制最大输入字数
 */
public class ClearableEditTextView extends FrameLayout implements View.OnClickListener {
    private ImageView ivClear;
    private EditText etInput;
    private int mClearIconRes;
    private int mTextSize;
    private String mHintText, mText;
    private int mHintColor, mTextColor;
    private int mMaxInputNum;
    InputStateListener mListener;
    private boolean showToast;
    private String mToastStr;

    public ClearableEditTextView(@NonNull Context context) {
        this(context, null);
    }

    public ClearableEditTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditTextView(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute is first checked as a resource reference: a positive id is resolved
        // through resources, otherwise the literal value is read. That is why tempResId is reused
        // for every lookup.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.chatui_ClearableEditTextView);
        if (null != typedArray) {
            mClearIconRes = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_icon_clear,
                    R.drawable.chatui_icon_et_clear);
            int tempResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_text_size, 0);
            // A value of 0 means no size was given, and initView then keeps the layout's own text
            // size.
            mTextSize = tempResId > 0 ? context.getResources().getDimensionPixelSize(tempResId) : typedArray.getDimensionPixelSize(R.styleable.chatui_ClearableEditTextView_cet_text_size, 0);
            tempResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_hint, 0);
            mHintText = tempResId > 0 ? getContext().getString(tempResId) : typedArray.getString(R.styleable.chatui_ClearableEditTextView_cet_hint);
            tempResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_text, 0);
            mText = tempResId > 0 ? getContext().getString(tempResId) : typedArray.getString(R.styleable.chatui_ClearableEditTextView_cet_text);
            tempResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_toast_text, 0);
            mToastStr = tempResId > 0 ? getContext().getString(tempResId) : typedArray.getString(R.styleable.chatui_ClearableEditTextView_cet_toast_text);
            showToast = typedArray.getBoolean(R.styleable.chatui_ClearableEditTextView_cet_show_toast, false);
            tempResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_text_color, 0);
            mTextColor = tempResId > 0 ? ContextCompat.getColor(getContext(), tempResId) : typedArray.getColor(R.styleable.chatui_ClearableEditTextView_cet_text_color, ResourcesCompat.getColor(getResources(), R.color.chatui_black_394043, null));
            tempResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_hint_color, 0);
            mHintColor = tempResId > 0 ? ContextCompat.getColor(getContext(), tempResId) : typedArray.getColor(R.styleable.chatui_ClearableEditTextView_cet_hint_color, ResourcesCompat.getColor(getResources(), R.color.chatui_chat_input_hint, null));
            // 0 or any negative value turns the length cap off, because the watcher checks
            // mMaxInputNum > 0.
            mMaxInputNum = typedArray.getInt(R.styleable.chatui_ClearableEditTextView_cet_max_input, 0);
            typedArray.recycle();
        }
        initView();
    }

    /**
     * Only the EditText is disabled. While it is disabled, the watcher stops changing the clear
     * icon's visibility.
     */
    public void setEnable(boolean enable) {
        etInput.setEnabled(enable);
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.chatui_edit_text_view_with_clear, this);
        etInput = findViewById(R.id.chatui_et_clearable);
        etInput.setTextColor(mTextColor);
        etInput.setHintTextColor(mHintColor);
        if (!TextUtils.isEmpty(mText)) {
            etInput.setText(mText);
        }
        if (!TextUtils.isEmpty(mHintText)) {
            etInput.setHint(mHintText);
        }
        if (mTextSize > 0) {
            etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        ivClear = findViewById(R.id.chatui_et_clearable_clear);
        ivClear.setImageResource(mClearIconRes);
        ivClear.setOnClickListener(this);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with a cap of 10 and a 13-character paste, only the first 10 characters
                // are kept and the cursor moves to the end. The setText call runs this watcher
                // again with 10 characters, which is no longer over the cap. That inner call
                // notifies the listener and updates the icon, and this outer call then returns.
                if (mMaxInputNum > 0 && !TextUtils.isEmpty(s) && s.length() > mMaxInputNum) {
                    etInput.setText(s.subSequence(0, mMaxInputNum));
                    Selection.setSelection(etInput.getText(), etInput.getText().length());
                    if (showToast) {
                        StringBuilder builder = new StringBuilder("最多只能输入")
                                .append(mMaxInputNum)
                                .append("个字符");
                        // A configured toast text replaces the generated message, which states the
                        // cap.
                        ToastUtil.toast(getContext(), TextUtils.isEmpty(mToastStr) ? builder.toString() : mToastStr);
                    }
                    return;
                }
                if (null != mListener) {
                    mListener.onTextChanged(s, start, before, count);
                }
                // INVISIBLE hides the icon but keeps its space in the layout, so the input does
                // not shift as text appears or disappears.
                if (etInput.isEnabled()) {
                    if (TextUtils.isEmpty(s) || s.length() == 0) {
                        ivClear.setVisibility(INVISIBLE);
                    } else {
                        ivClear.setVisibility(VISIBLE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setInputListener(InputStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The id is checked because this class is the click listener. In this class, only the
        // clear icon is registered.
        if (R.id.chatui_et_clearable_clear == v.getId()) {
            clearInput();
        }
    }

    public String getInputText() {
        return etInput.getText().toString() != null ? etInput.getText().toString() : "";
    }

    public void setText(String str) {
        etInput.setText(str);
    }

    public interface InputStateListener {
        void onTextChanged(CharSequence text, int start, int before, int count);
    }

    private void clearInput() {
        // Setting empty text fires the watcher, which makes the icon INVISIBLE when the field is
        // enabled. The GONE set afterwards wins and also frees the icon's space.
        etInput.setText("");
        ivClear.setVisibility(GONE);
    }
}
