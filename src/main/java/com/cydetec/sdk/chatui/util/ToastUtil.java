/*
 * Builds short toasts from one shared inflated layout and shows them in one of three ways: at the
 * default position, at a fixed point just below the vertical middle of the screen, or as a view
 * added straight to the window manager of the current top activity. The Toast-based methods all go
 * through initToast. It returns null for a null context, a finishing or destroyed activity, or
 * empty text, so every caller checks for null before showing.
 */
package com.cydetec.sdk.chatui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ContextHolder;

public class ToastUtil {
    /**
     * Shows nothing when initToast returns null, and the caller gets no sign that the toast was
     * dropped.
     */
    public static void toast(Context context, String text) {
        Toast toast = initToast(context, text);
        if (toast == null) {
            return;
        }
        toast.show();
    }

    /**
     * @return IM SDK内部统一使用toast, 做统一样式修改
     */
    @SuppressLint("InflateParams")
    private static Toast initToast(Context context, String text) {
        if (null == context) {
            Logg.e("ToastUtil", "initToast err, context is null");
            return null;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                Logg.e("ToastUtil", "initToast err, context is isFinishing or isDestroyed");
                return null;
            }
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // makeText supplies the short duration, and its default view is then replaced by the
        // inflated layout, whose tv_toast view carries the message.
        Toast toast = Toast.makeText(context, text.trim(), Toast.LENGTH_SHORT);
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.chatui_common_ui_toast, null);
        TextView toastMsg = toastRoot.findViewById(R.id.tv_toast);
        toastMsg.setText(text);
        toast.setView(toastRoot);
        return toast;
    }

    /**
     * Works like toast but returns the Toast it showed, or null when nothing was shown, so a
     * caller can keep a handle to it.
     */
    public static Toast getToast(Context context, String text) {
        Toast toast = initToast(context, text);
        if (toast != null) {
            toast.show();
        }
        return toast;
    }

    public static void toast(Context context, int resId) {
        if (context == null) {
            return;
        }
        toast(context, UIUtil.getString(context, resId));
    }

    public static void showVoipMiddleToast(Context context, String text) {
        Toast toast = initToast(context, text);
        if (toast == null) {
            return;
        }
        // The y offset from the top is 48% of the screen height, cut to an int, plus 10dp. On a
        // 2000px-tall screen that is 960px plus the pixel value of 10dp.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) ((double) DeviceUtil.getScreenHeight(context) * 48 / 100) + DpUtil.dip2px(context, 10));
        toast.show();
    }

    /**
     * 全局 Toast样式，显示在顶部窗口
     *
     * @param content  Toast显示内容
     * @param listener Toast点击事件
     */
    public static void showTopToast(String content, View.OnClickListener listener) {
        try {
            if (null == ContextHolder.topActivity()) {
                return;
            }
            Activity activity = ContextHolder.topActivity();
            @SuppressLint("WrongConstant")
            final WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            final View view = LayoutInflater.from(activity).inflate(R.layout.chatui_view_top_toast, null);
            TextView tvToast = view.findViewById(R.id.tv_toast);
            tvToast.setText(StringUtil.trim(content));
            if (null != listener) {
                tvToast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view leaves the window before the listener runs, so one tap both
                        // closes the toast and triggers the caller's action.
                        windowManager.removeView(view);
                        listener.onClick(v);
                    }
                });
            }
            IMPushUtil.showCustomToast(windowManager, view, -1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
