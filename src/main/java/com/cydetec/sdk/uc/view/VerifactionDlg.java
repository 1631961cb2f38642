/*
 * A dialog hosting a VerificationCodeView whose settings are read from the config map on each
 * show, not at construction, so changes made to the map before show take effect. show passes url,
 * sceneId, endPoint and bgColor as strings, along with a string-to-string copy of the optional
 * parameter map. It then starts the view and displays the dialog.
 */
package com.cydetec.sdk.uc.view;

import android.app.Dialog;
import android.content.Context;

import com.cydetec.sdk.verification.LJVerificationViewCallback;
import com.cydetec.sdk.verification.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 滑块验证弹窗。config: url, endPoint, bgColor, sceneId, verifactionParamMap(打开时读取)
 */
public class VerifactionDlg extends Dialog {
    private final VerificationCodeView mView;
    private final HashMap<String, Object> mConfig;
    private final LJVerificationViewCallback mCallback;

    public VerifactionDlg(Context context, HashMap<String, Object> config, boolean isLog, LJVerificationViewCallback callback) {
        super(context);
        mConfig = config;
        mCallback = callback;
        mView = new VerificationCodeView(context);
        mView.logEnable(isLog);
        setContentView(mView);
    }

    @Override
    public void show() {
        HashMap<String, String> params = new HashMap<>();
        Object paramMap = mConfig.get("verifactionParamMap");
        // Keys and values become strings through String.valueOf, and null values become empty
        // strings. A missing or non-map entry leaves the parameters empty.
        if (paramMap instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) paramMap).entrySet()) {
                params.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        mView.initWithParam((String) mConfig.get("url"), (String) mConfig.get("sceneId"), (String) mConfig.get("endPoint"),
                (String) mConfig.get("bgColor"), params, mCallback);
        mView.start();
        super.show();
    }

    public void cancle() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void destory() {
        mView.destroy();
    }
}
