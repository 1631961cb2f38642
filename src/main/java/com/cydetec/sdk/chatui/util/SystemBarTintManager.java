/*
 * Colours the status bar of one activity's window. setStatusBarTintEnabled must be called with
 * true first, because setStatusBarTintColor does nothing until then. setupLightThemeStatusBar
 * works on its own, on the activity passed in.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity.
 */
public class SystemBarTintManager {

    private final Window mWindow;
    private boolean mEnabled;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // Passing false only turns off later colour calls; the flags and colour already set stay.
        mEnabled = enabled;
        if (enabled) {
            // The window draws the bar background only with this flag, and a translucent status
            // flag would override the colour set later.
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mEnabled) {
            mWindow.setStatusBarColor(color);
        }
    }

    /** Dark status bar icons, for light page colours. */
    public void setupLightThemeStatusBar(Activity activity) {
        // The light status bar flag exists from Android 6; below that, the icons stay as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
