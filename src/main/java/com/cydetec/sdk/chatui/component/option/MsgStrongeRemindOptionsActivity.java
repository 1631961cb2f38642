/*
 * Lets the user view and change the strong-reminder settings (on/off switch, frequency strategy,
 * start and end time) and a separate text-to-speech section with its own switch and time window,
 * each saved through a server call. On create, the screen is first bound from the locally stored
 * reminder config or built-in defaults, then refreshed when the server's reminder config and TTS
 * config arrive. Each edit updates the screen at once and sends the new values; a success stores
 * the server's answer locally, and a failure shows a save-failed toast and redraws from the
 * locally stored copy. The TTS section is hidden while reminding is on and the frequency text
 * equals one hard-coded label, and changes that reach that state also switch TTS off on the
 * server. Tips and setting-guide text are HTML whose links are routed either to in-app schemes or
 * to an external URL handler.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.option.bean.TtsConfigBean;
import com.cydetec.sdk.chatui.conv.bean.TimeBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RichTextLinkMovementMethod;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.RichTextTagHandler;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.TTSUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.TimePickerBottomDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 消息强提醒设置
 */

public class MsgStrongeRemindOptionsActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private LinearLayout mFrequencyLinearLayout;
    private TextView mFrequencyValueTextView;
    private LinearLayout mStartTimeLinearLayout;
    private TextView mStartTimeValueTextView;
    private LinearLayout mEndTimeLinearLayout;
    private TextView mEndTimeValueTextView;
    /**
     * The two built-in strategies, the first-strategy item and then the every-message item; index
     * 0 supplies the frequency text when no stored strategy is switched on, and the whole list is
     * used when no strategy list is stored.
     */
    private List<StrongeRemindOptionBean.StrategyBean> defaultFrequencyItems;
    /**
     * Main reminder switch; its checked state gates the frequency and time rows and, with the
     * frequency text, decides whether the TTS section is shown.
     */
    private CheckBox mStrongeRemindCb;
    private TextView mInstructions;
    /**
     * TTS section containers; ll_tts_setting is hidden or shown as a whole by resetTts, while the
     * two time rows open pickers.
     */
    private LinearLayout ll_tts_setting, ll_tts_start_time, ll_tts_end_time;
    private CheckBox cb_tts;
    /**
     * The two TTS time text views are also the source of truth for setTtsConfig, which reads the
     * times back from their displayed text.
     */
    private TextView tv_tts_ringtone_audition, tv_tts_start_time, tv_tts_end_time, tv_tts_tips;

    /**
     * Starts this screen with a plain explicit intent; no extras are passed, so all state comes
     * from local storage and the server.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MsgStrongeRemindOptionsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_stronge_remind_options);
        // initView must run before bindView because bindView reads the views and
        // defaultFrequencyItems created there; bindView shows stored or default values
        // immediately, and the two requests then overwrite them when the server replies.
        initView();
        bindView();
        requestStrongeRemindOptionConfig();
        fetchTtsConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops any TTS audio started by the audition button, so playback begun on this screen is
        // halted when it is destroyed.
        TTSUtil.stopPlay();
        super.onDestroy();
    }

    private void initView() {
        TextView centerTitle = findView(R.id.base_title_center_title);
        centerTitle.setText(getString(R.string.chatui_conversation_stronge_remind_options));

        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStrongeRemindCb = findView(R.id.cb_stronge_remind);

        mFrequencyLinearLayout = findView(R.id.chatui_msg_options_stronge_remind_frequency);
        mFrequencyValueTextView = findView(R.id.chatui_msg_options_stronge_remind_frequency_value);

        mStartTimeLinearLayout = findView(R.id.chatui_msg_options_stronge_remind_start_time);
        mStartTimeValueTextView = findView(R.id.chatui_msg_options_stronge_remind_start_time_value);

        mEndTimeLinearLayout = findView(R.id.chatui_msg_options_stronge_remind_end_time);
        mEndTimeValueTextView = findView(R.id.chatui_msg_options_stronge_remind_end_time_value);
        mInstructions = findView(R.id.chatui_msg_options_stronge_remind_instructions);

        mFrequencyLinearLayout.setOnClickListener(this);
        mStartTimeLinearLayout.setOnClickListener(this);
        mEndTimeLinearLayout.setOnClickListener(this);
        mStrongeRemindCb.setOnClickListener(this);

        // Built here rather than lazily because getMsgConfigStrongeRemind and getStrategy fall
        // back to this list and are called from bindView right after initView.
        defaultFrequencyItems = new ArrayList<>();
        defaultFrequencyItems.add(StrongeRemindOptionBean.buildFirstStrategy());
        defaultFrequencyItems.add(StrongeRemindOptionBean.buildEveryStrategy());

        ll_tts_setting = findView(R.id.ll_tts_setting);
        ll_tts_start_time = findView(R.id.ll_tts_start_time);
        ll_tts_end_time = findView(R.id.ll_tts_end_time);
        cb_tts = findView(R.id.cb_tts);
        tv_tts_ringtone_audition = findView(R.id.tv_tts_ringtone_audition);
        tv_tts_start_time = findView(R.id.tv_tts_start_time);
        tv_tts_end_time = findView(R.id.tv_tts_end_time);
        tv_tts_tips = findView(R.id.tv_tts_tips);
        ll_tts_start_time.setOnClickListener(this);
        ll_tts_end_time.setOnClickListener(this);
        cb_tts.setOnClickListener(this);
        tv_tts_ringtone_audition.setOnClickListener(this);

        // The built-in TTS tips string is parsed as HTML by setupView, so any links in it become
        // clickable spans.
        setupView(getString(R.string.chatui_tts_tips),tv_tts_tips);
    }

    private void bindView() {
        // Never null here: getMsgConfigStrongeRemind substitutes a default bean when nothing is
        // stored.
        StrongeRemindOptionBean strongeRemind = getMsgConfigStrongeRemind();
        String endTime = strongeRemind.end_time;
        String startTime = strongeRemind.begin_time;
        List<StrongeRemindOptionBean.StrategyBean> remindItems = strongeRemind.strategy;
        // Any non-zero switch_status counts as on, whereas setupTts and
        // freshStrongRemindOptionsView compare against exactly 1.
        boolean isOn = strongeRemind.switch_status != 0;
        mStrongeRemindCb.setChecked(isOn);
        String remindFrequency = null;
        // The first strategy whose switch_status is 1 supplies the shown frequency; for statuses
        // [0, 0] no item matches and the text of the first default strategy is shown instead.
        for (StrongeRemindOptionBean.StrategyBean remindItem : remindItems) {
            if (remindItem.switch_status == 1) {
                remindFrequency = remindItem.detail;
                break;
            }
        }
        remindFrequency = remindFrequency == null ? defaultFrequencyItems.get(0).detail : remindFrequency;
        mFrequencyValueTextView.setText(remindFrequency);

        // convert2TimeBean can return null; in that case the matching text view simply keeps
        // whatever it showed before.
        TimeBean startTimeValue = TimeBean.convert2TimeBean(startTime);
        TimeBean endTimeValue = TimeBean.convert2TimeBean(endTime);

        if (startTimeValue != null) {
            mStartTimeValueTextView.setText(startTimeValue.format());
        }
        if (endTimeValue != null) {
            mEndTimeValueTextView.setText(endTimeValue.format());
        }

        // The guide text from the config replaces the instructions only when it is non-empty, so
        // an empty value leaves the layout's text in place.
        if (!TextUtils.isEmpty(strongeRemind.setting_guide)) {
            setupView(strongeRemind.setting_guide, mInstructions);
        }

        // Called last because resetTts reads the switch and the frequency text that were just set
        // above.
        resetTts();
    }

    private void resetTts() {
        // The TTS section is hidden only when the main switch is checked and the displayed
        // frequency text equals this literal; since the check reads the text view, callers must
        // update the frequency text before calling.
        if (mStrongeRemindCb.isChecked() && TextUtils.equals("每个用户当天每一条消息",
                mFrequencyValueTextView.getText().toString())) {
            ll_tts_setting.setVisibility(View.GONE);
            tv_tts_tips.setVisibility(View.GONE);
        } else {
            ll_tts_setting.setVisibility(View.VISIBLE);
            tv_tts_tips.setVisibility(View.VISIBLE);
        }
        // Applies the TTS config last stored in ChatUiSp after a successful fetch or save; with
        // nothing stored, the TTS switch and times stay as they are.
        TtsConfigBean configBean = ChatUiSp.getInstance().getTtsConfig();
        if (configBean == null) {
            return;
        }
        setupTts(configBean);
    }

    private StrongeRemindOptionBean getMsgConfigStrongeRemind() {
        // Reads the last saved reminder config; when none exists, a fresh default bean is built
        // with zero values, the two built-in strategies and times formatted from TimeBean(9, 0)
        // and TimeBean(21, 0).
        StrongeRemindOptionBean configBean = UserConfigSP.getInstance(this).getMsgConfigStrongeRemind();
        if (configBean == null) {
            StrongeRemindOptionBean result = new StrongeRemindOptionBean(0, 0, defaultFrequencyItems,
                    new TimeBean(9, 0).format(), new TimeBean(21, 0).format(), null);
            return result;
        }
        return configBean;
    }

    private List<StrongeRemindOptionBean.StrategyBean> getStrategy() {
        List<StrongeRemindOptionBean.StrategyBean> result = getMsgConfigStrongeRemind().strategy;
        // A null stored strategy list falls back to the two built-in items, so the frequency
        // dialog always has entries.
        return result == null ? defaultFrequencyItems : result;
    }

    @Override
    public void onClick(View v) {
        // Every branch that writes to the server first checks connectivity; when offline it shows
        // the save-failed toast and sends nothing.
        int id = v.getId();
        if (id == R.id.chatui_msg_options_stronge_remind_frequency) {
            if (!NetworkUtil.isConnected(MsgStrongeRemindOptionsActivity.this)) {
                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                return;
            }
            // The frequency and time rows only open their pickers while the main switch is
            // checked; otherwise a hint toast is shown.
            if (mStrongeRemindCb.isChecked()) {
                //提醒频率展示页
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(
                        String.valueOf(2), null);
                // Analytics item codes sent as strings by this handler: 1 for the switch, 2 for
                // frequency, 3 for start time, 4 for end time.
                showChooseFrequencyDialog();
            } else {
                ToastUtil.toast(this, R.string.chatui_msg_options_strong_remind_close_hint);
            }
        } else if (id == R.id.chatui_msg_options_stronge_remind_start_time) {
            if (!NetworkUtil.isConnected(MsgStrongeRemindOptionsActivity.this)) {
                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                return;
            }
            if (mStrongeRemindCb.isChecked()) {
                //提醒开始时间展示页
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(
                        String.valueOf(3), null);
                TimePickerBottomDialog dialog = new TimePickerBottomDialog(MsgStrongeRemindOptionsActivity.this);
                // Times passed to the picker come from the stored config, not from the text views:
                // the saved end time goes to withEndTime and the saved begin time is the default
                // selection.
                dialog.setTimeFormatter(TimePickerBottomDialog.thirtyMinuteTimeFormatter)
                        .setUserMode(5)
                        .withEndTime(TimeBean.convert2TimeBean(getMsgConfigStrongeRemind().end_time))
                        .setDefaultTime(TimeBean.convert2TimeBean(getMsgConfigStrongeRemind().begin_time))
                        .withTitle(getString(R.string.chatui_msg_options_stronge_remind_start_time_title))
                        .withFinishBtnClickCallback(new TimePickerBottomDialog.Callback() {
                            @Override
                            public void updateTime(TimeBean timeBean) {
                                //提醒开始时间点击完成按钮
                                ChatUiSdk.getChatStatisticalAnalysisDependency()
                                        .onStrongeRemindOptionPageTimeDialogClick(String.valueOf(1),
                                                getString(R.string.chatui_finish),
                                                timeBean.format());
                                // The new time is shown first, then written into the stored bean's
                                // begin_time and the whole bean is sent; a failed save redraws the
                                // screen from the local copy.
                                mStartTimeValueTextView.setText(timeBean.format());
                                StrongeRemindOptionBean bean = getMsgConfigStrongeRemind();
                                bean.begin_time = timeBean.format();
                                setStrongeRemindOptionConfig(bean);
                            }
                        });
                // Cancelling only reports analytics, using dialog code 1 for the start-time picker
                // and no value.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //提醒开始时间点击取消按钮
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onStrongeRemindOptionPageTimeDialogClick(String.valueOf(1),
                                        getString(R.string.chatui_cancel),
                                        null);
                    }
                });
                dialog.show();
            } else {
                ToastUtil.toast(this, R.string.chatui_msg_options_strong_remind_close_hint);
            }
        } else if (id == R.id.chatui_msg_options_stronge_remind_end_time) {
            if (!NetworkUtil.isConnected(MsgStrongeRemindOptionsActivity.this)) {
                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                return;
            }
            if (mStrongeRemindCb.isChecked()) {
                //提醒结束时间展示页
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(
                        String.valueOf(4), null);
                TimePickerBottomDialog dialog = new TimePickerBottomDialog(MsgStrongeRemindOptionsActivity.this);
                // Mirror of the start-time branch: the saved begin time goes to withStartTime, the
                // saved end time is the default, and analytics uses dialog code 2.
                dialog.setTimeFormatter(TimePickerBottomDialog.thirtyMinuteTimeFormatter)
                        .setUserMode(5)
                        .withStartTime(TimeBean.convert2TimeBean(getMsgConfigStrongeRemind().begin_time))
                        .setDefaultTime(TimeBean.convert2TimeBean(getMsgConfigStrongeRemind().end_time))
                        .withTitle(getString(R.string.chatui_msg_options_stronge_remind_end_time_title))
                        .withFinishBtnClickCallback(new TimePickerBottomDialog.Callback() {
                            @Override
                            public void updateTime(TimeBean timeBean) {
                                //提醒结束时间点击完成按钮
                                ChatUiSdk.getChatStatisticalAnalysisDependency()
                                        .onStrongeRemindOptionPageTimeDialogClick(String.valueOf(2),
                                                getString(R.string.chatui_finish),
                                                timeBean.format());
                                // Same order as the start-time callback: show, write end_time into
                                // the stored bean, then send the full bean.
                                mEndTimeValueTextView.setText(timeBean.format());
                                StrongeRemindOptionBean bean = getMsgConfigStrongeRemind();
                                bean.end_time = timeBean.format();
                                setStrongeRemindOptionConfig(bean);
                            }
                        });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //提醒结束时间点击取消按钮
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onStrongeRemindOptionPageTimeDialogClick(String.valueOf(2),
                                        getString(R.string.chatui_cancel),
                                        null);
                    }
                });
                dialog.show();
            } else {
                ToastUtil.toast(this, R.string.chatui_msg_options_strong_remind_close_hint);
            }
        } else if (id == R.id.ll_tts_start_time) {
            if (!NetworkUtil.isConnected(MsgStrongeRemindOptionsActivity.this)) {
                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                return;
            }
            // TTS time rows are gated by the TTS switch rather than the main switch, and their
            // values come from the TTS text views, not from stored reminder config.
            if (cb_tts.isChecked()) {
                // onTtsSetting codes used here: 1 for the TTS switch, 2 for start time, 3 for end
                // time, 4 for the audition button.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onTtsSetting(2, true);
                TimePickerBottomDialog dialog = new TimePickerBottomDialog(MsgStrongeRemindOptionsActivity.this);
                // The currently shown TTS end time is parsed and passed to withEndTime, while the
                // shown start time is the default selection.
                TimeBean mTimeBean = TimeBean.convert2TimeBean(tv_tts_end_time.getText().toString());
                dialog.setTimeFormatter(TimePickerBottomDialog.thirtyMinuteTimeFormatter)
                        .setUserMode(5)
                        .withEndTime(mTimeBean)
                        .setDefaultTime(TimeBean.convert2TimeBean(tv_tts_start_time.getText().toString()))
                        .withTitle(getString(R.string.chatui_tts_start_time))
                        .withFinishBtnClickCallback(new TimePickerBottomDialog.Callback() {
                            @Override
                            public void updateTime(TimeBean timeBean) {
                                // The text must be set before setTtsConfig because that method
                                // reads both times back from these text views.
                                tv_tts_start_time.setText(timeBean.format());
                                setTtsConfig();
                            }
                        });
                dialog.show();
            } else {
                ToastUtil.toast(this, R.string.chatui_tts_switch_close_hint);
            }
        } else if (id == R.id.ll_tts_end_time) {
            if (!NetworkUtil.isConnected(MsgStrongeRemindOptionsActivity.this)) {
                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                return;
            }
            if (cb_tts.isChecked()) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onTtsSetting(3, true);
                TimePickerBottomDialog dialog = new TimePickerBottomDialog(MsgStrongeRemindOptionsActivity.this);
                // Mirror of the start-time branch: the shown start time is passed to withStartTime
                // and the shown end time is the default.
                TimeBean mTimeBean = TimeBean.convert2TimeBean(tv_tts_start_time.getText().toString());
                dialog.setTimeFormatter(TimePickerBottomDialog.thirtyMinuteTimeFormatter)
                        .setUserMode(5)
                        .setDefaultTime(TimeBean.convert2TimeBean(tv_tts_end_time.getText().toString()))
                        .withStartTime(mTimeBean)
                        .withTitle(getString(R.string.chatui_tts_end_time))
                        .withFinishBtnClickCallback(new TimePickerBottomDialog.Callback() {
                            @Override
                            public void updateTime(TimeBean timeBean) {
                                tv_tts_end_time.setText(timeBean.format());
                                setTtsConfig();
                            }
                        });
                dialog.show();
            } else {
                ToastUtil.toast(this, R.string.chatui_tts_switch_close_hint);
            }
        } else if (id == R.id.tv_tts_ringtone_audition) {
            // The audition is not gated by connectivity or by the TTS switch.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onTtsSetting(4, true);
            // When stopPlay reports true, the tap ends there and nothing new is played; otherwise
            // the audition text is spoken.
            if (TTSUtil.stopPlay()) {
                return;
            }
            TTSUtil.playTTS(getString(R.string.chatui_tts_click_audition_content));
        } else if (id == R.id.cb_stronge_remind) {
            // The CheckBox has already changed its checked state when onClick runs, so the offline
            // path flips it back with toggleSwitch to match what is saved.
            if (!NetworkUtil.isConnected(MsgStrongeRemindOptionsActivity.this)) {
                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                toggleSwitch(mStrongeRemindCb);
                return;
            }
            // Read after the framework toggle, so this is the state the user just selected.
            boolean isOn = mStrongeRemindCb.isChecked();
            //提醒开关点击
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(
                    String.valueOf(1), getDigValue(isOn));
            StrongeRemindOptionBean bean = getMsgConfigStrongeRemind();
            // Written as 1 or 0, the values setupTts-style comparisons elsewhere expect.
            bean.switch_status = isOn ? 1 : 0;
            setStrongeRemindOptionConfig(bean);
            // After the switch is turned on while the hard-coded frequency is shown, the TTS
            // section is hidden and the TTS switch is also cleared and saved, so TTS is not left
            // on behind a hidden section.
            resetTts();
            if (isOn && TextUtils.equals("每个用户当天每一条消息",
                    mFrequencyValueTextView.getText().toString())) {
                cb_tts.setChecked(false);
                setTtsConfig();
            }
        } else if (id == R.id.cb_tts) {
            if (!NetworkUtil.isConnected(MsgStrongeRemindOptionsActivity.this)) {
                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                // Same revert as the main switch: the box already flipped, so it is toggled back
                // when offline.
                toggleSwitch(cb_tts);
                return;
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onTtsSetting(1, cb_tts.isChecked());
            // Sends the new checkbox state together with the currently displayed TTS times.
            setTtsConfig();
        }
    }

    /**
     * Value reported to analytics with the switch click, taken from the opened or closed string
     * resource.
     */
    private String getDigValue(boolean isOn) {
        return isOn ? getString(R.string.chatui_opened) : getString(R.string.chatui_closed);
    }

    private void showChooseFrequencyDialog() {
        // Each dialog row shows the strategy's detail text, the same text that bindView and
        // resetTts compare.
        final BottomDialog.BaseDialogListAdapter dialogAdapter = new BottomDialog.BaseDialogListAdapter<StrongeRemindOptionBean.StrategyBean>(this) {
            @Override
            protected String getItemData(StrongeRemindOptionBean.StrategyBean item) {
                return item.detail;
            }
        };
        // Items come from getStrategy, so stored strategies are offered when present and the two
        // built-in ones otherwise.
        final BottomDialog dialog = new BottomDialog<StrongeRemindOptionBean.StrategyBean>(
                this,
                R.string.chatui_msg_options_stronge_remind_frequency_dialog_title,
                getStrategy(),
                -1) {
            @Override
            protected BaseDialogListAdapter<StrongeRemindOptionBean.StrategyBean> initAdapter() {
                return dialogAdapter;
            }
        };
        dialog.setmBottomTextView(getString(R.string.chatui_cancel), null);
        dialog.setConfirmAndCancel(false);
        // Cancelling the frequency dialog only reports analytics; no setting changes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 选择提醒频率弹窗-点击取消按钮
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageFrequencyDialogClick(
                        getString(R.string.chatui_cancel));
            }
        });
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<StrongeRemindOptionBean.StrategyBean>() {
            @Override
            public void onItemClick(int position, StrongeRemindOptionBean.StrategyBean item, View v) {
                // The stored bean is reloaded and exactly the strategies whose type matches the
                // chosen item are set to 1, all others to 0; with two strategies, picking the
                // second yields statuses [0, 1], and duplicate types would mark more than one.
                StrongeRemindOptionBean bean = getMsgConfigStrongeRemind();
                final List<StrongeRemindOptionBean.StrategyBean> strategy = bean.strategy;
                for (StrongeRemindOptionBean.StrategyBean strategyBean : strategy) {
                    if (TextUtils.equals(strategyBean.type, item.type)) {
                        strategyBean.switch_status = 1;
                    } else {
                        strategyBean.switch_status = 0;
                    }
                }
                //选择提醒频率弹窗-点击选项
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageFrequencyDialogClick(
                        item.detail);
                // The shown text is updated before resetTts and the check below, since both
                // compare against this text view.
                mFrequencyValueTextView.setText(item.detail);

                setStrongeRemindOptionConfig(bean);
                resetTts();
                // Choosing the hard-coded frequency also turns TTS off and saves that, matching
                // the hidden TTS section.
                if (TextUtils.equals("每个用户当天每一条消息",
                        mFrequencyValueTextView.getText().toString())) {
                    cb_tts.setChecked(false);
                    setTtsConfig();
                }
                // Dismisses right after the save request is started; its result arrives later and
                // may redraw the screen on failure.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setupTts(TtsConfigBean ttsBean) {
        // toggleSwitch is used only when the box differs from switch_status == 1, so a matching
        // state is left untouched.
        if (cb_tts.isChecked() != (ttsBean.switch_status == 1)) {
            toggleSwitch(cb_tts);
        }
        // Times are shown as the raw strings from the config, without TimeBean parsing or
        // formatting.
        tv_tts_start_time.setText(ttsBean.begin_time);
        tv_tts_end_time.setText(ttsBean.end_time);
    }

    private void fetchTtsConfig() {
        // The request runs on the IM scheduler and delivers to the main thread; adding it to
        // mCompositeSubscription ties it to this screen's subscription tracking.
        MsgOptionAPI api = IMNetManager.getInstance().createApi(MsgOptionAPI.class);
        mCompositeSubscription.add(api.getTtsConfig()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<TtsConfigBean>>() {
                               @Override
                               public void call(BaseResponse<TtsConfigBean> response) {
                                   Logg.i(TAG, "fetchTtsConfig response:" + JsonUtil.toJson(response));
                                   if (response == null) {
                                       return;
                                   }
                                   // A non-zero errno shows the server's error message and leaves
                                   // the cached TTS config unchanged.
                                   if (response.errno != 0) {
                                       ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, response.error);
                                       return;
                                   }
                                   TtsConfigBean config = response.data;
                                   if (config == null) {
                                       return;
                                   }
                                   // Stored before applying so that resetTts and resetTtsConfig
                                   // can later restore this server value.
                                   ChatUiSp.getInstance().setTtsConfig(config);
                                   setupTts(config);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "fetchTtsConfig error", throwable);
                            }
                        }));
    }

    private void setTtsConfig() {
        // The UI already shows the new choice when this is called; the request sends that
        // displayed state and a failure rolls it back.
        int switchStatus = cb_tts.isChecked() ? 1 : 0;
        String begin_time = tv_tts_start_time.getText().toString();
        String end_time = tv_tts_end_time.getText().toString();
        MsgOptionAPI api = IMNetManager.getInstance().createApi(MsgOptionAPI.class);
        mCompositeSubscription.add(api.setTtsConfig(switchStatus, begin_time, end_time)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<TtsConfigBean>>() {
                               @Override
                               public void call(BaseResponse<TtsConfigBean> response) {
                                   Logg.i(TAG, "setTtsConfig response:" + JsonUtil.toJson(response));
                                   // A null response, a non-zero errno or missing data all count
                                   // as failure, restoring the last stored TTS config and showing
                                   // the save-failed toast.
                                   if (response == null || response.errno != 0 || response.data == null) {
                                       resetTtsConfig();
                                       ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                                       return;
                                   }
                                   TtsConfigBean config = response.data;
                                   // On success the server's returned config, not the sent values,
                                   // is stored and shown.
                                   ChatUiSp.getInstance().setTtsConfig(config);
                                   setupTts(config);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "setTtsConfig error", throwable);
                                resetTtsConfig();
                                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                            }
                        }));
    }

    /**
     * Rollback source is ChatUiSp; when nothing has been stored yet the UI keeps the unsaved
     * values.
     */
    private void resetTtsConfig() {
        TtsConfigBean configBean = ChatUiSp.getInstance().getTtsConfig();
        if (configBean != null) {
            setupTts(configBean);
        }
    }

    /**
     * 请求服务端的强提醒设置，成功后保存到本地并刷新界面
     */
    private Subscription requestStrongeRemindOptionConfig() {
        // Fetches the reminder config on the IM scheduler; a response with non-null data is saved
        // and the whole screen rebound, anything else is only logged.
        Subscription subscription = IMNetManager.getInstance()
                .getMsgApi()
                .syncRemindOptionConfig()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<StrongeRemindOptionBean>>() {
                               @Override
                               public void call(BaseResponse<StrongeRemindOptionBean> result) {
                                   if (result != null
                                           && result.data != null) {
                                       saveRemindOptionConfig(result.data);
                                       bindView();
                                   } else {
                                       Logg.e(TAG, "requestStrongeRemindOptionConfig error, result null");
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "requestStrongeRemindOptionConfig exception : ", throwable);
                            }
                        });
        // Tracked in mCompositeSubscription like the other requests, and also returned to the
        // caller.
        mCompositeSubscription.add(subscription);
        return subscription;
    }

    private Subscription setStrongeRemindOptionConfig(final StrongeRemindOptionBean optionBean) {
        // Read from local storage when the request is built and used to redraw the screen if the
        // save fails.
        final StrongeRemindOptionBean localBean = getMsgConfigStrongeRemind();
        // Type of the first strategy whose switch_status is 1, or null when none is on.
        String freType = getStrongRemindFrequencyType(optionBean);
        Subscription subscription = IMNetManager.getInstance()
                .getMsgApi()
                .setRemindOptionConfig(String.valueOf(optionBean.switch_status),
                        String.valueOf(optionBean.current_conv_switch),
                        freType,
                        optionBean.begin_time,
                        optionBean.end_time)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<StrongeRemindOptionBean>>() {
                               @Override
                               public void call(BaseResponse<StrongeRemindOptionBean> result) {
                                   if (result != null
                                           && result.data != null) {
                                       // On success only the stored copy is updated; the screen
                                       // already shows the new values, so no redraw happens.
                                       saveRemindOptionConfig(result.data);
                                   } else {
                                       // A null result or null data redraws from localBean and
                                       // shows the save-failed toast, the same as a thrown error.
                                       ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                                       freshStrongRemindOptionsView(localBean);
                                       Logg.e(TAG, "setStrongeRemindOptionConfig error, result null");
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtil.toast(MsgStrongeRemindOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                                freshStrongRemindOptionsView(localBean);
                                Logg.e(TAG, "setStrongeRemindOptionConfig exception : ", throwable);
                            }
                        });
        mCompositeSubscription.add(subscription);
        return subscription;
    }

    /**
     * Flips the box in code with its click listener detached, then re-attaches this activity as
     * listener and makes sure the box is enabled.
     */
    private void toggleSwitch(CheckBox cb) {
        cb.setOnClickListener(null);
        cb.toggle();
        cb.setOnClickListener(this);
        cb.setEnabled(true);
    }

    /**
     * Detail text of the first strategy with switch_status 1, or null when none is on, which would
     * leave the frequency text empty.
     */
    private String getStrongRemindFrequencyText(StrongeRemindOptionBean result) {
        String freText = null;
        for (StrongeRemindOptionBean.StrategyBean strategyBean : result.strategy) {
            if (strategyBean.switch_status == 1) {
                freText = strategyBean.detail;
                break;
            }
        }
        return freText;
    }

    private String getStrongRemindFrequencyType(StrongeRemindOptionBean result) {
        String type = null;
        for (StrongeRemindOptionBean.StrategyBean strategyBean : result.strategy) {
            if (strategyBean.switch_status == 1) {
                type = strategyBean.type;
                break;
            }
        }
        return type;
    }

    /**
     * Redraws the reminder rows after a failed save: frequency text, raw begin and end time
     * strings, and the switch synced to switch_status == 1, then resetTts so the TTS section
     * matches.
     */
    private void freshStrongRemindOptionsView(StrongeRemindOptionBean data) {
        mFrequencyValueTextView.setText(getStrongRemindFrequencyText(data));
        mStartTimeValueTextView.setText(data.begin_time);
        mEndTimeValueTextView.setText(data.end_time);
        if (mStrongeRemindCb.isChecked() != (data.switch_status == 1)) {
            toggleSwitch(mStrongeRemindCb);
        }
        resetTts();
    }

    /**
     * Persists into UserConfigSP, the same store getMsgConfigStrongeRemind reads from.
     */
    private void saveRemindOptionConfig(StrongeRemindOptionBean optionBean) {
        UserConfigSP.getInstance(this).setMsgConfigStrongeRemind(optionBean);
    }

    public void setupView(String tipsText, TextView tipsTextView) {
        RichTextTagHandler tagHandler = new RichTextTagHandler();
        // RichTextTagHandler is passed to Html.fromHtml to handle tags the framework parser does
        // not handle itself.
        Spanned result = Html.fromHtml(tipsText, null, tagHandler);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
        int strLength = result.length();
        // Collects every URLSpan across the whole parsed text so each can be swapped for a custom
        // click handler.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, strLength, URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spannableStringBuilder.getSpanStart(urlSpan);
            int end = spannableStringBuilder.getSpanEnd(urlSpan);
            int flags = spannableStringBuilder.getSpanFlags(urlSpan);
            final String linkUrl = urlSpan.getURL();
            // The replacement span keeps the URLSpan's exact range and flags, and the URLSpan is
            // removed below so only this handler reacts to taps.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Empty link targets are ignored.
                    if (TextUtils.isEmpty(linkUrl)) {
                        return;
                    }
                    // Links starting with "cydetec" are handled as in-app schemes after stopping
                    // TTS. Every other non-empty link is handed to the chat message dependency.
                    if (linkUrl.startsWith("cydetec")) {
                        TTSUtil.stopPlay();
                        SchemeUtil.handUrlSchemeClick(MsgStrongeRemindOptionsActivity.this,
                                MsgStrongeRemindOptionsActivity.this, 0L, linkUrl);
                    } else {
                        ChatUiSdk.getChatMsgOperationDependency()
                                .onUrlClick(MsgStrongeRemindOptionsActivity.this, linkUrl);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    //设置颜色
                    ds.setColor(ds.linkColor);
                }
            };
            spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
            spannableStringBuilder.removeSpan(urlSpan);
        }
        tipsTextView.setLinksClickable(true);
        // A LinkMovementMethod-style handler is required for ClickableSpan taps to reach onClick;
        // the color set on it comes from a colour resource.
        RichTextLinkMovementMethod richTextLinkMovementMethod = RichTextLinkMovementMethod.getInstance();
        richTextLinkMovementMethod.setColor(getResources().getColor(R.color.chatui_pressed_384A4E59));
        tipsTextView.setMovementMethod(richTextLinkMovementMethod);
        // Text is set after the movement method so the spans are active as soon as the view shows
        // them.
        tipsTextView.setText(spannableStringBuilder);
    }
}
