/*
 * Opens the wallet SDK's cashier for an order taken from a scheme link, and opens a web page when
 * the SDK reports success. onCreate reads the full link from the url extra, configures the SDK,
 * then getSchemeUrlParam pulls token, orderid and callback from its query. Only a non-empty token
 * leads to startWalletMainPage, which sets the token and opens a WalletSDK link built by
 * getSchemeUrl from the cashier path and the JSON from setDataString. The activity finishes itself
 * in onStop.
 */
package com.prirevio.apartment.saas.wallet;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.util.JsonUtil;
import com.prirevio.apartment.saas.util.UrlUtil;
import com.prirevio.apartment.saas.wallet.model.WalletCompletionInfo;
import com.prirevio.apartment.saas.web.WebViewActivity;
import com.bkjf.walletsdk.BKJFWalletService;
import com.bkjf.walletsdk.common.info.BKJFWalletConfigStore;
import com.bkjf.walletsdk.common.info.BKJFWalletRefreshTokenCallback;
import com.bkjf.walletsdk.common.info.BKJFWalletStatusCallback;
import com.bkjf.walletsdk.common.listener.BKCompletionListener;
import com.bkjf.walletsdk.common.utils.BKJFWalletConvert;
import com.bkjf.walletsdk.common.utils.BKJFWalletLog;
import com.cydetec.common.utils.device.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 钱包自定义跳转Activity
 */
public class WalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        String schemeUrl = getIntent().getStringExtra(SchemeChannel.PARAMS_URL);
        // The SDK is configured before the link is parsed, because parsing can open the wallet at
        // once.
        initBKJFWallet();
        getSchemeUrlParam(schemeUrl);
    }

    private void getSchemeUrlParam(String schemeUrl) {
        Map<String, String> urlParams = UrlUtil.getUrlParams(schemeUrl);
        String token = UrlUtil.urlDecode(urlParams.get(SchemeChannel.WALLET_TOKEN));
        String orderId = UrlUtil.urlDecode(urlParams.get(SchemeChannel.WALLET_ORDERID));
        String urlCallback = UrlUtil.urlDecode(urlParams.get(SchemeChannel.WALLET_CALLBACK));

        // With no token the wallet is never opened and only this activity's layout is shown.
        if (!TextUtils.isEmpty(token)) {//token必传
            startWalletMainPage(token, getSchemeUrl(SchemeChannel.WALLET_CASHIER_PAY, setDataString(orderId)),urlCallback);
        }

    }

    private void initBKJFWallet() {
        //****构建参数配置文件
        final Map<String, Object> map = new HashMap<>();
        // A fixed client type, this app's scheme prefix, the device id and an empty city are
        // passed to the SDK.
        map.put("clientType", "KeJZAPP");
        map.put("schemePre", SchemeChannel.SCHEME_FULL);
        map.put("appDeviceId", DeviceUtil.getDeviceID(this));
        map.put("city", "");
        BKJFWalletConfigStore.getInstance(this).setupExtraInfo(map);
        //****构建参数配置文件
    }

    private void startWalletMainPage(String token, String schemeUrl,String urlCallback) {
        // On token failure the callback only logs, and no new token is handed to tokenCallback.
        BKJFWalletConfigStore.getInstance(this).setWalletToken(token, new BKJFWalletStatusCallback() {
            @Override
            public void isTokenFailure(BKJFWalletRefreshTokenCallback tokenCallback) {
                //token过期
                BKJFWalletLog.e("token失效");
            }
        });
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(this, schemeUrl, new BKCompletionListener() {
            @Override
            public void walletCompletionCallBack(String extras) {
                // extras is parsed as JSON. A code of "1" means payment success and opens
                // urlCallback in WebViewActivity. Any other code does nothing here.
                WalletCompletionInfo data = JsonUtil.getData(extras, WalletCompletionInfo.class);
                if (!TextUtils.isEmpty(data.getCode())&&data.getCode().equals("1")){
                    //1--支付成功
                    WebViewActivity.startActivity(WalletActivity.this,urlCallback);
                }

            }
        });
    }

    private String setDataString(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        return BKJFWalletConvert.toJson(map);
    }

    private String getSchemeUrl(String url, String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("WalletSDK://bkjf?url=");
        if (!TextUtils.isEmpty(url)) {
            try {
                sb.append(URLEncoder.encode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(data)) {
            sb.append("&data=");
            try {
                sb.append(URLEncoder.encode(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing when stopped keeps this activity off the back stack once it is no longer
        // visible.
        finish();
    }
}
