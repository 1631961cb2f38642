/*
 * Base activity for the chat UI pages. Before super.onCreate it applies a per-class theme from the
 * SDK page-config dependency, and on non-full-screen pages it tints the status bar. On every
 * onStart it reapplies a stored font scale. It removes saved fragment state from the instance
 * bundle and unsubscribes collected Rx subscriptions on destroy. Back presses go to
 * BackHandlerHelper first. Subclasses change the behaviour through the protected hooks.
 */
package com.cydetec.sdk.chatui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.BackHandlerHelper;
import com.cydetec.sdk.chatui.util.SystemBarTintManager;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;

public abstract class ChatUiBaseActivity extends FragmentActivity {

    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Subclasses add their Rx subscriptions here, and onDestroy unsubscribes all of them together.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * The generic cast lets callers assign the result to any View subtype. A wrong type only fails
     * with a ClassCastException at the assignment.
     */
    public <T extends View> T findView(int viewId) {
        //noinspection unchecked
        return (T) findViewById(viewId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate for the theme to take effect. Zero means no
        // theme is configured, and the activity keeps its declared theme.
        if (initThemeResId() != 0) {
            setTheme(initThemeResId());
        }
        super.onCreate(savedInstanceState);
        if (!isFullScreen()) {
            // The tint manager is only built here for pages that are not full screen.
            // setSystemBarColor creates one lazily if it is still missing.
            mSystemBarTintManager = new SystemBarTintManager(this);
            mSystemBarTintManager.setStatusBarTintEnabled(true);
            if (isLightTheme()) {
                mSystemBarTintManager.setupLightThemeStatusBar(this);
            }
            // getStatusBarColor returns a color resource id, which is resolved to a color value
            // here.
            mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(getStatusBarColor()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Resources resources = this.getResources();
        MsgOptionsConfigSP msgOptionsConfigSP = MsgOptionsConfigSP.getInstance();
        // The scale is applied only when it differs from the current one. For example, a stored
        // 1.15 against a current 1.0 updates the configuration. Because this runs on every start,
        // a changed setting takes effect when the page returns.
        float fontScale = msgOptionsConfigSP.getFontScale();
        // -1 means no custom font scale has been set
        if (resources != null && fontScale != -1.0F && resources.getConfiguration().fontScale != fontScale) {
            Configuration config = resources.getConfiguration();
            config.fontScale = fontScale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    protected int initThemeResId() {
        return ChatUiSdk.getChatUiPageConfigDependency().getActivityThemeResId(this.getClass());
    }

    protected boolean isLightTheme() {
        return ChatUiSdk.getChatUiPageConfigDependency().isLightTheme(this.getClass());
    }

    protected int getStatusBarColor() {
        return ChatUiSdk.getChatUiPageConfigDependency().getStatusBarColor(this.getClass());
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * These bundle keys hold the fragment state saved by the framework and by the support library.
     */
    private static final String FRAGMENTS_TAG = "android:fragments";
    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /* Drop the saved fragment state so fragments are not restored */
        outState.remove(FRAGMENTS_TAG);
        outState.remove(SUPPORT_FRAGMENTS_TAG);
    }

    private SystemBarTintManager mSystemBarTintManager;

    /**
     * This does nothing on full-screen pages. The argument is a color value, not a resource id as
     * with getStatusBarColor.
     */
    public void setSystemBarColor(int color) {
        if (isFullScreen()) {
            return;
        }
        if (mSystemBarTintManager == null) {
            mSystemBarTintManager = new SystemBarTintManager(this);
        }
        mSystemBarTintManager.setStatusBarTintColor(color);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops further Rx callbacks from reaching this
        // activity.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // BackHandlerHelper gets the first chance at the press. Default back navigation runs only
        // when it reports the press as unhandled.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
