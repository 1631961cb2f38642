/*
 * Shares images, web pages and mini-program cards to WeChat chats or Moments. shareImageToWeChat
 * first asks for storage permission, writes the bitmap as a JPEG under the app's external files
 * directory, then builds an image message from a content URI or the raw bitmap, adds a thumbnail
 * and sends it. shareWebPage picks a web page or mini-program object, loads the thumbnail through
 * Glide and sends once loading ends. Both paths end in shareToWeChat, which checks that WeChat is
 * installed, registers the app id and picks chat or Moments from isPyq.
 */
package com.prirevio.apartment.saas.wxapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.net.BaseUrlUtil;
import com.prirevio.apartment.saas.util.Tools;
import com.prirevio.apartment.saas.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torneza.ljpermission.LjPermissionUtil;
import com.cydetec.common.ui.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

public class WxShareUtil {
    public static final String APP_WEICHAT_ID = "YOUR_WECHAT_APP_ID";

    /**
     * When callback is non-null, it receives false on denial, an already existing file, an
     * unmounted card or any exception, and otherwise the value returned by sendReq. The storage
     * permission's description text is updated before the permission is requested.
     */
    public static void shareImageToWeChat(Activity act, Bitmap bitmap, boolean isPyq, ShareCallback callback) {
        LjPermissionUtil.updatePermissionDesc(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "我们访问您的相册权限，为便于您实现图片上传等操作。");

        LjPermissionUtil.with(act)
                .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onCallBack((granted, deniedAll) -> {
                    // A non-empty denied list counts as failure; only a permission that is always
                    // denied also sends the user to the settings page.
                    if (deniedAll != null && deniedAll.size() > 0) {
                        if (LjPermissionUtil.isAlwaysDeniedPermission(act, deniedAll.get(0))) {
                            ToastUtil.toast(act, act.getString(R.string.permission_no_sdcard) + "，请打开权限");
                            LjPermissionUtil.openSettingPage(act);
                        }
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } else {
                        // Files go into shareData under the app-specific external directory; mkdir
                        // creates only that last directory level.
                        String path = act.getExternalFilesDir(null) + "/shareData/";
                        File destDir = new File(path);
                        if (!destDir.exists()) {
                            destDir.mkdir();
                        }
                        // The name holds the current time in milliseconds; if a file with that
                        // name already exists, nothing is written and false is reported.
                        File file = new File(path + "kejinzu_" + System.currentTimeMillis() + ".jpg");
                        if (!file.exists()) {
                            try {
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    FileOutputStream out = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    WXImageObject imgObj;
                                    IWXAPI wxApi = WXAPIFactory.createWXAPI(UIUtils.getContext(), APP_WEICHAT_ID, true);
                                    // When WeChat reports a supported API of at least 0x27000D00
                                    // and the device runs Android 7.0 (N) or later, the image is
                                    // passed as a FileProvider content URI string; otherwise the
                                    // bitmap itself is embedded in the message.
                                    if (wxApi.getWXAppSupportAPI() >= 0x27000D00 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        imgObj = new WXImageObject();
                                        imgObj.setImagePath(getFileUri(act, file));
                                    } else {
                                        imgObj = new WXImageObject(bitmap);
                                    }
                                    WXMediaMessage msg = new WXMediaMessage();
                                    msg.mediaObject = imgObj;
                                    // Tools.resizeImage and Tools.revitionImageSize turn the
                                    // bitmap into thumbData bytes using the arguments 150 and
                                    // 20480; the intermediate thumbnail is recycled once its bytes
                                    // are taken, while the original bitmap is not recycled here.
                                    Bitmap thumbBitmap = Tools.resizeImage(bitmap, 150, true, false);
                                    if (thumbBitmap != null) {
                                        msg.thumbData = Tools.revitionImageSize(thumbBitmap, 150, 20480);
                                        if (thumbBitmap != null) {
                                            thumbBitmap.recycle();
                                        }
                                    }
                                    // The "img" prefix becomes part of the transaction id built by
                                    // buildTransaction.
                                    boolean result = shareToWeChat("img", msg, isPyq);
                                    if (callback != null) {
                                        callback.onResult(result);
                                    }

                                } else {
                                    ToastUtil.toast(act, "不能读取到SD卡");
                                    if (callback != null) {
                                        callback.onResult(false);
                                    }
                                }

                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                                e.printStackTrace();
                            }

                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }

                    }
                }).begin();

    }


    /**
     * Returns without sharing when webUrl is empty. A mini-program card is sent only when both
     * originUserName and cardUrl are non-empty, otherwise a plain web page link. Nothing is
     * reported back, and the send happens later, from the Glide callback.
     */
    public static void shareWebPage(String webUrl, String title, String desc, String imgUrl, boolean isPyq, String originUserName, String cardUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        WXMediaMessage msg;
        if (TextUtils.isEmpty(originUserName) || TextUtils.isEmpty(cardUrl)) {
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = webUrl;
            msg = new WXMediaMessage(web);
        } else {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = webUrl; // 兼容低版本的网页链接
            miniProgramObj.userName = originUserName;
            miniProgramObj.path = cardUrl; // 小程序页面路径
            // The debug flag selects miniprogramType 1; any other build uses 0.
            miniProgramObj.miniprogramType = BaseUrlUtil.INSTANCE.isDebug() ? 1 : 0;// 小程序版本类型
            msg = new WXMediaMessage(miniProgramObj);
        }
        msg.title = title;
        msg.description = desc;

        // Sending waits for the thumbnail. If imgUrl fails to load, the share is sent without
        // thumbData.
        Glide.with(LjApplication.instance).asBitmap().load(imgUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // The same thumbnail conversion as the image share, applied to the bitmap
                        // Glide loaded.
                        msg.thumbData = Tools.revitionImageSize(bitmap, 150, 20480);
                        shareToWeChat("webpage", msg, isPyq);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        shareToWeChat("webpage", msg, isPyq);
                    }
                });
    }


    /**
     * Shows a toast and returns false when WeChat is not installed; otherwise registers
     * APP_WEICHAT_ID and returns the result of sendReq. isPyq true targets the Moments timeline,
     * false a chat session.
     */
    private static boolean shareToWeChat(String type, WXMediaMessage msg, boolean isPyq) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(LjApplication.instance, APP_WEICHAT_ID, true);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(LjApplication.instance, R.string.uninstall_wechat, Toast.LENGTH_SHORT).show();
            return false;
        }
        wxApi.registerApp(APP_WEICHAT_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = msg;
        req.scene = isPyq ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }

    /**
     * Example: type "img" at time 12345 ms gives "img12345"; a null type gives just "12345".
     */
    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Exposes the file through the package's ".fileProvider" authority and grants the WeChat
     * package com.tencent.mm read access to that URI; a null or missing file yields null.
     */
    private static String getFileUri(Context context, File imageFile) {
        if (imageFile != null && imageFile.exists()) {
            Uri contentUri = FileProvider.getUriForFile(context, LjApplication.instance.getPackageName() + ".fileProvider", imageFile);
            context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri.toString();
        } else {
            return null;
        }
    }


    /**
     * Receives the outcome of shareImageToWeChat; true only when sendReq accepted the request.
     */
    public interface ShareCallback {
        void onResult(boolean result);
    }

}
