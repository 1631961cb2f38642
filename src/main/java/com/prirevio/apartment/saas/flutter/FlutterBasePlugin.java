/*
 * Exposes host-app services to Dart over the method channel "apartment_base_plugin": app version,
 * user info, logout, password change, phone calls, dialogs raised through EventBus, a camera QR
 * scan, the base URL and a location permission request. onAttachedToEngine creates the channel and
 * makes this object its handler. Each incoming call then passes through onMethodCall, which logs
 * the method name and dispatches on it in a switch. Most cases reply at once. The scan and
 * location cases reply later from a permission callback, and the scan result comes through a
 * callback stored in the ResultDataManager singleton.
 */
package com.prirevio.apartment.saas.flutter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.prirevio.apartment.saas.base.ApartmentLifecycleCallback;
import com.prirevio.apartment.saas.base.Initialization;
import com.prirevio.apartment.saas.base.UserInfoUtil;
import com.prirevio.apartment.saas.log.LogCollectUtil;
import com.prirevio.apartment.saas.net.BaseUrlUtil;
import com.prirevio.apartment.saas.scan.ResultDataManager;
import com.prirevio.apartment.saas.scan.SDIntentIntegrator;
import com.prirevio.apartment.saas.scan.SDResultCallBack;
import com.prirevio.apartment.saas.scan.SDScanActivity;
import com.prirevio.apartment.saas.scan.ScanConfig;
import com.prirevio.apartment.saas.util.GsonUtils;
import com.prirevio.apartment.saas.util.MatrixInfoUtil;
import com.prirevio.apartment.saas.util.PhoneUtil;
import com.prirevio.apartment.saas.util.ToastUtil;
import com.prirevio.apartment.saas.view.event.AddHouseDialogEvent;
import com.prirevio.apartment.saas.view.event.ShareDialogEvent;
import com.torneza.ljpermission.LjPermissionUtil;
import com.journeyapps.barcodescanner.BarcodeResult;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FlutterBasePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Context given by the hosting page, used by logout, password change and phone calls; the scan
     * and location cases use the top activity instead, because they need an Activity.
     */
    private Context context;
    /**
     * Public copy of the channel name; onAttachedToEngine builds its channel from a local literal
     * with the same text, so changing one means changing the other.
     */
    public static final String pluginName = "apartment_base_plugin";
    private static final String TAG = "tag_flutter_base_plugin";

    public FlutterBasePlugin(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Shadows the field of the same name; Dart code must open a channel with exactly this
        // string to reach this handler.
        String pluginName = "apartment_base_plugin";
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), pluginName);
        channel.setMethodCallHandler(this);
    }

    /**
     * The channel's handler is not cleared here.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    /**
     * Only the method name goes to the log collector, never the arguments, e.g. {"methodName":
     * "scan"} under this plugin's tag.
     */
    private void logMethodCall(MethodCall methodCall) {
        HashMap<String, String> map = new HashMap<>();
        map.put("methodName", methodCall.method);
        LogCollectUtil.msg(TAG, map);
    }


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Every call is logged before dispatch, including names that end in notImplemented.
        logMethodCall(call);
        switch (call.method) {
            case "getAppVersion":
                result.success(MatrixInfoUtil.INSTANCE.getAppVersion());
                break;
            case "getUserInfo":
                // The user info is serialized to a JSON string, so Dart receives text to decode
                // rather than a map.
                result.success(GsonUtils.toJsonString(UserInfoUtil.INSTANCE.getUserInfo()));
                break;
            case "logout":
                Initialization.userLogout(context);
                // Replies null as soon as userLogout returns; Dart learns only that the call
                // finished, not what it did.
                result.success(null);
                break;
            case "updateLoginPwd":
                Initialization.updateLoginPwd(context);
                result.success(null);
                break;
            case "callPhoneNumber":
                // The "phone" argument is cast to String; if Dart omits it, null is passed to
                // callPhone.
                PhoneUtil.callPhone(context, (String) call.argument("phone"));
                result.success(null);
                break;
            case "showShareDialog":
                // The dialog is shown by whatever subscriber handles ShareDialogEvent on the
                // default bus; the reply does not wait for it.
                EventBus.getDefault().post(new ShareDialogEvent((String) call.argument("rentUnitCode")));
                result.success(null);
                break;
            case "showAddHouseDialog":
                EventBus.getDefault().post(new AddHouseDialogEvent());
                result.success(null);
                break;
            case "scan":
                // Permission prompts and the scan screen need an Activity, so the activity on top
                // of the stack is used here rather than the plugin's context.
                Activity topActivity = ApartmentLifecycleCallback.getInstance().getTopActivity();
                // The rationale text for the camera permission is set before the request, so the
                // prompt shows it.
                LjPermissionUtil.updatePermissionDesc(Manifest.permission.CAMERA, "我们访问您的摄像头是为了使您可以进行视频拍摄、拍照以及二维码扫描功能。");
                LjPermissionUtil.with(topActivity)
                        .requestPermissions(Manifest.permission.CAMERA)
                        .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                            @Override
                            public void onPermissionResult(List<String> grants, List<String> denieds) {
                                // Any denied entry counts as refusal; only the first one is
                                // checked for a permanent denial, which here can only be the
                                // camera.
                                if (denieds != null && denieds.size() > 0) {
                                    if (LjPermissionUtil.isAlwaysDeniedPermission(topActivity, denieds.get(0))) {
                                        //允许询问时被勾选为不再允许时，我们应该引导用户到设置中去手动打开权限
                                        ToastUtil.toast(topActivity, "权限被拒绝，请在设置中打开权限");
                                        LjPermissionUtil.openSettingPage(topActivity);
                                    }
                                    // Both denial paths end here, so Dart gets an error whose code
                                    // is a message string, with null message and details.
                                    result.error("权限被拒绝", null, null);
                                } else {
                                    ScanConfig scanConfig = new ScanConfig();
                                    // The mask covers the screen outside the frame; 0.7 is the
                                    // ratio handed to the scan screen, and return style 1 is
                                    // passed unchanged.
                                    scanConfig.setMaskColor("#4c000000");
                                    scanConfig.setMaskRatio(0.7);
                                    scanConfig.setReturnStyle(1);
                                    scanConfig.setTitleColor("#87CEFA");
                                    scanConfig.setTitle("扫一扫");
                                    scanConfig.setHintString("请将二维码置于框内扫描");
                                    // Only one pending callback is held in the singleton; starting
                                    // another scan before this one returns replaces it, and only
                                    // the newer Dart call gets a reply.
                                    ResultDataManager.getInstance().callBack = new SDResultCallBack() {
                                        @Override
                                        public void returnResultCallBackAction(BarcodeResult barcodeResult) {
                                            // The reply is the toString of the decoded barcode
                                            // result, i.e. the text read from the code.
                                            result.success(barcodeResult.getResult().toString());
                                        }
                                    };
                                    // The top activity is looked up again here rather than reusing
                                    // topActivity, so the scan opens from whatever activity is on
                                    // top when permission is granted.
                                    SDIntentIntegrator sdIntentIntegrator = new SDIntentIntegrator(ApartmentLifecycleCallback.getInstance().getTopActivity());
                                    // Uses camera 0, no beep and no saved barcode image;
                                    // initiateScan opens SDScanActivity, and the stored callback
                                    // above is the only path that answers this call.
                                    sdIntentIntegrator.setScanConfig(scanConfig).setCaptureActivity(SDScanActivity.class).setCameraId(0).setBeepEnabled(false).setBarcodeImageEnabled(false).initiateScan();
                                }
                            }
                        })
                        .begin();
                break;
            case "getHost":
                // Returns the base URL string the native network layer uses, so Dart can build
                // requests against the same host.
                result.success(BaseUrlUtil.INSTANCE.getBaseUrl());
                break;
            case "requestLocationPermission":
                Activity topActivity2 = ApartmentLifecycleCallback.getInstance().getTopActivity();
                // Sets the rationale shown with the fine-location prompt before asking.
                LjPermissionUtil.updatePermissionDesc(Manifest.permission.ACCESS_FINE_LOCATION, "我们访问您的位置信息，主要用于扫描附近蓝牙设备等服务。");
                LjPermissionUtil.with(topActivity2)
                        .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                            @Override
                            public void onPermissionResult(List<String> grants, List<String> denieds) {
                                // Unlike scan, denial is not an error here: Dart gets false for
                                // any denial and true only when the denied list is empty or null.
                                if (denieds != null && denieds.size() > 0) {
                                    // For a permanent denial a dialog offers cancel or a jump to
                                    // settings; false is sent right after the dialog is shown, so
                                    // a later change in settings is not reported back to this
                                    // call.
                                    if (LjPermissionUtil.isAlwaysDeniedPermission(topActivity2, denieds.get(0))) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(topActivity2);
                                        builder.setTitle("权限缺失");
                                        builder.setMessage("定位权限被拒绝，请在设置中打开权限");
                                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                LjPermissionUtil.openSettingPage(topActivity2);
                                            }
                                        });
                                        builder.create().show();
                                        result.success(false);
                                    } else {
                                        result.success(false);
                                    }
                                } else {
                                    result.success(true);
                                }
                            }
                        })
                        .begin();
                break;
            default:
                // Any method name not listed above.
                result.notImplemented();
                break;
        }
    }
}
