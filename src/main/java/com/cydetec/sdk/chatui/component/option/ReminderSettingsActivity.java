/*
 * Shows the reminder settings page: rows that report the notification permission, the strong
 * reminder switch and the official-account reminder window, and that open a sub-screen or the
 * system app settings when tapped. onCreate builds the rows once and hides those that stored
 * config turns off. onResume re-reads every status, because the user may have changed one on a
 * sub-screen or in system settings, and starts a network query for the reminder window. That
 * query's subscription is kept only between onResume and onPause. One onClick dispatches row taps
 * by view id, and each branch also reports an analytics event.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReminderSettingsActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private LinearLayout mNotificationEnableLinearLayout;
    private LinearLayout mOAMsgRemindlayout;
    private LinearLayout mForceRemindLinearLayout;
    private LinearLayout mWhiteListSettingLinearLayout;
    private LinearLayout mPrirevioFocusSettingLinearLayout;
    private LinearLayout mNotificationCheckManagerlayout;

    private TextView mNotificationEnableValueTextView;
    private TextView mOARemindValueTextValue;
    private TextView mForceRemindValueTextView;

    /**
     * Stays true until the notification prompt has been shown, so the dialog appears at most once
     * per activity instance. If notifications are already on at the first resume, the flag stays
     * true, and the prompt can still appear on a later resume after they are turned off.
     */
    private boolean isFirstOnResume = true;

    /**
     * Handle for the in-flight reminder-window query, kept so onPause can cancel it and the
     * callback cannot update views after the page leaves the foreground.
     */
    private Subscription mOARemindSubscription;

    /**
     * Takes no extras, because the page loads all of its state from stored config and the network.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ReminderSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_reminder_settings);
        initView();
        // Reported once per creation, not on every resume.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onRemindSettingPageExposure();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red dot stays visible until the white-list row has been tapped, which marks it read.
        // Checking again on each resume hides the dot when the user comes back from that screen.
        WhiteListRedPoint redPoint = new WhiteListRedPoint();
        findView(R.id.chatui_white_list_red_point).setVisibility(redPoint.isRead() ? View.GONE : View.VISIBLE);
        updateMsgNoticationsStatus();
        updateForceRemindStatus();
        // The cached window is shown first so the row fills at once. The network result below
        // replaces it on success, and with nothing cached the row keeps its layout text until
        // then.
        AccountRemindOptionsBean accountRemindOptionsBean = ChatUiSp.getInstance().getMsgConfigOARemind();
        if(accountRemindOptionsBean != null){
            updateAccountRemindStatus(accountRemindOptionsBean);
        }
        // A new query starts on every resume. The previous one was cancelled in onPause, so only
        // one is live at a time.
        getOARemindOptionsConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling drops any pending result, so a response that arrives after pause is never
        // applied. The next onResume issues a fresh query.
        if (mOARemindSubscription != null) {
            mOARemindSubscription.unsubscribe();
            mOARemindSubscription = null;
        }
    }

    /**
     * The text is the date part from dateShownOutside, a space, then start-end. For example, start
     * "09:00" and end "18:00" give "D 09:00-18:00", where D is the formatted date part.
     */
    private void updateAccountRemindStatus(AccountRemindOptionsBean accountRemindOptionsBean) {
        StringBuilder dateString = new StringBuilder().append(OAMsgRemindUtil.dateShownOutside(accountRemindOptionsBean.date, this))
                .append(" ").append(accountRemindOptionsBean.start).append("-").append(accountRemindOptionsBean.end);
        mOARemindValueTextValue.setText(new String(dateString));
    }

    private void getOARemindOptionsConfig() {
        // The request runs on the IM scheduler and the callback runs on the main thread, so the
        // view update needs no extra posting.
        mOARemindSubscription = IMNetManager.getInstance()
                .createApi(MsgOptionAPI.class)
                .queryOARemindOptions()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AccountRemindOptionsBean>>() {
                    @Override
                    public void call(BaseResponse<AccountRemindOptionsBean> baseOARemindResponseInfo) {
                        // Only a non-null response with errno 0 and a body counts as success. It
                        // is cached before the row is updated so the next onResume can show it at
                        // once. Any other result leaves the earlier text in place.
                        if (baseOARemindResponseInfo != null && baseOARemindResponseInfo.errno == 0 && baseOARemindResponseInfo.data != null) {
                            Logg.e(TAG, "baseOARemindResponseInfo=" + baseOARemindResponseInfo.data.date);
                            ChatUiSp.getInstance().setMsgConfigOARemind(baseOARemindResponseInfo.data);
                            updateAccountRemindStatus(baseOARemindResponseInfo.data);
                        } else {
                            Logg.e(TAG, "getOARemindSetting error, result null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged, and the row keeps whatever was shown from
                        // cache.
                        Logg.e(TAG, "getOARemindSetting exception : ", throwable);
                    }
                });
    }

    private void updateMsgNoticationsStatus() {
        // Queried fresh on each resume, because the user can change the permission in system
        // settings while this page is in the background.
        boolean isNoticationsEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        if (isNoticationsEnabled) {
            mNotificationEnableValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mNotificationEnableValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
            if (isFirstOnResume) {
                new MyAlertDialog(this)
                        .setMessage(R.string.chatui_open_notification_tips)
                        .setPositiveButton(R.string.chatui_msg_notification_to_open, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 如果没有打开通知权限，手动打开权限设置页
                                try {
                                    //进入设置系统应用权限界面
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);//直接进入应用的详情页面。
                                    Uri uri = Uri.parse("package:" + getPackageName());
                                    intent.setData(uri);
                                    // The settings screen starts as a new task. When the user
                                    // returns, onResume runs again and picks up the new permission
                                    // state.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Logg.e(TAG, "set notification enabled error", e);
                                }
                            }
                        }).setNegativeButton(R.string.chatui_msg_notification_not_to_open, null).show();
                // Cleared only after the dialog has been shown, so no later resume shows it again.
                isFirstOnResume = false;
            }
        }
        // The row reacts to taps only while notifications are off. This runs after initView has
        // set the click listener, which makes the view clickable, so the value set here wins on
        // every resume.
        mNotificationEnableLinearLayout.setClickable(!isNoticationsEnabled);
    }

    private void updateForceRemindStatus() {
        // Reads only local user config, with no network call. A null bean, or any switch_status
        // other than 1, shows the closed label.
        StrongeRemindOptionBean remindOptionBean = UserConfigSP.getInstance(this).getMsgConfigStrongeRemind();
        if (remindOptionBean != null && remindOptionBean.switch_status == 1) {
            mForceRemindValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mForceRemindValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
        }
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_reminder_settings));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mNotificationEnableLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_notification_enable);
        mNotificationEnableValueTextView = (TextView) findView(R.id.chatui_msg_options_notification_enable_value);
        mNotificationEnableLinearLayout.setOnClickListener(this);

        mForceRemindLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_stronge_remind);
        mForceRemindValueTextView = (TextView) findView(R.id.chatui_msg_options_force_remind_value);
        mForceRemindLinearLayout.setOnClickListener(this);

        mOAMsgRemindlayout = (LinearLayout) findView(R.id.chatui_msg_options_oa_remind);
        mOARemindValueTextValue = (TextView) findViewById(R.id.chatui_msg_options_oa_remind_value);
        mOAMsgRemindlayout.setOnClickListener(this);
        // Visibility is decided once at creation from stored user config, so a later change to
        // that config shows only after the page is recreated.
        UserConfigInfo configInfo = UserConfigSP.getInstance(this).getMsgConfig();
        mOAMsgRemindlayout.setVisibility(configInfo.show_account_push_setting ? View.VISIBLE : View.GONE);

        mWhiteListSettingLinearLayout = (LinearLayout) findView(R.id.chatui_white_list_setting);
        mWhiteListSettingLinearLayout.setOnClickListener(this);
        List<WhiteListInfo> whiteListInfoList = MsgOptionsConfigSP.getInstance().getWhiteListInfo();
        // The row is hidden when CollectionUtil reports the stored white list as empty, and this
        // too is checked only at creation.
        mWhiteListSettingLinearLayout.setVisibility(CollectionUtil.isEmpty(whiteListInfoList) ? View.GONE : View.VISIBLE);

        mPrirevioFocusSettingLinearLayout = (LinearLayout) findView(R.id.chatui_prirevio_focus_setting);
        mPrirevioFocusSettingLinearLayout.setOnClickListener(this);

        mNotificationCheckManagerlayout = (LinearLayout)findViewById(R.id.chatui_notification_setting_manager);
        mNotificationCheckManagerlayout.setOnClickListener(this);
        // This row is only ever made visible here, so its hidden state comes from the layout
        // default.
        if (UserConfigSP.getInstance(IMManager.getInstance().getContext()).isDiagnoseOpen()) {
            mNotificationCheckManagerlayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chatui_msg_options_notification_enable) {
            // Checked again at tap time instead of relying on the label. If notifications are
            // already enabled, nothing is launched, but the click is still reported.
            boolean isNoticationsEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
            if (!isNoticationsEnabled) {
                // 如果没有打开通知权限，手动打开权限设置页
                try {
                    //进入设置系统应用权限界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);//直接进入应用的详情页面。
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Logg.e(TAG, "set notification enabled error", e);
                }
            }
            // Reports the row title together with the status label currently shown.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_notification_enable), mNotificationEnableValueTextView.getText().toString(), "", null);
        } else if (view.getId() == R.id.chatui_msg_options_stronge_remind) {
            MsgStrongeRemindOptionsActivity.startActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind), mForceRemindValueTextView.getText().toString(), "", null);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("40603", null);
        } else if (view.getId() == R.id.chatui_msg_options_oa_remind) {
            OAMsgRemindOptionsActivity.startActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialAccountRemindOptionClick();
        } else if (view.getId() == R.id.chatui_white_list_setting) {
            // Marking the dot read before launching means it is already hidden when onResume runs
            // on return.
            WhiteListRedPoint redPoint = new WhiteListRedPoint();
            redPoint.setHasRead();
            WhiteListActivity.startActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("40604", null);
        } else if (view.getId() == R.id.chatui_prirevio_focus_setting) {
            // Opens a fixed page in the shared web container, with null as the second argument.
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(this, null, "http://push-settings.example/focus");
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("40605", null);
        } else if (view.getId() == R.id.chatui_notification_setting_manager) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onSettingCheckManagerClick();
            NotificationSettingManagerActivity.startActivity(this);
        }
    }
}
