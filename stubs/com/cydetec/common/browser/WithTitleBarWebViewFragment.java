// Replaces the common browser library's web page fragment (outside library): a title bar over android.webkit.WebView with a JS bridge.
package com.cydetec.common.browser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.common.browser.model.BaseRightButtonBean;
import com.cydetec.common.browser.model.BaseShareEntity;
import com.cydetec.common.utils.device.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WithTitleBarWebViewFragment extends Fragment {
    /** The name the page's scripts call the app by: window.HybridBridge. */
    public static final String JS_BRIDGE_NAME = "HybridBridge";

    protected ViewGroup mTitleBar;
    protected ImageView mBtnBack;
    protected ImageView mBtnClose;
    protected TextView mTvTitle;
    protected LinearLayout mRightButtons;
    protected ProgressBar mProgressBar;
    protected FrameLayout mStateLayout;
    protected WebView mWebView;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private BaseShareEntity mShareData = new BaseShareEntity();
    private boolean mLoadFailed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.content.Context context = inflater.getContext();
        int barHeight = DensityUtil.dip2px(context, 48);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        mTitleBar = new FrameLayout(context);
        LinearLayout left = new LinearLayout(context);
        mBtnBack = titleIcon(context, android.R.drawable.ic_media_previous);
        mBtnClose = titleIcon(context, android.R.drawable.ic_menu_close_clear_cancel);
        mBtnClose.setVisibility(View.GONE);
        left.addView(mBtnBack, new LinearLayout.LayoutParams(barHeight, barHeight));
        left.addView(mBtnClose, new LinearLayout.LayoutParams(barHeight, barHeight));
        mTitleBar.addView(left, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.START));
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setSingleLine();
        mTvTitle.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        titleParams.leftMargin = titleParams.rightMargin = barHeight * 2;
        mTitleBar.addView(mTvTitle, titleParams);
        mRightButtons = new LinearLayout(context);
        mRightButtons.setGravity(Gravity.CENTER_VERTICAL);
        mTitleBar.addView(mRightButtons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.END));
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 2)));

        mStateLayout = new FrameLayout(context);
        mWebView = new WebView(context);
        mStateLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mStateLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        initView(root);
        onSetUpWebView();
        String url = initUrl();
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> post = initPostParams();
            if (post != null && !post.isEmpty()) {
                mWebView.postUrl(url, formBody(post));
            } else {
                load(url);
            }
        }
        return root;
    }

    private static ImageView titleIcon(android.content.Context context, int drawable) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(drawable);
        return view;
    }

    private static byte[] formBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString().getBytes();
    }

    /** Back goes back in the page history, else leaves; close leaves. */
    public void initView(View view) {
        mBtnBack.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        });
        mBtnClose.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void onSetUpWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WithTitleBarWebViewFragment.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadFailed = false;
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    mLoadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                WithTitleBarWebViewFragment.this.onPageFinished(view, url, !mLoadFailed);
            }
        });
        mWebView.setWebChromeClient(initWebChromeClient());
        BaseJsBridgeCallBack callBack = initCommonJsCallback();
        if (callBack != null) {
            mWebView.addJavascriptInterface(new JsBridge(callBack), JS_BRIDGE_NAME);
        }
    }

    public HashMap<String, String> initPostParams() {
        return null;
    }

    public String initUrl() {
        return null;
    }

    public Map<String, String> initHeader() {
        return new HashMap<>();
    }

    public void loadWithHeader(String url, Map<String, String> header) {
        mWebView.loadUrl(url, header == null ? new HashMap<String, String>() : header);
    }

    public void load(String url) {
        loadWithHeader(url, initHeader());
    }

    /** false: the WebView loads the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** Shows the load progress and takes the page title when none is set. */
    public WebChromeClient initWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(mTvTitle.getText())) {
                    mTvTitle.setText(title);
                }
            }
        };
    }

    public BaseJsBridgeCallBack initCommonJsCallback() {
        return null;
    }

    public void onPageFinished(WebView view, String url, boolean isSuccess) {
        if (isSuccess && TextUtils.isEmpty(mTvTitle.getText()) && view.getTitle() != null) {
            mTvTitle.setText(view.getTitle());
        }
    }

    public void onClickRightButton(BaseRightButtonBean bean) {
    }

    /** Removes the right-hand buttons and shows or hides their area. */
    public void clearRightButton(boolean visible) {
        mRightButtons.removeAllViews();
        mRightButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Adds a right-hand text button; a click runs its action, then onClickRightButton. */
    public View addRightButton(final BaseRightButtonBean bean, boolean visible) {
        TextView button = new TextView(getContext());
        button.setText(bean.name);
        button.setGravity(Gravity.CENTER);
        if (bean.textSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, bean.textSize);
        }
        if (!TextUtils.isEmpty(bean.textHexColor)) {
            button.setTextColor(Color.parseColor(bean.textHexColor));
        }
        button.setTypeface(null, bean.bold ? Typeface.BOLD : Typeface.NORMAL);
        button.setOnClickListener(v -> {
            if (bean.action != null) {
                bean.action.run();
            }
            onClickRightButton(bean);
        });
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = DensityUtil.dip2px(getContext(), bean.marginRight);
        mRightButtons.addView(button, params);
        return button;
    }

    /** What the page last offered to share (empty fields until it does). */
    public BaseShareEntity getShareData() {
        return mShareData;
    }

    /** window.HybridBridge: the calls the page makes; they reach the callback on the main thread. */
    private final class JsBridge {
        private final BaseJsBridgeCallBack mCallBack;

        JsBridge(BaseJsBridgeCallBack callBack) {
            mCallBack = callBack;
        }

        @JavascriptInterface
        public String getStaticData() {
            return mCallBack.getStaticData();
        }

        @JavascriptInterface
        public void actionWithUrlInNative(final String actionUrl) {
            mMain.post(() -> mCallBack.actionWithUrlInNative(actionUrl));
        }

        /** json: {title, articleDescription, imageUrl, webUrl} */
        @JavascriptInterface
        public void setShareData(final String json) {
            mMain.post(() -> {
                BaseShareEntity entity;
                try {
                    entity = new Gson().fromJson(json, BaseShareEntity.class);
                } catch (JsonParseException e) {
                    entity = null;
                }
                if (entity != null) {
                    mShareData = entity;
                }
                mCallBack.actionShareInNative(entity);
            });
        }

        @JavascriptInterface
        public void closeWebInNative(final String msg) {
            mMain.post(() -> mCallBack.closeWebInNative(msg));
        }

        @JavascriptInterface
        public void callAndBackInNative(final String actionUrl, final String functionName) {
            mMain.post(() -> mCallBack.callAndBackInNative(actionUrl, functionName));
        }
    }
}
