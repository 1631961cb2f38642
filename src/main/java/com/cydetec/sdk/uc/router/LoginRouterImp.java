/*
 * Singleton with one entry point, used by Login. It checks the target, registers the bundle with
 * ConfigManagerImp, then starts LoginActivity either normally or for a result, as the bundle's
 * activity_forresult flag asks.
 */
package com.cydetec.sdk.uc.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.business.factory.LogInViewFactory;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.util.ToastUtil;

/**
 * Opens login pages: "activity_gloabel_login" shows the page named by the bundle's fragment_id in
 * LoginActivity, the bundle becoming that page's config; "webview" opens the bundle's url.
 */
public class LoginRouterImp {
    private static final LoginRouterImp sInstance = new LoginRouterImp();

    public static LoginRouterImp getInstance() {
        return sInstance;
    }

    /**
     * @return false when the page can't be shown here
     */
    public boolean turnToPage(Context context, String pageId, Bundle data) {
        // A null context or bundle starts nothing and shows no toast; the caller only sees false.
        if (context == null || data == null) {
            return false;
        }
        if ("webview".equals(pageId)) {
            // The url extra is parsed as given, and the new-task flag lets a non-activity context
            // start the viewer.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url")));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        String fragmentId = data.getString("fragment_id");
        // Any other page id, or a fragment id the factory cannot build, shows a toast and returns
        // false; Login.modifyPassword then reports a cancel.
        if (!"activity_gloabel_login".equals(pageId) || LogInViewFactory.buildFragment(fragmentId) == null) {
            ToastUtil.showToastAtCenter(context, context.getString(R.string.uc_login_page_unsupported));
            return false;
        }
        PageCfgInfo pageCfgInfo = new PageCfgInfo();
        pageCfgInfo.pageId = fragmentId;
        pageCfgInfo.cfgInfo = data;
        // Stored before the activity starts and keyed by fragment id, so it is already in place
        // when the page runs.
        ConfigManagerImp.getInstance().putPageCfg(pageCfgInfo);

        Intent intent = new Intent(context, LoginActivity.class).putExtra("data", data);
        // Result mode needs an Activity; a plain context with activity_forresult set falls back to
        // a normal start.
        if (data.getBoolean("activity_forresult") && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, data.getInt("activity_forresult_requestcode"));
        } else {
            if (!(context instanceof Activity)) {
                // Starting from a non-activity context, such as the application context, requires
                // the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }
}
