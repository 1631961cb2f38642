/*
 * Starts a WeChat payment or just opens the WeChat app, each through an IWXAPI created and
 * registered anew on every call. processPay reads the URL's query parameters, decodes the JSON in
 * "params" into a PayReq, fills a missing appId, stores the decoded "callback" value (or a default
 * callback URL) in extData and sends the request.
 */
package com.prirevio.apartment.saas.wxapi;

import android.text.TextUtils;

import com.prirevio.apartment.saas.util.JsonUtil;
import com.prirevio.apartment.saas.util.ToastUtil;
import com.prirevio.apartment.saas.util.UIUtils;
import com.prirevio.apartment.saas.util.UrlUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WxPayUtil {
    private static final String SCHEME_RENT_PAY_CALLBACK = "http://m.rent.example/channel_page/pearl_index";

    /**
     * Returns true in every branch, so the caller cannot tell a sent request from the case where
     * WeChat is not installed.
     */
    public boolean processPay(String url) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(UIUtils.getContext(), "YOUR_WECHAT_PAY_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_PAY_APP_ID");
        if (wxapi.isWXAppInstalled()) {
            Map params = UrlUtil.getUrlParams(url);
            PayReq payReq = JsonUtil.getData(UrlUtil.urlDecode((String) params.get("params")), PayReq.class);
            if (payReq != null && TextUtils.isEmpty(payReq.appId)) {
                payReq.appId = "YOUR_WECHAT_PAY_APP_ID";
            }
            // An absent or empty callback parameter falls back to SCHEME_RENT_PAY_CALLBACK; the
            // chosen value travels with the request in extData.
            String scheme = UrlUtil.urlDecode((String) params.get("callback"));
            if (TextUtils.isEmpty(scheme)) {
                scheme = SCHEME_RENT_PAY_CALLBACK;
            }
            if (payReq != null) {
                payReq.extData = scheme;
            }
            wxapi.sendReq(payReq);
        } else {
            ToastUtil.toast(UIUtils.getContext(), "未安装微信");
        }
        return true;
    }

    public void wakeUpWX() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(UIUtils.getContext(), "YOUR_WECHAT_PAY_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_PAY_APP_ID");
        if (wxapi.isWXAppInstalled()) {
            wxapi.openWXApp();
        } else {
            ToastUtil.toast(UIUtils.getContext(), "未安装微信");
        }
    }
}
