// Replaces the captcha SDK's view (outside library): loads the captcha H5 page in a WebView and reports its events.
package com.cydetec.sdk.verification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class VerificationCodeView extends FrameLayout {
    private static final String TAG = "VerificationCodeView";
    /** The name the captcha page calls the app by: window.VerificationBridge.onVerified(token) / .onClose(). */
    public static final String JS_BRIDGE_NAME = "VerificationBridge";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    private boolean mLog;
    private String mUrl;
    private LJVerificationViewCallback mCallback;
    private boolean mFailed;

    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void logEnable(boolean enable) {
        mLog = enable;
    }

    /**
     * url: the captcha page; sceneId, endPoint (the captcha host that checks the answer), bgColor
     * ("transparent" or a colour) and params go to the page as query parameters.
     */
    public void initWithParam(String url, String sceneId, String endPoint, String bgColor,
                              HashMap<String, String> params, LJVerificationViewCallback callback) {
        mCallback = callback;
        Uri.Builder uri = Uri.parse(local(url)).buildUpon();
        put(uri, "scene_id", sceneId);
        put(uri, "endpoint", local(endPoint));
        put(uri, "bg_color", bgColor);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                put(uri, e.getKey(), e.getValue());
            }
        }
        mUrl = uri.build().toString();
        if ("transparent".equals(bgColor)) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private static void put(Uri.Builder uri, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            uri.appendQueryParameter(key, value);
        }
    }

    /** The code names the maker's captcha host; with the shared lj.server setting the page comes from there. */
    private static String local(String url) {
        String server = System.getProperty("lj.server");
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        return server.replaceAll("/+$", "") + path + (uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "");
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void start() {
        if (mUrl == null) {
            if (mCallback != null) {
                mCallback.loadFailed(-1);
            }
            return;
        }
        if (mWebView == null) {
            mWebView = new WebView(getContext());
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.addJavascriptInterface(new Bridge(), JS_BRIDGE_NAME);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mFailed = false;
                    if (mCallback != null) {
                        mCallback.loadStart();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (request.isForMainFrame()) {
                        mFailed = true;
                        if (mCallback != null) {
                            mCallback.loadFailed(error.getErrorCode());
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!mFailed && mCallback != null) {
                        mCallback.loadSuccess();
                    }
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (mCallback != null) {
                        mCallback.webViewLoadProgress(newProgress / 100f);
                    }
                }
            });
            addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mLog) {
            Log.d(TAG, "load " + mUrl);
        }
        mWebView.loadUrl(mUrl);
    }

    public void destroy() {
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        mCallback = null;
    }

    /** The captcha page's calls; they reach the callback on the main thread. */
    private final class Bridge {
        @JavascriptInterface
        public void onVerified(final String token) {
            mMain.post(() -> {
                if (mCallback != null) {
                    mCallback.verificationCode(token == null ? "" : token);
                }
            });
        }

        @JavascriptInterface
        public void onClose() {
            mMain.post(() -> {
                if (mCallback != null) {
                    mCallback.userCloseAction();
                }
            });
        }
    }
}
