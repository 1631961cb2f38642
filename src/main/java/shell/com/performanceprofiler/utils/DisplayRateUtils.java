/*
 * Tracks the display refresh rate in a static field so that frame measurements can be scaled to a
 * 60 Hz baseline. The static initializer reads the default display's rate once, on first use of
 * the class, and keeps 60 when the upload module has no app context yet. updateRefreshRate can
 * replace the value later, and both getters read the current value.
 */
package shell.com.performanceprofiler.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.ke.httpserver.upload.LJQUploadUtils;

public class DisplayRateUtils {

    public static final int DEFAULT_HZ = 60;

    private static final float HZ_60 = 60;

    private static float DISPLAY_REFRESH_RATE;

    static {
        //默认值
        DISPLAY_REFRESH_RATE = HZ_60;

        Context context = LJQUploadUtils.getAppContext();
        if (context != null) {
            WindowManager mWindowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = mWindowManager.getDefaultDisplay();
            DISPLAY_REFRESH_RATE = display.getRefreshRate();
        }
    }

    /**
     * 获取比例
     */
    public static float getRateRatio() {
        // This uses float division: 60 / 120 gives 0.5 and 60 / 90 about 0.667. A rate of 0 gives
        // Infinity instead of an exception.
        return HZ_60 / DISPLAY_REFRESH_RATE;
    }

    /**
     * 更新屏幕刷新率
     */
    public static void updateRefreshRate(float refreshRate) {
        DISPLAY_REFRESH_RATE = refreshRate;
    }

    /**
     * 是否是高刷新率设备
     */
    public static boolean isHighRefreshRateDevice() {
        // The test is strictly above 60, so a 60 Hz display, or one reporting slightly under 60,
        // does not count as high refresh rate.
        return DISPLAY_REFRESH_RATE > HZ_60;
    }
}
