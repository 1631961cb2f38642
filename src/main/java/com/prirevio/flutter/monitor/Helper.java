/*
 * Wraps one LjDigUploaderClient built at construction with a configuration for Flutter performance
 * data: a fixed server URL, SDK version, data mark, cache limits and public parameters describing
 * the device and app. uploadData sends the JSON string straight away, while cacheThenUploadData
 * hands it to the client's cache-first path. Both do nothing while the client is null.
 */
package com.prirevio.flutter.monitor;

import android.content.Context;
import android.os.Build;

import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.slowway.LjDigConfigWithPublicParams;
import com.cydetec.slowway.LjDigUploaderClient;

import java.util.HashMap;
import java.util.Map;

public class Helper {

    private LjDigUploaderClient mDigUploaderClient;

    /**
     * Package-private; the uploader client is built immediately, from the context passed in.
     */
    Helper(Context context) {
        init(context);
    }

    private void init(final Context context) {
        LjDigConfigWithPublicParams config = new LjDigConfigWithPublicParams() {

            @Override
            public String getServerUrl() {
                return "https://dig.analytics.example/pflutterperformance.gif";
            }

            @Override
            public String getSdkVersion() {
                return "1.0.0";
            }

            @Override
            public boolean isPrintLog() {
                return false;
            }

            @Override
            public String getDataUnifiedMark() {
                return "LJBaseProberUI";
            }

            // The cache count (60) and expiry value (60000) are handed to the uploader unchanged;
            // the uploader decides how they are applied.
            @Override
            public int getCacheMaxCount() {
                return 60;
            }

            @Override
            public int getCacheExpireTime() {
                return 60000;
            }

            // Builds a new map from the captured context each time it is called; every key is
            // filled, and sub_platform is always "flutter".
            @Override
            public Map<String, String> customPublicParams() {
                Map<String, String> result = new HashMap<>();
                result.put("udid", DeviceUtil.getDeviceID(context));//UDID 是 设备唯一标识
                result.put("app_identifier", AppUtil.getPackageName(context));//APP IDENTIFIER 是 APP包名
                result.put("app_release_version", AppUtil.getVersionName(context));//APP RELEASE VERSION 是 APP名字版本号(1.1)
                result.put("app_build_version", AppUtil.getVersionCode(context));//APP BUILD VERSION 是 APP构建版本（30）
                // Brand and model are joined with a hyphen, e.g. BRAND "Acme" and MODEL "X1" give
                // "Acme-X1".
                result.put("device_identifier_model", Build.BRAND + "-" + Build.MODEL);//DEVICE IDENTIFIER MODEL 是 设备机型标识
                result.put("sub_platform", "flutter");//业务线标识
                return result;
            }

        };
        mDigUploaderClient = new LjDigUploaderClient(context, config);
    }

    public void uploadData(String jsonArgs) {
        if (mDigUploaderClient != null) {
            mDigUploaderClient.uploadData(jsonArgs);
        }
    }

    public void cacheThenUploadData(String jsonArgs) {
        if (mDigUploaderClient != null) {
            mDigUploaderClient.cacheThenUploadData(jsonArgs);
        }
    }
}
