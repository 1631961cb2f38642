/*
 * Lets the user turn automatic robot replies on or off for two time windows, night and day, and
 * shows both windows and a hint text. Settings are read from a local store first so the page
 * renders at once, then refreshed from the server; a successful response redraws the page and
 * rewrites the store. Tapping a checkbox updates its flag and sends both flags to the server under
 * a loading view. If the save fails, the checkbox is rolled back. The fields hold the state that
 * loading, saving and rendering all share.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AiReplyBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RobotReplySettingActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private CheckBox mNightRobotReplyCb;
    private CheckBox mDayRobotReplyCb;
    /**
     * These two flags mirror the two checkboxes. saveAiSetting always sends both, so each flag
     * must match its box before a save starts.
     */
    private boolean mIsNightAiReply;
    private boolean mIsDayAiReply;
    private String mAiCloseFuncTip;
    private String mAiOpenFuncTip;
    private String mRobotIntroUrl;
    private String mBeginTime;
    private String mEndTime;
    private ModalLoadingView mLoadingView;
    private TextView tv_robot_reply_hint;
    private TextView mNightRobotReplyTime;
    private TextView mDayRobotReplyTime;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RobotReplySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_robot_reply_setting);
        // initView must run first because initAiData writes to the views. getAiReplySetting fills
        // the fields from the store before it starts the request, so initAiData draws the cached
        // values; the network callback later calls initAiData again.
        initView();
        getAiReplySetting();
        initAiData();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onRobotReplySettingPageExposure();
    }

    private void initView() {
        mNightRobotReplyCb = (CheckBox) findViewById(R.id.cb_night_robot_reply);
        mNightRobotReplyCb.setOnClickListener(this);
        mDayRobotReplyCb = (CheckBox) findViewById(R.id.cb_day_robot_reply);
        mDayRobotReplyCb.setOnClickListener(this);

        /**AI功能介绍*/
        View mRobotIntroHint = findViewById(R.id.tv_robot_intro);
        mRobotIntroHint.setOnClickListener(this);

        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mNightRobotReplyTime = (TextView) findViewById(R.id.tv_night_robot_reply_time);
        mDayRobotReplyTime = (TextView) findViewById(R.id.tv_day_robot_reply_time);

        tv_robot_reply_hint = (TextView) findViewById(R.id.tv_func_tip);
    }

    private void initAiData() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_robot_reply_setting));

        // setChecked does not fire the click listener, so redrawing from server data never
        // triggers a save.
        mNightRobotReplyCb.setChecked(mIsNightAiReply);

        mDayRobotReplyCb.setChecked(mIsDayAiReply);

        mNightRobotReplyTime.setText(getString(R.string.chatui_robot_reply_time, mBeginTime, mEndTime));
        // The day row uses the same two times in reverse order. For example, begin "22:00" and end
        // "08:00" put 22:00 then 08:00 on the night row and 08:00 then 22:00 on the day row.
        mDayRobotReplyTime.setText(getString(R.string.chatui_robot_reply_time, mEndTime, mBeginTime));
        refreshRobotHintText();
    }

    private void getAiReplySetting() {
        // Synchronous store reads, so the fields are set before initAiData runs in onCreate.
        mIsNightAiReply = MsgOptionsConfigSP.getInstance().getAiReplySwitcher();
        mIsDayAiReply = MsgOptionsConfigSP.getInstance().getDayAiReplySwitcher();
        mAiOpenFuncTip = MsgOptionsConfigSP.getInstance().getAiReplyOpenFuncTip(this);
        mAiCloseFuncTip = MsgOptionsConfigSP.getInstance().getAiReplyCloseFuncTip(this);
        mBeginTime = MsgOptionsConfigSP.getInstance().getAiReplyBeginTime(this);
        mEndTime = MsgOptionsConfigSP.getInstance().getAiReplyEndTime(this);
        mRobotIntroUrl = MsgOptionsConfigSP.getInstance().getAiIntroUrl();

        IMNetManager.getInstance()
                .createApi(MsgOptionAPI.class)
                .queryAiReply()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AiReplyBean>>() {
                    @Override
                    public void call(BaseResponse<AiReplyBean> aiReplyBeanBaseResponse) {
                        if (aiReplyBeanBaseResponse != null && aiReplyBeanBaseResponse.errno == 0 && aiReplyBeanBaseResponse.data != null) {
                            Logg.e(TAG, "getAiReplySetting success : aiReplyBeanBaseResponse = " + aiReplyBeanBaseResponse.data.toString());
                            // Only the value 1 turns a switch on; any other integer reads as off.
                            mIsNightAiReply = aiReplyBeanBaseResponse.data.enable == 1;
                            mIsDayAiReply = aiReplyBeanBaseResponse.data.daytime_enable == 1;
                            mAiCloseFuncTip = aiReplyBeanBaseResponse.data.func_tip_when_close;
                            mAiOpenFuncTip = aiReplyBeanBaseResponse.data.func_tip_when_open;
                            mRobotIntroUrl = aiReplyBeanBaseResponse.data.info_url;
                            mBeginTime = aiReplyBeanBaseResponse.data.begin_time;
                            mEndTime = aiReplyBeanBaseResponse.data.end_time;
                            // The views are redrawn before the store is written. Both use the same
                            // fields, so the order does not change what is saved.
                            initAiData();
                            MsgOptionsConfigSP.getInstance().setAiReplySwitcher(mIsNightAiReply);
                            MsgOptionsConfigSP.getInstance().setDayAiReplySwitcher(mIsDayAiReply);
                            MsgOptionsConfigSP.getInstance().setAiReplyCloseFuncTip(mAiCloseFuncTip);
                            MsgOptionsConfigSP.getInstance().setAiReplyOpenFuncTip(mAiOpenFuncTip);
                            MsgOptionsConfigSP.getInstance().setAiReplyBeginTime(mBeginTime);
                            MsgOptionsConfigSP.getInstance().setAiReplyEndTime(mEndTime);
                            MsgOptionsConfigSP.getInstance().setAiIntroUrl(mRobotIntroUrl);
                        } else {
                            Logg.e(TAG, "getAiReplySetting error, result null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // dismissLoadingView acts only if a loading view is showing. The cached
                        // values already drawn stay on screen.
                        dismissLoadingView();
                        Logg.e(TAG, "getAiReplySetting exception : ", throwable);
                    }
                });
    }

    /**
     * When this runs, the tapped checkbox and its flag already hold the new value, and
     * isNightClick tells the failure paths which one to roll back. Both flags go out as 1 or 0 in
     * one request; for example, night on and day off sends (1, 0).
     */
    private void saveAiSetting(final boolean isNightClick) {
        showLoadingView();
        IMNetManager.getInstance()
                .createApi(MsgOptionAPI.class)
                .setAiReply(mIsNightAiReply ? 1 : 0, mIsDayAiReply ? 1 : 0)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        // The loading view is dismissed first, whatever the outcome in this
                        // callback.
                        dismissLoadingView();
                        if (baseResponseInfo != null && baseResponseInfo.errno == 0) {
                            // Only the two switches are stored; a save leaves tips, times and the
                            // intro URL untouched.
                            MsgOptionsConfigSP.getInstance().setAiReplySwitcher(mIsNightAiReply);
                            MsgOptionsConfigSP.getInstance().setDayAiReplySwitcher(mIsDayAiReply);
                            refreshRobotHintText();
                            Logg.e(TAG, "saveAiSetting success");
                        } else {
                            Logg.e(TAG, "saveAiSetting error, result null");
                            // An errno other than 0 is handled like an exception: the box and flag
                            // flip back and a toast is shown. The request is not retried.
                            toggleSwitch(isNightClick);
                            ToastUtil.toast(RobotReplySettingActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        toggleSwitch(isNightClick);
                        ToastUtil.toast(RobotReplySettingActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                        dismissLoadingView();
                        Logg.e(TAG, "saveAiSetting exception : ", throwable);
                    }
                });
    }

    /**
     * The open tip shows only when both windows are on. For example, night on and day off shows
     * the close tip.
     */
    private void refreshRobotHintText() {
        tv_robot_reply_hint.setText(mIsDayAiReply && mIsNightAiReply ? mAiOpenFuncTip : mAiCloseFuncTip);
    }

    private void showLoadingView() {
        // The null check keeps one dialog per save, and the finishing check keeps a dialog from
        // opening on an activity that is closing.
        if (mLoadingView == null && !isFinishing()) {
            mLoadingView = new ModalLoadingView(this);
            mLoadingView.show();
        }
    }

    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
            // allow the next save to show a fresh loading view
            mLoadingView = null;
        }
    }

    /**
     * toggle returns the box to its state before the tap, and the flag is read back from the box
     * so the two stay in step.
     */
    private void toggleSwitch(boolean isNightClick) {
        if (isNightClick) {
            mNightRobotReplyCb.toggle();
            mIsNightAiReply = mNightRobotReplyCb.isChecked();
        } else {
            mDayRobotReplyCb.toggle();
            mIsDayAiReply = mDayRobotReplyCb.isChecked();
        }
    }

    /**
     * Gives the opened or closed label that is passed to analytics.
     */
    private String getAiCheckString(boolean check) {
        return getString(check ? R.string.chatui_opened : R.string.chatui_closed);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cb_day_robot_reply) {
            // A CheckBox toggles itself before the click listener runs, so isChecked already
            // returns the new state.
            mIsDayAiReply = ((CheckBox) view).isChecked();
            saveAiSetting(false);
            // The item codes 2, 1 and 3 are passed to analytics unchanged, along with the new
            // label for the two switches.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageAiItemClick(String.valueOf(2), getAiCheckString(mIsDayAiReply));
        } else if (id == R.id.cb_night_robot_reply) {
            mIsNightAiReply = ((CheckBox) view).isChecked();
            saveAiSetting(true);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageAiItemClick(String.valueOf(1), getAiCheckString(mIsNightAiReply));
        } else if (id == R.id.tv_robot_intro) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAutoAndAiReplyPageAiItemClick(String.valueOf(3), null);
            // Opens the intro URL last loaded from the store or the server, with null as the
            // second argument.
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(this, null, mRobotIntroUrl);

        }
    }
}
