/*
 * Full-screen focusable popup shown over the activity's decor view, with its layout inflated from
 * the plugin context, or from the activity when none is given. setContentView must run before
 * showPopupWindow and findViewById. Back handling works in two layers. While back press is
 * disabled, the content's key listener swallows the back key, and the overridden dismiss ignores
 * close requests, letting through only those made through this class's dismiss(), which raises
 * mDismissRequested for the length of the call.
 */
package com.cydetec.sdk.chatui.view.popup.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 全屏弹窗基类：内容从插件 Context 加载，显示在宿主 Activity 的窗口上。
 */
public class BasePopupWindow {

    private final Activity mActivity;
    private final Context mPluginContext;
    private final PopupWindow mPopupWindow;
    private View mContentView;
    private boolean mBackPressEnable = true;
    /**
     * True only inside dismiss(), where it marks the close as explicit.
     */
    private boolean mDismissRequested;

    public BasePopupWindow(Activity activity, Context pluginContext) {
        mActivity = activity;
        mPluginContext = pluginContext == null ? activity : pluginContext;
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public void dismiss() {
                // With back press disabled only an explicit dismiss() closes the popup.
                if (mBackPressEnable || mDismissRequested) {
                    super.dismiss();
                }
            }
        };
        // Focus lets the popup receive key events such as back.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public Activity getContext() {
        return mActivity;
    }

    public Context getPluginContext() {
        return mPluginContext;
    }

    public void setContentView(int layoutRes) {
        mContentView = LayoutInflater.from(mPluginContext).inflate(layoutRes, null);
        // Focusable in touch mode, so the content can hold focus and get the back key through its
        // key listener.
        mContentView.setFocusableInTouchMode(true);
        mContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With back press disabled the key is swallowed and the popup stays.
                return keyCode == KeyEvent.KEYCODE_BACK && !mBackPressEnable;
            }
        });
        mPopupWindow.setContentView(mContentView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Null before setContentView has run.
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    /**
     * 键盘弹出时是否让内容随之缩放
     */
    public BasePopupWindow setKeyboardAdaptive(boolean adaptive) {
        mPopupWindow.setSoftInputMode(adaptive ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The popup is set to always work with the keyboard, whatever its focus state.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        return this;
    }

    /**
     * 键盘适配方式的标志位；这里只有缩放内容一种方式，由 setKeyboardAdaptive 决定
     */
    public BasePopupWindow setKeyboardAdaptionMode(int mode) {
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean enable) {
        mBackPressEnable = enable;
        return this;
    }

    public void showPopupWindow() {
        // Does nothing when the activity is missing or finishing, or the popup is already up.
        if (mActivity == null || mActivity.isFinishing() || mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mDismissRequested = true;
            try {
                mPopupWindow.dismiss();
            } finally {
                // Reset in finally, so a later close from elsewhere is again judged by the
                // back-press setting.
                mDismissRequested = false;
            }
        }
    }
}
