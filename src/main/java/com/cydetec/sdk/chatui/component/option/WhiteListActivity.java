/*
 * Walks the user through a series of phone settings steps loaded from MsgOptionsConfigSP, one
 * WhiteInfoFragment page per step in an ImageBrowser pager. mCurrentIndex follows the selected
 * page through onPageSelected and picks the step whose text the bottom button shows and whose
 * target it opens. A button press first sends a statistics event, then goes by the step's action
 * string, its intentUri, or its notification or app-detail flags to a system settings screen, with
 * a toast when that screen can't be opened. For a notification step with a sound URL, the sound is
 * first fetched, or reused from the cache, while a modal loading view is shown. Leaving before the
 * last page asks for confirmation first.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListTabAdapter;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.OptionUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.FileDownloadManager;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 指引白名单的设置操作
 */
public class WhiteListActivity extends ChatUiBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageBrowser ib_white_list;
    private Button btn_setting;
    /**
     * Index of the selected page, starting at 0. It is only changed by onPageSelected and selects
     * the entry used for the button text and its action.
     */
    private int mCurrentIndex;
    /**
     * Loaded once in onCreate. Once initView runs it is non-empty, so index 0 is always valid.
     */
    private List<WhiteListInfo> mWhiteListInfos;
    /**
     * Created lazily on the first show and then reused for later downloads.
     */
    private ModalLoadingView mModalLoadingView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WhiteListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_white_list);
        mWhiteListInfos = MsgOptionsConfigSP.getInstance().getWhiteListInfo();
        // Finishing and returning here keeps initView and resetSettingButton from ever reading an
        // empty list.
        if (CollectionUtil.isEmpty(mWhiteListInfos)) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_white_list_setting_guide));
        findView(R.id.base_title_left_container).setOnClickListener(this);
        ib_white_list = (ImageBrowser) findView(R.id.ib_white_list);
        btn_setting = (Button) findView(R.id.btn_setting);
        btn_setting.setOnClickListener(this);
        ib_white_list.setPointsVisible(true);
        ib_white_list.addOnPageChangeListener(this);

        // One page per entry in list order, so a pager position equals an index into
        // mWhiteListInfos.
        List<Fragment> listAdapterData = new ArrayList<>(mWhiteListInfos.size());
        for (WhiteListInfo whiteListInfo : mWhiteListInfos) {
            listAdapterData.add(WhiteInfoFragment.newInstance(whiteListInfo.img,whiteListInfo.imgsList));
        }
        CategoricalConversationListTabAdapter adapter = new CategoricalConversationListTabAdapter(getSupportFragmentManager(), listAdapterData);

        ib_white_list.setPagerAdapter(adapter, listAdapterData.size(), true);
        // Sets the text for page 0 directly, since onPageSelected is not relied on for the initial
        // page.
        resetSettingButton();
    }

    private void resetSettingButton() {
        WhiteListInfo whiteListInfo = mWhiteListInfos.get(mCurrentIndex);
        // An empty btnText keeps whatever text the button already has, from the layout or from a
        // page seen earlier.
        if (!TextUtils.isEmpty(whiteListInfo.btnText)) {
            btn_setting.setText(whiteListInfo.btnText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_title_left_container) {
            confirmFinishAty();
        } else if (id == R.id.btn_setting) {
            goToSettings();
        }
    }

    private void confirmFinishAty() {
        // With 3 steps, index 0 or 1 shows the dialog and index 2 finishes at once. A null list
        // also finishes directly.
        if (mWhiteListInfos != null && mCurrentIndex != mWhiteListInfos.size() - 1) {
            final MyAlertDialog dialog = new MyAlertDialog(WhiteListActivity.this);
            dialog.setMessage(R.string.chatui_common_white_list_aty_finish_hint);
            // The positive button only closes the dialog and keeps the user on the guide. The
            // negative button, below, closes the activity.
            dialog.setPositiveButton(R.string.chatui_common_white_list_aty_finish_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.chatui_common_white_list_aty_finish_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WhiteListActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Back goes through the same last-page confirmation as the title bar's left button.
     */
    @Override
    public void onBackPressed() {
        confirmFinishAty();
    }

    private void goToAppDetailSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI sends the details screen to this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void goToSettings() {
        //点击按钮统计
        ChatUiSdk.getChatStatisticalAnalysisDependency()
                .onReminderOptionsEvent("40610", btn_setting.getText().toString());

        WhiteListInfo whiteListInfo = mWhiteListInfos.get(mCurrentIndex);
        // A non-empty action takes precedence. intentUri and the notification and app-detail flags
        // are only looked at when action is empty.
        if (!TextUtils.isEmpty(whiteListInfo.action)) {
            if (TextUtils.equals(whiteListInfo.action, "lianjiaim://ljim/accessibility")) {
                try {
                    // The accessibility settings screen is opened without package data, and any
                    // failure to launch shows the unsupported-model toast.
                    Intent acc = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(acc);
                } catch (Exception e) {
                    Logg.e(TAG, "open accessibility exception:", e);
                    ToastUtil.toast(this, R.string.chatui_current_phone_model_net_support);
                }
            } else if (TextUtils.equals(whiteListInfo.action, "lianjiaim://ljim/overlay")) {
                // Settings.canDrawOverlays exists only from API 23. The version test
                // short-circuits before it is called on older systems, and both cases just toast
                // that the permission is already held.
                if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                    ToastUtil.toast(this, R.string.chatui_has_canoverlay_permission);
                } else {
                    try {
                        Intent settingIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        settingIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingIntent);
                    } catch (ActivityNotFoundException e) {
                        Logg.w(TAG, "can not find ACTION_MANAGE_OVERLAY_PERMISSION Activity");
                        ToastUtil.toast(this, getString(R.string.chatui_current_phone_model_net_support));
                    }
                }
            } else if (TextUtils.equals(whiteListInfo.action, "lianjiaim://ljim/protect_activity")) {
                // No screen is opened for this action; the user is only told to set it by hand.
                ToastUtil.toast(this, getString(R.string.chatui_set_config_by_hand));
            } else if (TextUtils.equals(whiteListInfo.action, "lianjiaim://ljim/battery_optimizations")) {
                try {
                    Intent battery = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The request-ignore-battery-optimizations action is given this package's URI
                    // so the prompt targets this app.
                    battery.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    battery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(battery);
                } catch (Exception e) {
                    Logg.e(TAG, "requestIgnoreBatteryOptimizations error", e);
                    ToastUtil.toast(this, getString(R.string.chatui_set_config_by_hand));
                }
            } else {
                try {
                    // Any other action string is used directly as an Intent action with this
                    // package's URI, and launch failures fall back to a toast.
                    Intent intent = new Intent(whiteListInfo.action);
                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Logg.e(TAG, "request action " + whiteListInfo.action + " error:", e);
                    ToastUtil.toast(this, getString(R.string.chatui_current_phone_model_net_support));
                }
            }
        } else {
            //handle uri
            try {
                // This outer try catches any Throwable from the branches below, shows a toast and
                // sends a second statistics event with the button text.
                if (!TextUtils.isEmpty(whiteListInfo.intentUri)) {
                    try {
                        // URI_INTENT_SCHEME parses an "intent:" style string into a full Intent,
                        // including its component and extras. The package name and label are then
                        // added as extras for the target screen.
                        Intent intent = Intent.parseUri(whiteListInfo.intentUri, Intent.URI_INTENT_SCHEME);
                        intent.putExtra("package_name", getApplicationContext().getApplicationInfo().packageName);
                        intent.putExtra("package_label", getApplicationContext().getApplicationInfo().loadLabel(getPackageManager()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Logg.i(TAG, "goToSettings,intentUri:" + intent.toUri(Intent.URI_INTENT_SCHEME));
                        startActivity(intent);
                    } catch (Exception e) {
                        Logg.e(TAG, "requestIgnoreBatteryOptimizations error", e);
                        ToastUtil.toast(this, getString(R.string.chatui_current_phone_model_net_support));
                    }
                } else {
                    //没有action 也没有uri
                    if (whiteListInfo.isNotification) {
                        if (TextUtils.isEmpty(whiteListInfo.soundUrl)) {
                            OptionUtil.goToNotification(this, whiteListInfo.channelId);
                        } else {
                            // The callbacks only fire when downloadSoundFile actually starts a
                            // download; a cached file skips them.
                            FileDownloadManager.OnDownloadListener downloadListener = new FileDownloadManager.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(String filePath) {
                                    FileUtils.scanVoices(WhiteListActivity.this, filePath);
                                    dismissModalLoadingView();
                                    //下载成功后跳转
                                    OptionUtil.goToNotification(WhiteListActivity.this, whiteListInfo.channelId);
                                }

                                @Override
                                public void onDownloading(int progress) {

                                }

                                @Override
                                public void onDownloadFailed(IMException e) {
                                    dismissModalLoadingView();
                                    // The failure toast depends on connectivity: a network error
                                    // message when offline, otherwise a prompt to press the button
                                    // again.
                                    if (!NetworkUtil.isConnected(WhiteListActivity.this)) {
                                        ToastUtil.toast(WhiteListActivity.this, R.string.chatui_contacts_label_defualt_net_error_msg);
                                    } else {
                                        ToastUtil.toast(WhiteListActivity.this, R.string.chatui_please_try_again_click_bottom_button);
                                    }
                                }
                            };
                            // The loader is shown before the call. A true result means the file
                            // was already cached, so the loader is closed and the screen opens at
                            // once. A false result leaves the work to the listener, or to the
                            // error handling inside downloadSoundFile.
                            showModalLoadingView();
                            if (downloadSoundFile(whiteListInfo.soundUrl, downloadListener)) {
                                dismissModalLoadingView();
                                OptionUtil.goToNotification(WhiteListActivity.this, whiteListInfo.channelId);
                            }
                        }
                    } else if (whiteListInfo.isAppDetail) {
                        goToAppDetailSetting(this);
                    }
                }
            } catch (Throwable e) {
                Logg.e(TAG, "goToSettings error", e);
                ToastUtil.toast(this, R.string.chatui_current_phone_model_net_support);
                //点击按钮统计
                ChatUiSdk.getChatStatisticalAnalysisDependency()
                        .onReminderOptionsEvent("40830", btn_setting.getText().toString());
            }
        }
    }

    private void showModalLoadingView() {
        if (mModalLoadingView == null) {
            mModalLoadingView = new ModalLoadingView(this);
        }
        mModalLoadingView.show();
    }

    private void dismissModalLoadingView() {
        // Skips the dismiss while the activity is finishing or when the view was never created or
        // is already hidden.
        if (!isFinishing() && mModalLoadingView != null && mModalLoadingView.isShowing()) {
            mModalLoadingView.dismiss();
        }
    }

    private boolean downloadSoundFile(String soundUrl, FileDownloadManager.OnDownloadListener downloadListener) {
        // The cache file name is fixed and does not depend on soundUrl, so an existing file is
        // reused whatever URL is passed.
        File soundFile = new File(FileCacheUtils.getVoiceCacheDir(this), "strong_reminder.mp3");
        if (soundFile.exists()) {
            //扫描一下
            FileUtils.scanVoices(this, soundFile.getAbsolutePath());
            return true;
        }
        try {
            // The download reports back through downloadListener; this method does not wait for
            // it.
            FileDownloadManager.getInstance().download(soundUrl, soundFile, downloadListener);
        } catch (Throwable e) {
            Logg.e(TAG, "downloadSoundFile error", e);
            // If the download can't even be started, the loader is closed and a network error is
            // shown here, and the method still returns false.
            dismissModalLoadingView();
            ToastUtil.toast(this, R.string.chatui_contacts_label_defualt_net_error_msg);
        }
        return false;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the index in step with the pager so that the button text and goToSettings act on
        // the visible page.
        mCurrentIndex = position;
        resetSettingButton();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
