/*
 * A bottom dialog with a title and a text field for entering a message, with a running character
 * count shown against 50. The confirm button passes the current text to the Callback and then
 * closes the dialog, while cancel only closes it. The dialog is itself the field's TextWatcher,
 * and afterTextChanged enables or disables the confirm button depending on whether the field is
 * empty.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.DialogUtil;

public class AccuseIntputMsgBottomDialog extends Dialog implements View.OnClickListener, TextWatcher {

    /**
     * Used only as the denominator in the counter text.
     */
    private static final int TOTAL_NUM = 50;
    private final Callback buttonConfirmCallback;
    private RelativeLayout rl_base_dialog;
    private TextView tv_dialog_title;
    private TextView mBottomTextView;
    private EditText mEtContent;
    private TextView mTvNum;

    private String mTitle;
    private String mCurContent;

    public AccuseIntputMsgBottomDialog(Context context, String title, String curContent, Callback callback) {
        super(context, R.style.chatui_dialog_bottom);
        this.mTitle = title;
        this.mCurContent = curContent;
        this.buttonConfirmCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogUtil.setupFullScreen(this);
        this.setContentView(R.layout.chatui_dialog_accuse_input_msg);
        initView();
        initData();
    }

    public void initView() {
        rl_base_dialog = (RelativeLayout) findViewById(R.id.chatui_base_dialog);
        tv_dialog_title = (TextView) findViewById(R.id.chatui_tv_dialog_title);
        mBottomTextView = (TextView) findViewById(R.id.chatui_tv_bottom_button);
        mEtContent = findViewById(R.id.et_content);
        mTvNum = findViewById(R.id.tv_num);
        mTvNum.setText("0/" + TOTAL_NUM);
        // The watcher is added before the prefill so that setText runs afterTextChanged, and the
        // counter and button then match the existing text.
        mEtContent.addTextChangedListener(this);
        if (!TextUtils.isEmpty(mCurContent)) {
            mEtContent.setText(mCurContent);
        }
        // The cursor goes to the length of the text as returned by StringUtil.trim, which never
        // exceeds the field length, so the selection stays in range.
        mEtContent.setSelection(StringUtil.trim(mEtContent.getText().toString()).length());
        tv_dialog_title.setText(mTitle);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void initData() {
        rl_base_dialog.setOnClickListener(this);
        mBottomTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chatui_tv_bottom_button) {
            if (null != buttonConfirmCallback) {
                // Passes the raw field text, untrimmed, to updateDate, and this happens before the
                // dialog closes.
                buttonConfirmCallback.updateDate(mEtContent.getText().toString());
            }
            dismiss();
        } else if (view.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = mEtContent.getText().toString();
        // Counts the whole field's characters; for example, "hello" shows 5/50.
        mTvNum.setText(str.length() + "/" + TOTAL_NUM);
        if (str == null || str.length() == 0) {
            // An empty field both disables the button and removes its listener, so a tap cannot
            // reach the confirm branch of onClick. Typing any text restores both.
            mBottomTextView.setEnabled(false);
            mBottomTextView.setOnClickListener(null);
        } else {
            mBottomTextView.setEnabled(true);
            mBottomTextView.setOnClickListener(this);
        }
    }

    public interface Callback {
        void updateDate(String content);
    }
}
