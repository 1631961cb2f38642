/*
 * Singleton that shows at most one full-screen, translucent, non-focusable log view above every
 * app window, added through the WindowManager. addMapping can be repeated safely. removeMapping
 * takes the view away and forgets it, so a later add builds a fresh view.
 */
package com.cydetec.ljlog.logmapping;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The on-screen log viewer: one KeLogMappingView over every app window, which needs the
 * draw-over-apps permission.
 */
public final class KeLogVisualWindow {

    private static final KeLogVisualWindow INSTANCE = new KeLogVisualWindow();
    private KeLogMappingView mView;

    private KeLogVisualWindow() {
    }

    public static KeLogVisualWindow getInstance() {
        return INSTANCE;
    }

    /** Shows the viewer; false when the permission is missing. */
    public boolean addMapping(Context context) {
        // Already shown: reports success without adding a second view.
        if (mView != null) {
            return true;
        }
        // Checked first because an overlay window can't be added without the draw-over-apps
        // permission.
        if (!Settings.canDrawOverlays(context)) {
            return false;
        }
        // The application context lets the overlay outlive the activity that asked for it.
        Context app = context.getApplicationContext();
        // FLAG_NOT_FOCUSABLE leaves keyboard focus with the app windows beneath the overlay.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        mView = new KeLogMappingView(app);
        // Gives the view its layout params and the screen height in pixels before it is added.
        mView.setParams(params, app.getResources().getDisplayMetrics().heightPixels);
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(mView, params);
        return true;
    }

    public void removeMapping() {
        if (mView != null) {
            ((WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mView);
            // Cleared so that the next addMapping creates and adds a new view.
            mView = null;
        }
    }
}
