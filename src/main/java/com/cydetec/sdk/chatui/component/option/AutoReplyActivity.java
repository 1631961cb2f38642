/*
 * Edits the auto-reply setting: an on/off switch, a wait time set by step buttons, and reply text
 * of at most 70 characters. Four fields hold the working state. They start from the
 * MsgOptionsConfigSP cache, and a successful server query then overwrites the fields, the views
 * and the cache. Toggling the switch or saving the text sends all four fields through
 * setAutoReply, and the cache is written only on success; a failed save with toasts on restores
 * the switch and text from cache values read before the request. Wait-time steps only change the
 * fields and label, and are sent in onDestroy when they differ from the cache.
 */
package com.cydetec.sdk.chatui.component.option;

import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AutoReplyBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 自动回复界面
 */

public class AutoReplyActivity extends ChatUiBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    // 自动回复内容的最大字数
    private final static int TOTAL_NUM = 70;

    private EditText et_reply_content;
    /**
     * Reply text as last loaded or saved; the watcher shows btn_edit only while the box text
     * differs from it.
     */
    private String mAutoReplyContent;
    /**
     * Wait in whole minutes; 0 switches the label to the seconds value, and the step buttons keep
     * it between 0 and 10.
     */
    private int mAutoReplyTimeMin;
    private int mAutoReplyTimeSec;
    private boolean mIsAutoReply;
    private LinearLayout ll_auto_reply;
    private TextView btn_edit;
    private TextView tv_num;
    private CheckBox cb_reply;
    private ImageView btn_add_min;
    private ImageView btn_sub_min;
    private TextView tv_auto_reply_min;

    private ModalLoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_setting_auto_reply);
        // Views are bound before the settings load, since the load's callbacks write to them.
        bindView();
        // Cached values fill the fields at once; the server reply is posted to the main thread by
        // observeOn, so it runs only after onCreate and initView have finished.
        getAutoReplySetting();
        // Shows the cached values, so the screen is filled even if the query fails or the device
        // is offline.
        initView();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoReplyExposure();
    }

    private void bindView() {
        ll_auto_reply = (LinearLayout) findViewById(R.id.ll_auto_reply);
        cb_reply = (CheckBox) findViewById(R.id.cb_reply);
        btn_add_min = (ImageView) findViewById(R.id.btn_add_min);
        btn_sub_min = (ImageView) findViewById(R.id.btn_sub_min);
        tv_auto_reply_min = (TextView) findViewById(R.id.tv_auto_reply_min);
        btn_edit = (TextView) findViewById(R.id.btn_edit);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_reply_content = (EditText) findViewById(R.id.et_reply_content);
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_title_set_auto_reply));

        btn_edit.setOnClickListener(this);
        btn_sub_min.setOnClickListener(this);
        btn_add_min.setOnClickListener(this);

        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView loginOutBtn = findView(R.id.base_title_right_text_btn);
        loginOutBtn.setVisibility(View.GONE);
        cb_reply.setOnCheckedChangeListener(this);
        et_reply_content.setOnClickListener(this);
        et_reply_content.addTextChangedListener(mReplyContentWatcher);
        // The setChecked in initReplyData sends nothing, because onCheckedChanged ignores changes
        // made while the switch isn't pressed.
        initReplyData(mAutoReplyTimeMin, mAutoReplyTimeSec, mAutoReplyContent);
    }

    /**
     * On each ACTION_DOWN, a touch outside the focused EditText hides the keyboard; the event is
     * always passed on, so the tapped view still receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds, and also shows the cursor for touches inside and hides it for touches outside. The
     * bounds are strict, so a touch exactly on an edge counts as outside; a box at left 40, top
     * 300, 600 by 120 keeps touches with 40 < x < 640 and 300 < y < 420.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                ((EditText) v).setCursorVisible(true);
                return false;
            } else {
                ((EditText) v).setCursorVisible(false);
                return true;
            }
        }
        return false;
    }

    //隐藏键盘
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Pushes state into the views; time and content come in as arguments, while the switch state
     * is read from mIsAutoReply. Setting the text fires the watcher, which hides btn_edit when the
     * text equals mAutoReplyContent.
     */
    private void initReplyData(int time, int sec, String content) {
        ll_auto_reply.setVisibility(mIsAutoReply ? View.VISIBLE : View.GONE);
        cb_reply.setChecked(mIsAutoReply);
        updateReplyTime(time, sec);
        updateReplyContent(content);
        tv_num.setText(et_reply_content.getText().toString().length() + "/" + TOTAL_NUM);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();

        } else if (id == R.id.btn_add_min) {
            // Each action first checks connectivity and stops with the save-failed toast when
            // offline.
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.toast(this, getString(R.string.chatui_chat_save_fail_hint));
                return;
            }
            // Up step, allowed below 10 minutes. From 0 minutes (seconds mode) the seconds are
            // reset, so 0 min 30 s becomes 1 min 0 s, while 3 minutes becomes 4. The new time is
            // only shown here and is sent from onDestroy.
            if (mAutoReplyTimeMin < 10) {
                if (mAutoReplyTimeMin < 1) {
                    mAutoReplyTimeSec = 0;
                }
                mAutoReplyTimeMin++;
                updateReplyTime(mAutoReplyTimeMin, mAutoReplyTimeSec);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageAutoItemClick(String.valueOf(2), getString(R.string.chatui_add));
            }

        } else if (id == R.id.btn_sub_min) {
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.toast(this, getString(R.string.chatui_chat_save_fail_hint));
                return;
            }
            // Down step: above 1 minute it subtracts one; from 1 minute it switches to seconds
            // mode as 0 min 30 s; at 0 nothing changes, so 30 seconds is the floor.
            if (mAutoReplyTimeMin > 1) {
                mAutoReplyTimeMin--;
                updateReplyTime(mAutoReplyTimeMin, mAutoReplyTimeSec);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageAutoItemClick(String.valueOf(2), getString(R.string.chatui_sub));

            } else if (mAutoReplyTimeMin == 1) {
                mAutoReplyTimeMin--;
                mAutoReplyTimeSec = 30;
                updateReplyTime(mAutoReplyTimeMin, mAutoReplyTimeSec);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageAutoItemClick(String.valueOf(2), getString(R.string.chatui_sub));
            }
        } else if (id == R.id.btn_edit) {
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.toast(this, getString(R.string.chatui_chat_save_fail_hint));
                return;
            }
            // Validates and normalizes the text, then sends the whole setting with toasts on.
            setReplyContent();
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageSaveClick();
        } else if (id == R.id.et_reply_content) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageAutoItemClick(String.valueOf(3), null);
        }
    }

    private void setReplyContent() {
        if (saveAutoReplyContent()) {
            saveAutoReplySetting(true);
        }
    }

    /**
     * Returns whether the text may be sent, and sets mAutoReplyContent to what will be sent. Empty
     * or whitespace-only input is replaced by the default reply text, whatever its length.
     */
    private boolean saveAutoReplyContent() {
        if (TextUtils.isEmpty(StringUtil.trim(et_reply_content.getText().toString()))) {//输入空格或者空白
            // The field is assigned before the box is updated, so the watcher sees equal strings
            // and hides btn_edit.
            mAutoReplyContent = getString(R.string.chatui_chat_reply_content_default);
            updateReplyContent(mAutoReplyContent);
            return true;
        }
        // The limit is checked on the untrimmed text, so 68 characters plus 3 trailing spaces (71)
        // is rejected even though the trimmed text would fit.
        if (et_reply_content.getText().toString().length() > TOTAL_NUM) {
            ToastUtil.toast(this, R.string.chatui_text_beyond_limit);
            return false;
        }
        mAutoReplyContent = StringUtil.trim(et_reply_content.getText().toString());
        return true;
    }

    private void updateReplyContent(String content) {
        et_reply_content.setText(content);
    }

    private void updateReplyTime(int time, int sec) {
        // Below one minute the label shows the seconds value, otherwise the minutes value alone.
        if (time < 1) {
            tv_auto_reply_min.setText(getString(R.string.chatui_second_unit, sec));
        } else {
            tv_auto_reply_min.setText(getString(R.string.chatui_minute_unit, time));
        }
    }

    TextWatcher mReplyContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            btn_edit.removeTextChangedListener(this);
            if (TextUtils.equals(s.toString(), mAutoReplyContent)) {
                btn_edit.setVisibility(View.GONE);
            } else {
                btn_edit.setVisibility(View.VISIBLE);
            }
            btn_edit.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
            tv_num.setText(s.toString().length() + "/" + TOTAL_NUM);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes not made by touch, such as setChecked from initReplyData, so loading
        // settings does not start a save.
        if (!buttonView.isPressed()) {
            Logg.i(TAG, "onCheckedChanged: !buttonView.isPressed");
            return;
        }
        int id = buttonView.getId();
        if (id == R.id.cb_reply) {
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.toast(this, getString(R.string.chatui_chat_save_fail_hint));
                // Offline: the switch is flipped back without another callback, and nothing is
                // sent.
                toggleSwitch(cb_reply);
                return;
            }
            mIsAutoReply = isChecked;
            ll_auto_reply.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Sends the current time and mAutoReplyContent, not any unsaved text still in the box.
            saveAutoReplySetting(true);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageAutoItemClick(String.valueOf(1), getAutoCheckString(isChecked));
        }
    }

    /**
     * Sends all four fields; on success it writes them to the cache and hides the save button. On
     * failure with isShowToast, switch and text are restored from values read before the request
     * and a toast is shown; without it, the failure is only logged. onDestroy passes false, so a
     * closing screen gets no toast or rollback.
     */
    private void saveAutoReplySetting(final boolean isShowToast) {
        // 前置：用来出错后的还原
        final boolean preAutoReplySwitch = MsgOptionsConfigSP.getInstance().getAutoReplySwitcher();
        final String preAutoReplyContent = MsgOptionsConfigSP.getInstance().getAutoReplyContent(this);
        showLoadingView();
        IMNetManager.getInstance()
                .createApi(MsgOptionAPI.class)
                .setAutoReply(mIsAutoReply ? 1 : 0, mAutoReplyTimeMin, mAutoReplyContent, mAutoReplyTimeSec)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        dismissLoadingView();
                        // A non-null response with errno 0 counts as success; anything else takes
                        // the failure path.
                        if (response != null && response.errno == 0) {
                            MsgOptionsConfigSP.getInstance().setAutoReplySwitcher(mIsAutoReply);
                            MsgOptionsConfigSP.getInstance().setAutoReplyTime(mAutoReplyTimeMin);
                            MsgOptionsConfigSP.getInstance().setAutoReplyTimeSec(mAutoReplyTimeSec);
                            MsgOptionsConfigSP.getInstance().setAutoReplyContent(mAutoReplyContent);
                            Logg.e(TAG, "saveAutoReplySetting success");
                            if (isShowToast) {
                                ToastUtil.toast(AutoReplyActivity.this, R.string.chatui_save_success);
                            }
                            btn_edit.setVisibility(View.GONE);
                        } else {
                            Logg.e(TAG, "saveAutoReplySetting error, result null");
                            if (isShowToast) {
                                // 恢复至初始状态
                                refreshAutoReplySettingsView(preAutoReplySwitch, preAutoReplyContent);
                                ToastUtil.toast(AutoReplyActivity.this, R.string.chatui_chat_save_fail_hint);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingView();
                        Logg.e(TAG, "saveAutoReplySetting exception : ", throwable);
                        if (isShowToast) {
                            // 恢复至初始状态
                            refreshAutoReplySettingsView(preAutoReplySwitch, preAutoReplyContent);
                            ToastUtil.toast(AutoReplyActivity.this, R.string.chatui_chat_save_fail_hint);
                        }
                    }
                });
    }

    /**
     * Restores mIsAutoReply and the switch, and restores the text only when the trimmed box text
     * differs from the cached value.
     */
    private void refreshAutoReplySettingsView(boolean preAutoReplySwitch, String preAutoReplyContent) {
        mIsAutoReply = preAutoReplySwitch;
        // 设置开关
        if (cb_reply.isChecked() != preAutoReplySwitch) {
            // toggleSwitch flips the box without running onCheckedChanged, so the rollback does
            // not send another save.
            toggleSwitch(cb_reply);
        }
        // 设置自动回复内容
        if (!TextUtils.equals(StringUtil.trim(et_reply_content.getText().toString()), preAutoReplyContent)) {
            et_reply_content.setText(preAutoReplyContent);
            btn_edit.setVisibility(View.GONE);
        }
        ll_auto_reply.setVisibility(preAutoReplySwitch ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换开关状态，切换期间不触发onCheckedChanged
     */
    private void toggleSwitch(CheckBox cb_reply) {
        // The listener is removed for the flip and added back after it, so onCheckedChanged does
        // not run for this change.
        cb_reply.setOnCheckedChangeListener(null);
        cb_reply.toggle();
        cb_reply.setOnCheckedChangeListener(this);
        cb_reply.setEnabled(true);
    }

    /**
     * Fills the fields from the cache, then asks the server. On success, the reply's enable (1
     * means on), wait, wait_sec and content replace the fields, are shown and are cached. A
     * failure or error reply is only logged, leaving the cached values on screen.
     */
    private void getAutoReplySetting() {
        mAutoReplyTimeMin = MsgOptionsConfigSP.getInstance().getAutoReplyTime();
        mAutoReplyTimeSec = MsgOptionsConfigSP.getInstance().getAutoReplyTimeSec();
        mAutoReplyContent = MsgOptionsConfigSP.getInstance().getAutoReplyContent(this);
        mIsAutoReply = MsgOptionsConfigSP.getInstance().getAutoReplySwitcher();
        showLoadingView();
        IMNetManager.getInstance()
                .createApi(MsgOptionAPI.class)
                .queryAutoReply()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AutoReplyBean>>() {
                    @Override
                    public void call(BaseResponse<AutoReplyBean> baseResponseInfo) {
                        dismissLoadingView();
                        if (baseResponseInfo != null && baseResponseInfo.errno == 0 && baseResponseInfo.data != null) {
                            Logg.e(TAG, "getAutoReplySetting success : baseResponseInfo = " + baseResponseInfo.data.toString());
                            mIsAutoReply = baseResponseInfo.data.enable == 1;
                            mAutoReplyTimeMin = baseResponseInfo.data.wait;
                            mAutoReplyTimeSec = baseResponseInfo.data.wait_sec;
                            mAutoReplyContent = baseResponseInfo.data.content;
                            initReplyData(mAutoReplyTimeMin, mAutoReplyTimeSec, mAutoReplyContent);
                            MsgOptionsConfigSP.getInstance().setAutoReplySwitcher(mIsAutoReply);
                            MsgOptionsConfigSP.getInstance().setAutoReplyTime(mAutoReplyTimeMin);
                            MsgOptionsConfigSP.getInstance().setAutoReplyTimeSec(mAutoReplyTimeSec);
                            MsgOptionsConfigSP.getInstance().setAutoReplyContent(mAutoReplyContent);
                        } else {
                            Logg.e(TAG, "getAutoReplySetting error, result null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingView();
                        Logg.e(TAG, "getAutoReplySetting exception : ", throwable);
                    }
                });
    }

    private void showLoadingView() {
        // Creates and shows the dialog only when none exists yet and the activity is not
        // finishing.
        if (null == mLoadingView && !isFinishing()) {
            mLoadingView = new ModalLoadingView(this);
            mLoadingView.show();
        }
    }

    private void dismissLoadingView() {
        // Does nothing when no dialog was made or it is already hidden, so both the success and
        // error paths can call it.
        if (null != mLoadingView && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Time changes are sent only here, and only when minutes or seconds differ from the cache;
        // the switch and text are saved when they change.
        if (mAutoReplyTimeMin != MsgOptionsConfigSP.getInstance().getAutoReplyTime() ||
                mAutoReplyTimeSec != MsgOptionsConfigSP.getInstance().getAutoReplyTimeSec()) {
            saveAutoReplySetting(false);
        }
        dismissLoadingView();
        super.onDestroy();
    }

    private String getAutoCheckString(boolean check) {
        return check ? getString(R.string.chatui_open) : getString(R.string.chatui_close);
    }
}
