/*
 * Sets up the app's SDKs at startup and handles sign-out and password change. init runs its setup
 * steps in a fixed order, starting with MMKV and cloud config and ending with the notification
 * bridge. Sign-out asks the login SDK to log out, then clears local state whether or not that call
 * succeeds, and restarts at the splash screen in a fresh task.
 */
package com.prirevio.apartment.saas.base;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.SplashActivity;
import com.prirevio.apartment.saas.flutter.FlutterPortal;
import com.prirevio.apartment.saas.log.UploadLogManager;
import com.prirevio.apartment.saas.net.BaseUrlUtil;
import com.prirevio.apartment.saas.net.EnvChangeActivity;
import com.prirevio.apartment.saas.util.DebugEnv;
import com.ke.control.LJCloudConfigManager;
import com.ke.crashly.LJCrashReport;
import com.ke.crashly.LJNativeCrashReport;
import com.ke.crashly.globalinfo.CrashGlobalInfoPorter;
import com.ke.flutter.one_notification.OneNotification;
import com.ke.httpserver.upload.LJQConfigApi;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.imagepicker.ImagePicker;
import com.ke.imagepicker.view.CropImageView;
import com.ke.non_fatal_error.ReportSwitch;
import com.ke.shadow.common.http.bean.HttpParam;
import com.ke.trafficstats.LJTrafficStats;
import com.cydetec.common.utils.callback.SessionLifeCallback;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.router2.Router;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.uc.BkLogin;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.core.ILogOutCallBack;
import com.cydetec.sdk.uc.core.IPasswordCallBack;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;
import com.tencent.mmkv.MMKV;

import shell.com.performanceprofiler.core.APMManager;

public class Initialization {
    private Initialization() {
    }

    public static void init(Application application){

        initLJCloud(application);
        initPoseidon(application);
        FlutterPortal.init(application, DebugEnv.isDebug());
        initRouter(application);
        initImagePicker();
        initUCSDK(application);
        initShake(application);
        initOneNotification(application);
    }

    private static void initLJCloud(Application application){
        MMKV.initialize(application);
        // The overridden setDebug ignores its argument and forwards BaseUrlUtil's debug flag
        // instead; the completion callback is an empty lambda.
        LJCloudConfigManager.Companion.getMInstance().checkControl(new HttpParam() {
            @Override
            public void setDebug(boolean debug) {
                super.setDebug(BaseUrlUtil.INSTANCE.isDebug());
            }
        }, () -> {});
    }

    private static void initPoseidon(Application application){
        LJQConfigApi ljqConfigApi = new LJQConfigApi() {
            // getUdid catches any Throwable and returns an empty string, while getUuid has no such
            // guard, so its exceptions propagate to the caller.
            @Override
            public String getUdid() {
                try {
                    return DeviceUtil.getUDID(application);
                } catch (Throwable throwable) {

                }
                return "";
            }

            @Override
            public String getUuid() {
                return DeviceUtil.getUUID(application);
            }

            @Override
            public String getSsid() {
                // Reads the static session id on every call, so the value reported is the one
                // current at that moment.
                return SessionLifeCallback.SESSION_ID;
            }
        };
        LJQUploadUtils.init(application,true,DebugEnv.isDebug(),ljqConfigApi );
        LJCrashReport.init(application, DebugEnv.isDebug());
        LJNativeCrashReport.init(application,true,DebugEnv.isDebug());
        // Traffic stats start only in the main process, while the other reporters here are set up
        // in every process that runs init.
        if (LJQUploadUtils.isMainProcess()){
            LJTrafficStats.init(application,true,DebugEnv.isDebug());
        }
        ReportSwitch.getInstance().openNonfatalError();
        ReportSwitch.getInstance().openCustomerEvent();

        // User details are attached to crash reports only when a user is stored at startup; with
        // none stored, this block is skipped.
        UserInfo userInfo = UserInfoUtil.INSTANCE.getUserInfo();
        if (userInfo != null) {
            LJCrashReport.putUserAdditionInfo("userName",userInfo.getUserName());
            LJCrashReport.putUserAdditionInfo("userPhone",userInfo.getPhone());
            LJCrashReport.putUserAdditionInfo("brandName",userInfo.getBrandName());
            LJCrashReport.putUserAdditionInfo("ucId",userInfo.getUcId());

            // The fourth argument is always an empty string here.
            CrashGlobalInfoPorter.upload(userInfo.getUserName(),userInfo.getUcId(),userInfo.getPhone(),"");

        }

        UploadLogManager.init(application,true,DebugEnv.isDebug());

        // The APM builder turns on cold-start, FPS, page-load and memory monitoring, passing null
        // as the second memory-monitor argument.
        APMManager.singleton.setBuilder(APMManager.singleton.builder.application(application)
                .openColdStart(true).openFPS(true).openPageLoad(true).openMemoryMonitor(true,null));

    }

    private static void initRouter(Application application){
        // The debug flag is set before Router.init so it is in effect during initialization.
        if (DebugEnv.isDebug())  Router.setDebuggable(true);

        Router.init(application.getPackageName(), "apartment_saas");
        Router.registerModules("app_flutter");
    }

    private static void initImagePicker(){
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度
        imagePicker.setFocusHeight(800);  //裁剪框的高度
        imagePicker.setOutPutX(1000);//保存文件的宽度
        imagePicker.setOutPutY(1000);//保存文件的高度
    }


    /** 统一用户中心 **/
    private static void initUCSDK(Application application) {

        PlatAuthCfgInfo platAuthCfgInfo = new PlatAuthCfgInfo();
        // serverEnv is 2 when BaseUrlUtil reports a debug base URL and 1 otherwise; the service
        // URL comes from getBaseUrl2.
        LoginParam param = new LoginParam.Builder().logEnable(DebugEnv.isDebug()).serverEnv(BaseUrlUtil.INSTANCE.isDebug() ? 2 : 1)
                .clientType(2).service(BaseUrlUtil.INSTANCE.getBaseUrl2()).clientSource("kejinzuapp2").verifactionSceneId("kejinzuapp_login")
                .accessKeyId("YOUR_ACCESS_KEY_ID").oneLoginSourceId("kejinzuapp2_android").oneLoginAppId("YOUR_ONE_LOGIN_APP_ID")
                .platAuthCfgInfo(platAuthCfgInfo).hiddeBackBtn(true).build();
        BkLogin.getInstance().init(application, param);

    }

    public static void userLogout(Context context) {
        // With no stored granting ticket, logOut receives an empty string as the ticket.
        String ticket = "";
        LoginResult.TicketGrantingTicket grantingTicket = UserInfoUtil.INSTANCE.getGrantingTicket();
        if (grantingTicket != null) {
            ticket = grantingTicket.id;
        }
        BkLogin.getInstance().logOut(context, ticket, new ILogOutCallBack() {
            @Override
            public void onSuccess() {
                logout();
            }

            @Override
            public void onFailuer(int errorCode, String message) {
                // Failure shows the SDK's message as a long toast but still runs logout, so local
                // sign-out happens regardless of the server result.
                Toast.makeText(LjApplication.instance, message, Toast.LENGTH_LONG).show();
                logout();
            }
        });
    }

    private static void logout() {
        BkLogin.getInstance().quitLoginPage();
        ((NotificationManager) LjApplication.Instance.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        UserInfoUtil.INSTANCE.clearUserInfo();

        ChatUiSdk.closeIM();
        PushManager.getInstance().unSubscribePush();

        Intent intent = new Intent(LjApplication.instance, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed because the application context starts the activity, and CLEAR_TASK
        // removes the old activities so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LjApplication.Instance.getInstance().startActivity(intent);


    }

    public static void updateLoginPwd(Context context) {
        // getUserInfo() is dereferenced directly, so calling this with no stored user throws
        // NullPointerException; on cancel nothing happens.
        BkLogin.getInstance().modifyPassword(context, new PasswrodParam(2, UserInfoUtil.INSTANCE.getUserInfo().getPhone(), "employee"), new IPasswordCallBack() {
            @Override
            public void onSuccess(PasswordResult result) {
                BkLogin.getInstance().quitLoginPage();
            }

            @Override
            public void onCancle() {
            }
        });
    }

    /** 摇一摇跳转至环境切换页面--只供测试时使用 **/
    public static void initShake(Context context){
        if (DebugEnv.isDebug()) {
            // The no-argument Handler binds to the calling thread's looper, so initShake must run
            // on a thread that has one or the constructor throws.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 10) {
                        Intent intent = new Intent(context, EnvChangeActivity.class);
                        // NEW_TASK is required because the context passed in may not be an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            };
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            sensorManager.registerListener(new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    float[] values = event.values;
                    // Gravity alone is about 9.8 m/s², so a device at rest stays below 19; a
                    // reading like (3, 21, 9) passes on y and vibrates for 200 ms, and every
                    // reading above the limit sends another message 10.
                    if (Math.abs(values[0]) > 19 || Math.abs(values[1]) > 19 || Math.abs(values[2]) > 19) {
                        vibrator.vibrate(200);
                        mHandler.sendEmptyMessage(10);
                    }
                }
                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            }, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public static void initOneNotification(Application application) {
        OneNotification.getInstance().init(application);

        // Messages whose object is already nativeTag are skipped, so this handler does not re-post
        // its own SPChanged event in an endless loop; messages from other senders are re-posted
        // with nativeTag as their object.
        OneNotification.subscribe("nativeTag", "SPChanged", event -> {
            if (!"nativeTag".equals(event.object)) {
                OneNotification.post("SPChanged", "nativeTag");
            }
        });
    }

}
