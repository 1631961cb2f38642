/*
 * Message options settings screen: it shows the auto-reply status, a checkbox for receiving peers'
 * auto-replies, a robot-reply row, and entry rows for text size, blocked list and the user's own
 * card. initView first fills the screen from values cached in MsgOptionsConfigSP, then starts two
 * network queries that overwrite both the widgets and the cache on the main thread. onResume
 * re-reads the cached auto-reply and robot-reply values each time the page returns to the
 * foreground. Row clicks hand off to ChatUiSdk jump dependencies and report an analytics event;
 * the checkbox instead saves its new state to the server and reverts it if saving fails.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AiReplyBean;
import com.cydetec.sdk.chatui.conv.bean.ReceiveAutoReplyConfigBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MsgOptionsActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private TextView mAutoReplyValueTextView;
    private LinearLayout mAutoReplyLinearLayout;
    private LinearLayout mRobotReplyLinearLayout;
    private TextView mRobotReplyValueTextView;
    private CheckBox mReceiveAutoReplyCb;
    private LinearLayout mTextSizeSettingLinearLayout;
    private LinearLayout mBlockedListLinearLayout;
    private LinearLayout mMyUserCardLinearLayout;

    /**
     * Launches the screen with no extras; everything it shows comes from the cache and from
     * network queries.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MsgOptionsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_options);
        // initView runs after setContentView so the layout's views exist when they are looked up
        // and bound to fields.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the fields set in initView are already bound when these
        // cache reads update the text.
        updateReplyStatus();
        updateRobotReplyState();
    }

    /**
     * Fetches the server's receive-auto-reply setting on the IM scheduler and handles the result
     * on the main thread. A null response, a nonzero errno or missing data only logs, leaving the
     * cached value on screen. On success the checkbox and the cached switch are brought in line
     * with the server, where 1 means on.
     */
    private void getReceiveAutoReplyConifg() {

        IMNetManager.getInstance().createApi(MsgOptionAPI.class).queryReceiveAutoReply()
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ReceiveAutoReplyConfigBean>>() {
                    @Override
                    public void call(BaseResponse<ReceiveAutoReplyConfigBean> baseResponse) {
                        if (baseResponse == null || baseResponse.errno != 0 || baseResponse.data == null) {
                            Logg.e(TAG, "getReceiveAutoReplySetting error, result null");
                            return;
                        }
                        boolean checked = mReceiveAutoReplyCb.isChecked();
                        boolean receivePeerMsg = baseResponse.data.receive_peer_message == 1;
                        // setChecked does not fire the OnClickListener, so syncing the box here
                        // does not send the value back to the server.
                        if (checked != receivePeerMsg) {
                            mReceiveAutoReplyCb.setChecked(baseResponse.data.receive_peer_message == 1);
                        }
                        boolean receive_peer_message = baseResponse.data.receive_peer_message == 1;
                        MsgOptionsConfigSP.getInstance().setReceiveAutoReplySwitcher(receive_peer_message);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getReceiveAutoReplySetting exception : ", throwable);
                    }
                });
    }

    /**
     * Saves the receive-auto-reply choice as 1 or 0. By the time this runs, the click has already
     * toggled the checkbox, so both failure paths flip it back and show a save-failed toast. The
     * cache is written only on success, so it keeps the last value the server accepted.
     */
    private void setReceiveAutoReplyConfig(boolean mIsReceiveAutoReply) {
        IMNetManager.getInstance().createApi(MsgOptionAPI.class).setReceiveAutoReply(mIsReceiveAutoReply ? 1 : 0)
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponse) {
                        if (baseResponse == null || baseResponse.errno != 0) {
                            // Example: the user ticks the box, so true is sent; if errno comes
                            // back nonzero the box is set back to unchecked.
                            mReceiveAutoReplyCb.setChecked(!mIsReceiveAutoReply);
                            ToastUtil.toast(MsgOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                            Logg.e(TAG, "saveReceiveAutoReplySetting error, result null");
                            return;
                        }
                        MsgOptionsConfigSP.getInstance().setReceiveAutoReplySwitcher(mIsReceiveAutoReply);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mReceiveAutoReplyCb.setChecked(!mIsReceiveAutoReply);
                        ToastUtil.toast(MsgOptionsActivity.this, getString(R.string.chatui_chat_save_fail_hint));
                        Logg.e(TAG, "saveReceiveAutoReplySetting exception : ", throwable);
                    }
                });
    }

    /**
     * Reads only the cached auto-reply switch, with no network call, so the label reflects
     * whatever was last stored.
     */
    private void updateReplyStatus() {
        if (MsgOptionsConfigSP.getInstance().getAutoReplySwitcher()) {
            mAutoReplyValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mAutoReplyValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
        }
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title))
                .setText(getString(R.string.chatui_conversation_menu_msg_options));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //自动回复
        mAutoReplyLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_auto_reply);
        mAutoReplyValueTextView = (TextView) findView(R.id.chatui_msg_options_auto_reply_value);
        mAutoReplyLinearLayout.setOnClickListener(this);
        //接收自动回复
        mReceiveAutoReplyCb = (CheckBox) findView(R.id.cb_receive_auto_reply);
        mReceiveAutoReplyCb.setOnClickListener(this);
        // The cached value is shown at once so the box is not blank while
        // getReceiveAutoReplyConifg waits for the server.
        boolean receiveAutoReplySwitcher = MsgOptionsConfigSP.getInstance().getReceiveAutoReplySwitcher();
        mReceiveAutoReplyCb.setChecked(receiveAutoReplySwitcher);
        getReceiveAutoReplyConifg();

        // 机器人回复
        mRobotReplyLinearLayout = (LinearLayout) findViewById(R.id.chatui_msg_options_robot_reply);
        mRobotReplyLinearLayout.setOnClickListener(this);
        mRobotReplyValueTextView = (TextView) findView(R.id.chatui_msg_options_robot_reply_value);
        boolean aiReplySwitcher = MsgOptionsConfigSP.getInstance().getAiReplySwitcher();
        boolean dayAiReplySwitcher = MsgOptionsConfigSP.getInstance().getDayAiReplySwitcher();
        // The cached values are rendered through the same method that the network result uses
        // later, so visibility and label rules match.
        setRobotReplyBlock((MsgOptionsConfigSP.getInstance().getAiShowSwitcher()), aiReplySwitcher, dayAiReplySwitcher);
        getRobotReplySetting();
        //字体设置
        mTextSizeSettingLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_set_text_size);
        mTextSizeSettingLinearLayout.setOnClickListener(this);
        //黑名单列表
        mBlockedListLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_blocked_list);
        mBlockedListLinearLayout.setOnClickListener(this);
        //我的用户名片
        mMyUserCardLinearLayout = (LinearLayout) findView(R.id.chatui_my_user_card);
        mMyUserCardLinearLayout.setOnClickListener(this);
        //字体大小设置入口屏蔽
        boolean textSizeChange = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig(
                "chatui.msg.option.textsize_setting_display", false);
        // Both page switches default to false, so the text-size and blocked-list rows stay hidden
        // unless the config turns them on.
        mTextSizeSettingLinearLayout.setVisibility(textSizeChange ? View.VISIBLE : View.GONE);
        //黑名单过滤入口屏蔽
        boolean blockedListDisplay = ChatUiSdk.getChatUiPageConfigDependency()
                .getPageSwitchConfig("chatui.msg.option.blocked_list_display", false);
        mBlockedListLinearLayout.setVisibility(blockedListDisplay ? View.VISIBLE : View.GONE);
        // The blocked-list divider follows the row's visibility so no orphan separator remains
        // when the row is hidden.
        findView(R.id.chatui_blocked_list_divider).setVisibility(blockedListDisplay ? View.VISIBLE : View.GONE);
    }

    /**
     * When aiShow is false the row and its divider are hidden and the label is left unchanged; the
     * label is set only when the row is shown.
     */
    private void setRobotReplyBlock(boolean aiShow, boolean aiReplyEnable, boolean aiDayReplyEnable) {
        mRobotReplyLinearLayout.setVisibility(aiShow ? View.VISIBLE : View.GONE);
        findView(R.id.chatui_robot_setting_divider).setVisibility(aiShow ? View.VISIBLE : View.GONE);
        if (aiShow) {
            mRobotReplyValueTextView.setText(getRobotSwitchState(aiDayReplyEnable, aiReplyEnable));
        }
    }

    /**
     * Unlike setRobotReplyBlock, this touches only the label and not visibility, so it updates the
     * text even while the row is hidden.
     */
    private void updateRobotReplyState() {
        boolean aiReplySwitcher = MsgOptionsConfigSP.getInstance().getAiReplySwitcher();
        boolean dayAiReplySwitcher = MsgOptionsConfigSP.getInstance().getDayAiReplySwitcher();
        mRobotReplyValueTextView.setText(getRobotSwitchState(dayAiReplySwitcher, aiReplySwitcher));
    }

    /**
     * Maps the two switches to three labels: both on gives open, both off gives close, and exactly
     * one on gives not fully open. Example: daytime true and enable false give not fully open.
     * Callers pass the daytime flag first.
     */
    private String getRobotSwitchState(boolean ai_daytime_enable, boolean ai_enable) {
        if (ai_daytime_enable && ai_enable) {
            return getString(R.string.chatui_check_settings_open);
        }
        if (!ai_daytime_enable && !ai_enable) {
            return getString(R.string.chatui_check_settings_close);
        }
        return getString(R.string.chatui_check_settings_not_fully_open);
    }

    /**
     * Fetches the AI reply settings and, on success, renders them and then caches all four values,
     * including the page URL that the robot row opens. Failures only log, so the cached rendering
     * from initView stays.
     */
    private void getRobotReplySetting() {
        IMNetManager.getInstance().createApi(MsgOptionAPI.class).queryAiReply().subscribeOn(IMExecutor
                .getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AiReplyBean>>() {
                    @Override
                    public void call(BaseResponse<AiReplyBean> aiReplyBeanBaseResponse) {
                        if (aiReplyBeanBaseResponse == null || aiReplyBeanBaseResponse.errno != 0 || aiReplyBeanBaseResponse.data == null){
                            Logg.e(TAG, "getAiReplySetting error, result null");
                            return;
                        }

                        Logg.e(TAG, "getAiReplySetting success : aiReplyBeanBaseResponse = "
                                + aiReplyBeanBaseResponse.data.toString());

                        boolean aiShow = aiReplyBeanBaseResponse.data.show;
                        // enable and daytime_enable arrive as ints where 1 means on, while show is
                        // already a boolean.
                        boolean aiReplyEnable = aiReplyBeanBaseResponse.data.enable == 1;
                        boolean aiDayReplyEnable = aiReplyBeanBaseResponse.data.daytime_enable == 1;
                        setRobotReplyBlock(aiShow, aiReplyEnable, aiDayReplyEnable);
                        MsgOptionsConfigSP.getInstance().setAiShowSwitcher(aiShow);
                        MsgOptionsConfigSP.getInstance().setAiReplySwitcher(aiReplyEnable);
                        MsgOptionsConfigSP.getInstance().setDayAiReplySwitcher(aiDayReplyEnable);
                        MsgOptionsConfigSP.getInstance().setAiConfigPageUrl(aiReplyBeanBaseResponse.data.config_page_url);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getAiReplySetting exception : ", throwable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each row is dispatched by view id; every branch reports the clicked item's title string
        // to analytics.
        if (v.getId() == R.id.chatui_msg_options_auto_reply) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToAutoReplySettingActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(
                    getString(R.string.chatui_msg_options_auto_reply),
                    mAutoReplyValueTextView.getText().toString(), "", null);
        } else if (v.getId() == R.id.chatui_msg_options_blocked_list) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToBlockedListActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(
                    getString(R.string.chatui_msg_options_blocked_list), "", "", null);
        } else if (v.getId() == R.id.chatui_msg_options_set_text_size) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToTextSizeChangeActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(
                    getString(R.string.chatui_msg_options_text_size), "", "", null);
        } else if (v.getId() == R.id.chatui_my_user_card) {
            // -1L is passed as the id argument to the user card page.
            ChatUiSdk.getChatJumpActivityDependency().jumpToUserCardDetailActivity(this, -1L);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(
                    getString(R.string.chatui_my_user_card_title), "", "", null);
        } else if (v.getId() == R.id.cb_receive_auto_reply) {
            // The CheckBox toggles itself before onClick runs, so checked is the state the user
            // just chose.
            boolean checked = mReceiveAutoReplyCb.isChecked();
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.toast(this, getString(R.string.chatui_chat_save_fail_hint));
                // With no connection, the toggle is undone locally and no request is sent.
                mReceiveAutoReplyCb.setChecked(!checked);
                return;
            }
            // The analytics event records the requested state right after the save request starts,
            // so it does not depend on whether saving succeeds.
            setReceiveAutoReplyConfig(checked);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(
                    getString(R.string.chatui_msg_options_receive_auto_reply),
                    "", "", getString(checked ? R.string.chatui_open : R.string.chatui_close));
        } else if (v.getId() == R.id.chatui_msg_options_robot_reply) {
            // Opens the URL held in MsgOptionsConfigSP, which getRobotReplySetting refreshes on
            // each successful query.
            ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(this,
                    MsgOptionsConfigSP.getInstance().getAiConfigPageUrl());
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onMsgOptionPageItemClick(getString(R.string.chatui_robot_reply_setting),
                            "", "", null);
        }
    }
}
