/*
 * Filters repeated taps: a tap counts as a fast repeat when it hits the same button id as the last
 * recorded tap within the given window. The last time and id are static, so all callers share
 * them.
 */
package com.cydetec.sdk.chatui.util;

/**
 * 点击相关工具
 */

public class ClickUtil {
    private static final long diff = 1000;//两次点击间隔不能少于1000ms
    private static int lastButtonId = -1;
    private static long lastClickTime;

    /**
     * 判断是否是快速双击
     *
     * @return 是返回true, 否返回false
     */
    public static boolean isFastDoubleClick(int btnId) {
        return isFastDoubleClick(btnId, diff);
    }

    /**
     * @param maxDuration 两次点击事件的最小时间间隔，小于时间间隔则判定为双击，否则为单击（单位：ms）
     * @return 是返回true, 否返回false
     */
    public static boolean isFastDoubleClick(int btnId, long maxDuration) {
        long time = System.currentTimeMillis();
        long lastTime = lastClickTime;
        int lastBtnId = lastButtonId;
        if (lastBtnId == btnId && lastTime > 0 && time - lastTime < maxDuration) {
            return true;
        }
        // A repeat returns before this point, so the window keeps running from the last accepted
        // tap, not from the latest one.
        lastClickTime = time;
        lastButtonId = btnId;
        return false;
    }

}
