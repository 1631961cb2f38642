/*
 * Hosts WebViewFragment in a container activity and builds the fragment's arguments from one of
 * two sources. A deep-link URI supplies them when present; otherwise the extras set by the static
 * launch helpers are used. The url, and the optional title and params, reach the fragment as its
 * argument bundle. Back presses are offered to the fragment first.
 */
package com.prirevio.apartment.saas.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.base.BaseActivity;
import com.prirevio.apartment.saas.util.ResizableHelper;
import com.cydetec.common.utils.device.DeviceUtil;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {

  public static final String START_WEB_FROM_IM = "START_WEB_FROM_IM";
  private String mUrl;

  public static void startActivity(Context context, String url) {
    startActivity(context, url, null, null);
  }

  public static void startActivity(Context context, String url, String title) {
    startActivity(context, url, title, null);
  }

  /**
   * Only the url extra is set, so the fragment gets no title or params.
   */
  public static void startActivityForResult(Activity context, String url, int requestCode) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("url", url);
    context.startActivityForResult(intent, requestCode);
  }
  
  public static void startActivity(Context context, String url, String title, HashMap<String, String> params) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    intent.putExtra("params", params);
    // Starting from a non-activity context, such as an application context, requires
    // FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
  
  /**
   * Unlike startActivity, this leaves an empty title and null params out of the extras instead of
   * storing them.
   */
  public static Intent getIntent(Context context, String url, String title, HashMap<String, String> params) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("url", url);
    if (!TextUtils.isEmpty(title)) {
      intent.putExtra("title", title);
    }
    if (null != params) {
      intent.putExtra("params", params);
    }
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Requests dark status-bar icons on the decor view before the base onCreate runs.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    Bundle data = new Bundle();
    Uri uri = getIntent().getData();
    if (uri != null && !"apartment://webPage".equals(uri.toString())) {
        String htmlurlstring = uri.getQueryParameter("htmlurlstring");
        if (!TextUtils.isEmpty(htmlurlstring)) {
            data.putString("url", htmlurlstring);
        } else if (uri.getScheme().equals("chatlink")) {
            String url = uri.toString().replace("chatlink://", "");
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://"+url;
            }
            data.putString("url", url);
        }
        String title = uri.getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            data.putString("title", title);
        }
    } else {
        data = intent.getExtras();
        if (data == null) {
            data = new Bundle();
        }
    }
    mUrl = data.getString("url");

    setContentView(R.layout.webview_container);
    adaptationStatusBar();
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    // After recreation the fragment manager restores the fragment under this tag, so a second copy
    // is not added.
    if (supportFragmentManager.findFragmentByTag("CommonWebViewFragment") == null) {
      Fragment target = Fragment.instantiate(this, WebViewFragment.class.getName(), data);
      supportFragmentManager.beginTransaction()
              .add(R.id.container, target, "CommonWebViewFragment")
              .commitAllowingStateLoss();
    }
  }

  @Override
  public void onBackPressed() {
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    WebViewFragment webViewFragment = (WebViewFragment) supportFragmentManager.findFragmentByTag("CommonWebViewFragment");
    // The fragment's onBackPress returns true when it consumed the press; otherwise, or when there
    // is no fragment, the activity handles it.
    if (null == webViewFragment || !webViewFragment.onBackPress()) {
      super.onBackPressed();
    }
  }

  /**
   * Sizes the status_bar view to the device's status bar height.
   */
  private void adaptationStatusBar() {
    View viewById = findViewById(R.id.status_bar);
    ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
    layoutParams.height = DeviceUtil.getStatusBarHeight(this);
    viewById.setLayoutParams(layoutParams);
  }

  @Override
  public void onContentChanged() {
    super.onContentChanged();
    // Runs after setContentView has installed the layout.
    ResizableHelper.assistActivity(this);
  }
}
