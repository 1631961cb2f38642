/*
 * Shows a help page for checking whether message notifications arrive, in three cases picked by
 * tabs: app in front, in background, or closed. On create it asks the server for the page's texts
 * and screenshot URLs. initData fills the page once data arrives, and shows the no-network view
 * while no data is held. A tab click sets mAppStatus and redraws the texts and screenshots for
 * that case. The check button asks the server to send a mock message for the current case and
 * opens the reminder settings page in the front case. In the closed case, once the server accepts,
 * it finishes the task and kills the processes.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.option.bean.DiagnoseTextAndImgBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.ViewPageTabItemView;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CheckMsgNotificationActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * The three codes pick the text section and image set, and sendMockMsg sends them unchanged as
     * the case value (0 front, 1 closed, 2 background).
     */
    private static final int APP_FRONT = 0;
    private static final int APP_CLOSE = 1;
    private static final int APP_BACK = 2;
    /**
     * The case being shown. It starts at APP_FRONT to match the front tab that initData selects,
     * and it is read again when the mock-message reply arrives.
     */
    private int mAppStatus = APP_FRONT;
    private LinearLayout mHintImageContainer;
    private Button mCheckReceiveNotificationButton;
    private TextView mHintPageTitle;
    private TextView mHintPageIntro;
    private TextView mHintPageMethod;
    private TextView mHintPageResult;
    private LinearLayout mNoNetHintContainer;
    private LinearLayout mInfoContainer;
    private TextView mNoNetTryText;
    /**
     * Local calibration time taken when the check button is tapped. sendMockMsg formats it into
     * the request.
     */
    private long mSendTime = 0;
    private static final String TAG = "getTextAndImg";
    private ViewPageTabItemView mFrontTitle;
    private ViewPageTabItemView mBackgroundTitle;
    private ViewPageTabItemView mCloseTitle;
    /**
     * Last page content received. It stays null until a fetch succeeds, and tab clicks redraw from
     * it.
     */
    private DiagnoseTextAndImgBean mTextAndImgBean;

    /**
     * Launch helper; the intent carries no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CheckMsgNotificationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_check_msg_notification);
        initView();
        // The reply is delivered later on the main thread, so the page is not filled by the time
        // this call returns.
        getTextAndImg();
        // No response can arrive before this runs, because delivery goes through the main-thread
        // scheduler after onCreate returns. mTextAndImgBean is still null here, so this shows the
        // no-network container until data comes in.
        initData(mTextAndImgBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_check_notification_page_title));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mFrontTitle = (ViewPageTabItemView) findViewById(R.id.tab_front);
        mFrontTitle.setTabText(getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_front));
        mFrontTitle.setOnClickListener(this);
        mBackgroundTitle = (ViewPageTabItemView) findViewById(R.id.tab_background);
        mBackgroundTitle.setTabText(getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_background));
        mBackgroundTitle.setOnClickListener(this);
        mCloseTitle = (ViewPageTabItemView) findViewById(R.id.tab_close);
        mCloseTitle.setTabText(getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_close));
        mCloseTitle.setOnClickListener(this);
        mHintImageContainer = (LinearLayout) findViewById(R.id.chatui_check_notification_hint_page_image_container);
        mHintPageTitle = (TextView) findViewById(R.id.chatui_check_notification_hint_page_title);
        mHintPageIntro = (TextView) findViewById(R.id.chatui_check_notification_hint_page_intro);
        mHintPageMethod = (TextView) findViewById(R.id.chatui_check_notification_hint_page_method);
        mHintPageResult = (TextView) findViewById(R.id.chatui_check_notification_hint_page_result);
        mCheckReceiveNotificationButton = (Button) findViewById(R.id.chatui_check_notification_receive_msg_button);
        mCheckReceiveNotificationButton.setOnClickListener(this);
        mNoNetHintContainer = (LinearLayout) findViewById(R.id.chatui_check_notification_hint_failed_page_container);
        mInfoContainer = (LinearLayout) findViewById(R.id.chatui_check_notification_hint_page_container);
        mNoNetTryText = (TextView) findViewById(R.id.no_net_try_again);
        mNoNetTryText.setOnClickListener(this);
    }

    private void getTextAndImg() {
        // Only a non-null response with errno 0 and non-null data reaches initData. Any other
        // response, or an error, leaves the views as they are, so the no-network container and its
        // retry text stay up.
        IMNetManager.getInstance().createApi(MsgOptionAPI.class).getDiagnoseTextAndImg()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DiagnoseTextAndImgBean>>() {
                    @Override
                    public void call(BaseResponse<DiagnoseTextAndImgBean> msgNotificationAdvanceSettingBeanResponse) {
                        if (msgNotificationAdvanceSettingBeanResponse != null
                                && msgNotificationAdvanceSettingBeanResponse.errno == 0) {
                            if (msgNotificationAdvanceSettingBeanResponse.data != null) {
                                initData(msgNotificationAdvanceSettingBeanResponse.data);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getTextAndImg exception : ", throwable);
                    }
                });
    }

    private void initData(DiagnoseTextAndImgBean textAndImgBean) {
        // A null bean means no data. Non-null data replaces the held bean and shows the info
        // container.
        if (textAndImgBean != null) {
            mTextAndImgBean = textAndImgBean;
            mInfoContainer.setVisibility(View.VISIBLE);
            mNoNetHintContainer.setVisibility(View.GONE);
            // Always draws the front case; mAppStatus is not changed here.
            setHintPageText(mTextAndImgBean, APP_FRONT);
            setHintPageImage(mTextAndImgBean, APP_FRONT);
            setTabSelected(this.mFrontTitle, this.mBackgroundTitle, this.mCloseTitle);
        } else {
            mNoNetHintContainer.setVisibility(View.VISIBLE);
            mInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文字描述。
     * @param textAndImgBean
     * @param appStatus
     */

    private void setHintPageText(DiagnoseTextAndImgBean textAndImgBean, int appStatus) {
        // Each case reads title, script, operation and result from its own bean section: using for
        // front, unopen for closed, backstage for background. An unknown status leaves the texts
        // unchanged.
        if (textAndImgBean == null) {
            return;
        }
        switch (appStatus) {
            case APP_FRONT:
                mHintPageTitle.setText(textAndImgBean.using.title);
                mHintPageIntro.setText(textAndImgBean.using.script);
                mHintPageMethod.setText(textAndImgBean.using.operation);
                mHintPageResult.setText(textAndImgBean.using.result);
                break;
            case APP_CLOSE:
                mHintPageTitle.setText(textAndImgBean.unopen.title);
                mHintPageIntro.setText(textAndImgBean.unopen.script);
                mHintPageMethod.setText(textAndImgBean.unopen.operation);
                mHintPageResult.setText(textAndImgBean.unopen.result);
                break;
            case APP_BACK:
                mHintPageTitle.setText(textAndImgBean.backstage.title);
                mHintPageIntro.setText(textAndImgBean.backstage.script);
                mHintPageMethod.setText(textAndImgBean.backstage.operation);
                mHintPageResult.setText(textAndImgBean.backstage.result);
                break;
            default:
                break;
        }
    }


    /**
     * 设置截图列表。
     * @param textAndImgBean
     * @param appStatus
     */

    private void setHintPageImage(DiagnoseTextAndImgBean textAndImgBean, int appStatus) {
        if (textAndImgBean == null) {
            return;
        }
        // The list size follows the case. Front and background each add two URLs (message_pop_url,
        // prirevio_jiaodian_url). Closed adds three, with notice_center_url in the middle. An
        // unknown status adds none and leaves the container empty.
        List<String> imageList = new ArrayList<>();
        switch (appStatus) {
            case APP_FRONT:
                imageList.add(textAndImgBean.message_pop_url);
                imageList.add(textAndImgBean.prirevio_jiaodian_url);
                break;
            case APP_CLOSE:
                imageList.add(textAndImgBean.message_pop_url);
                imageList.add(textAndImgBean.notice_center_url);
                imageList.add(textAndImgBean.prirevio_jiaodian_url);
                break;
            case APP_BACK:
                imageList.add(textAndImgBean.message_pop_url);
                imageList.add(textAndImgBean.prirevio_jiaodian_url);
                break;
            default:
                break;
        }
        // Clearing first makes a tab switch replace the screenshots instead of adding to them.
        mHintImageContainer.removeAllViews();
        for (String url : imageList) {
            // The parent is passed only for layout inflation; attachToRoot is false so that
            // addView below attaches the view once.
            View view = LayoutInflater.from(this).inflate(R.layout.chatui_check_notification_page_image, mHintImageContainer, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each screenshot gets a 16 dp top margin, converted to pixels for this screen's
            // density.
            layoutParams.topMargin = DpUtil.dip2px(CheckMsgNotificationActivity.this, 16);
            view.setLayoutParams(layoutParams);
            mHintImageContainer.addView(view);
            // The cast requires the root of the inflated layout to be an ImageView.
            final ImageView imageView = (ImageView) view;
            // Loads the URL scaled center-inside, with a placeholder while loading and another if
            // the download fails.
            CydetecImageLoader.loadCenterInside(this,
                    url,
                    UiConstant.getImageLoadingPlaceholder(),
                    UiConstant.getImageDownloadFailPlaceholder(),
                    imageView);
        }
    }

    private void quit() {
        // Finishes this activity and the ones below it in the task that share its affinity.
        finishAffinity();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Kills every listed process except this one first, because killing its own pid ends this
        // code.
        for (ActivityManager.RunningAppProcessInfo app : appProcesses) {
            if (app.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(app.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        // Runs only if the process is still alive after killProcess.
        System.exit(0);
    }

    /**
     * Gives the tab label for a case, used as the statistics label. An unknown status gives null.
     */
    private String getPageText(int appStatus) {
        switch (appStatus) {
            case APP_FRONT:
                return getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_front);
            case APP_CLOSE:
                return getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_close);
            case APP_BACK:
                return getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_background);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // R.id values are not compile-time constants in a library module, so no switch here
        int id = v.getId();
        if (id == R.id.chatui_check_notification_receive_msg_button) {
            // The time must be taken before sendMockMsg, because the request formats mSendTime.
            mSendTime = IMManager.getInstance().getLocalCalibrationTime();
            // Reports the click with the label of the current case.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onSettingCheckManagerSendMockMsgButtonClick(getPageText(mAppStatus));
            sendMockMsg(mAppStatus);
            // Only the front case opens reminder settings. The closed case instead quits from
            // sendMockMsg on success.
            if (mAppStatus == APP_FRONT) {
                ReminderSettingsActivity.startActivity(CheckMsgNotificationActivity.this);
            }
            // Removing the listener makes further taps send nothing. Switching to another tab
            // attaches it again, but tapping the current tab returns early and does not.
            mCheckReceiveNotificationButton.setOnClickListener(null);
        } else if (id == R.id.tab_front) {
            // Tapping the tab already shown does nothing: no statistics event, no redraw, no
            // change to the button.
            if (mAppStatus == APP_FRONT) {
                return;
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onSettingCheckManagerSituationButtonClick(getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_front));
            setHintPageText(mTextAndImgBean, APP_FRONT);
            setHintPageImage(mTextAndImgBean, APP_FRONT);
            mAppStatus = APP_FRONT;
            // The selected tab goes first; the other two follow in any order.
            setTabSelected(this.mFrontTitle, this.mBackgroundTitle, this.mCloseTitle);
            mCheckReceiveNotificationButton.setOnClickListener(this);
        } else if (id == R.id.tab_background) {
            if (mAppStatus == APP_BACK) {
                return;
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onSettingCheckManagerSituationButtonClick(getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_background));
            setHintPageText(mTextAndImgBean, APP_BACK);
            setHintPageImage(mTextAndImgBean, APP_BACK);
            mAppStatus = APP_BACK;
            // Background is now the selected tab.
            setTabSelected(this.mBackgroundTitle, this.mFrontTitle, this.mCloseTitle);
            mCheckReceiveNotificationButton.setOnClickListener(this);
        } else if (id == R.id.tab_close) {
            if (mAppStatus == APP_CLOSE) {
                return;
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onSettingCheckManagerSituationButtonClick(getString(R.string.chatui_check_notifications_receive_msg_hint_page_title_close));
            setHintPageText(mTextAndImgBean, APP_CLOSE);
            setHintPageImage(mTextAndImgBean, APP_CLOSE);
            mAppStatus = APP_CLOSE;
            // Closed is now the selected tab.
            setTabSelected(this.mCloseTitle, this.mFrontTitle, this.mBackgroundTitle);
            mCheckReceiveNotificationButton.setOnClickListener(this);
        } else if (id == R.id.no_net_try_again) {
            // Retry. A successful reply runs initData, which hides the no-network container.
            getTextAndImg();
        }
    }

    /**
     * The first tab is set selected with (true, true) and the other two are set with (false,
     * false).
     */
    private void setTabSelected(ViewPageTabItemView trueTabBean, ViewPageTabItemView falseTabBean1, ViewPageTabItemView falseTabBean2) {
        trueTabBean.setTabSelected(true, true);
        falseTabBean1.setTabSelected(false, false);
        falseTabBean2.setTabSelected(false, false);
    }

    private void sendMockMsg(int appStatus) {
        // The request carries the case code (0, 1 or 2) and the click time formatted by
        // ChatDateUtil.
        IMNetManager.getInstance().createApi(MsgOptionAPI.class).sendMockMsg(appStatus, ChatDateUtil.formatTimeLineForMock(mSendTime))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        if (baseResponseInfo != null
                                && baseResponseInfo.errno == 0) {
                            // mAppStatus is read when the reply arrives, not when the request was
                            // sent. If the user switched tabs in between, the current tab decides
                            // whether to quit.
                            if (mAppStatus == APP_CLOSE) {
                                quit();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is only logged. The button keeps no listener until a tab
                        // switch.
                        Logg.e(TAG, "sendMockMsg exception : ", throwable);
                    }
                });
    }
}
