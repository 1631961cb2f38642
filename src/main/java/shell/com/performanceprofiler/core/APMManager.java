/*
 * Holds the monitor settings and turns each enabled monitor into an observer of the hooked
 * ApmInstrumentation. Callers install the hook with initHooker, hand the hooked instrumentation in
 * through setInstrumentation, and then pass a Builder to setBuilder. setBuilder stores the
 * page-load, FPS and cold-start flags in static fields read by the isOpen getters, creates or
 * drops each monitor, and starts tracking the display refresh rate through DisplayRateUtils. Each
 * setBuilder call creates new monitor objects for every enabled flag.
 */
package shell.com.performanceprofiler.core;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.Map;

import shell.com.performanceprofiler.coldStart.ColdStartMoniter;
import shell.com.performanceprofiler.core.fps.FPSMonitor;
import shell.com.performanceprofiler.lifecycle.BaseMonitor;
import shell.com.performanceprofiler.lifecycle.PageLoadMoniter;
import shell.com.performanceprofiler.memory.MemoryMonitor;
import shell.com.performanceprofiler.memory.common.MMThread;
import shell.com.performanceprofiler.utils.DisplayRateUtils;

public class APMManager {

    /**
     * Shared instance; the no-argument constructor is package-private, so outside code reaches the
     * manager through this field.
     */
    public static APMManager singleton = new APMManager();

    /**
     * A Builder kept on the instance; the deprecated constructor fills it and applies it through
     * setBuilder.
     */
    public Builder builder = new Builder();

    private BaseMonitor pageLoadMonitor;

    private BaseMonitor fpsMonitor;

    private BaseMonitor coldStartMonitor;

    private BaseMonitor memoryMonitor;
    private ApmInstrumentation mHookInstrumentation;
    private DisplayManager.DisplayListener mDisplayListener;

    /**
     * Static, so the isOpen getters answer for the whole process with the values from the last
     * setBuilder call or deprecated constructor.
     */
    private static boolean sIS_PAGE_LOAD_OPEN = false;
    private static boolean sIS_FPS_OPEN = false;
    private static boolean sIS_COLD_START_OPEN = false;


    APMManager() {
    }

    /**
     * Sets the flags, hooks the instrumentation, takes the hooked instrumentation the hook handed
     * to the singleton, then applies the same settings through setBuilder using the field builder.
     */
    @Deprecated
    private APMManager(Application application, boolean openPageLoad, boolean openFPS, boolean openColdStart) {
        APMManager.sIS_PAGE_LOAD_OPEN = openPageLoad;
        APMManager.sIS_FPS_OPEN = openFPS;
        APMManager.sIS_COLD_START_OPEN = openColdStart;
        //1.hook instrumentation to MainThread
        if (!InstrumentationHooker.isHookSucceed()) {
            InstrumentationHooker.doHook();
        }
        setInstrumentation(singleton.mHookInstrumentation);
        //build the config
        setBuilder(builder.application(application)
                .openPageLoad(openPageLoad)
                .openFPS(openFPS)
                .openColdStart(openColdStart));

    }

    public void initHooker() {
        if (!InstrumentationHooker.isHookSucceed()) {
            InstrumentationHooker.doHook();
        }
    }

    /**
     * set the monitor config into APMManager
     */
    public void setBuilder(Builder builder) {
        // mHookInstrumentation must already be set through setInstrumentation, because every
        // branch below calls it without a null check.
        APMManager.sIS_PAGE_LOAD_OPEN = builder.isPageMonitorOpen;
        APMManager.sIS_FPS_OPEN = builder.isFPSMontiorOpen;
        APMManager.sIS_COLD_START_OPEN = builder.isColdStartMonitorOpen;
        // Each monitor follows the same rule: when enabled, a new instance is created and added as
        // an observer; when disabled, the current instance is removed and the field is cleared.
        if (builder.isPageMonitorOpen) {
            this.pageLoadMonitor = new PageLoadMoniter();
            this.mHookInstrumentation.addMonitorObserver(pageLoadMonitor);

        } else {
            this.mHookInstrumentation.removeMonitorObserver(pageLoadMonitor);
            this.pageLoadMonitor = null;
        }

        if (builder.isFPSMontiorOpen) {
            fpsMonitor = new FPSMonitor();
            this.mHookInstrumentation.addMonitorObserver(fpsMonitor);

        } else {
            this.mHookInstrumentation.removeMonitorObserver(fpsMonitor);
            fpsMonitor = null;
        }

        if (builder.isColdStartMonitorOpen) {
            coldStartMonitor = new ColdStartMoniter();
            this.mHookInstrumentation.addMonitorObserver(coldStartMonitor);
        } else {
            this.mHookInstrumentation.removeMonitorObserver(coldStartMonitor);
            coldStartMonitor = null;
        }

        if (builder.isMemoryMonitorOpen) {
            // The memory monitor receives the builder's application and argument map; unlike the
            // other three, its flag has no static field or getter here.
            memoryMonitor = new MemoryMonitor(builder.application, builder.memoryArguments);
            this.mHookInstrumentation.addMonitorObserver(memoryMonitor);
        } else {
            this.mHookInstrumentation.removeMonitorObserver(memoryMonitor);
            memoryMonitor = null;
        }

        // 获取系统刷新帧率
        Display display = ((WindowManager) builder.application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayRateUtils.updateRefreshRate(display.getRefreshRate());
        // getSupportedModes needs API 23 (M), so older devices record only the initial rate; with
        // a single supported mode, the rate is not watched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                display.getSupportedModes().length > 1) {
            // 支持多种显示模式时，需监听刷新率变化
            DisplayManager displayManager = (DisplayManager) builder.application.getSystemService(Context.DISPLAY_SERVICE);
            // Unregistering the previous listener keeps repeated setBuilder calls from stacking
            // listeners.
            if (mDisplayListener != null) {
                displayManager.unregisterDisplayListener(mDisplayListener);
            }
            mDisplayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {

                }

                @Override
                public void onDisplayRemoved(int displayId) {

                }

                @Override
                public void onDisplayChanged(int displayId) {
                    // Ignores displayId and rereads the default display captured above, so any
                    // display change refreshes the stored rate.
                    DisplayRateUtils.updateRefreshRate(display.getRefreshRate());
                }
            };
            // The callbacks run on the MMThread handler, not on the thread that called setBuilder.
            displayManager.registerDisplayListener(mDisplayListener, MMThread.getInstance().getHandler());
        }
    }

    /**
     * set the hooked Instrumentation into APMManager
     */
    void setInstrumentation(ApmInstrumentation instrumentation) {
        this.mHookInstrumentation = instrumentation;
    }

    /**
     * clear all the monitors
     */
    void clearMonitor() {
        // Does nothing until setInstrumentation has been called.
        if (mHookInstrumentation != null) {
            this.mHookInstrumentation.clearObservers();
        }
    }

    public static boolean isOpenPageLoad() {
        return sIS_PAGE_LOAD_OPEN;
    }

    public static boolean isOpenFPS() {
        return sIS_FPS_OPEN;
    }

    public static boolean isOpenColdStart() {
        return sIS_COLD_START_OPEN;
    }


    public static class Builder {
        private Application application;
        private boolean isPageMonitorOpen;
        private boolean isFPSMontiorOpen;
        private boolean isColdStartMonitorOpen;
        private boolean isMemoryMonitorOpen;
        private Map<String, Object> memoryArguments;

        public Builder() {
        }

        public Builder(Application application) {
            // This constructor and application() both reject null, because setBuilder later reads
            // services from the application.
            if (application == null) {
                throw new RuntimeException("Hai-Shen init, application is null");
            }
            this.application = application;
        }

        public Builder application(Application application) {
            if (application == null) {
                throw new RuntimeException("Hai-Shen init, application is null");
            }
            this.application = application;
            return this;
        }

        public Builder openFPS(boolean openFPS) {
            isFPSMontiorOpen = openFPS;
            return this;
        }

        public Builder openPageLoad(boolean openPageLoad) {
            isPageMonitorOpen = openPageLoad;
            return this;
        }

        public Builder openColdStart(boolean openColdStart) {
            isColdStartMonitorOpen = openColdStart;
            return this;
        }

        /**
         * The argument map is passed unchanged to MemoryMonitor when setBuilder runs.
         */
        public Builder openMemoryMonitor(boolean open, Map<String, Object> arguments) {
            isMemoryMonitorOpen = open;
            memoryArguments = arguments;
            return this;
        }

        @Deprecated
        public APMManager build() {
            // Only the application and the page, FPS and cold-start flags reach the constructor;
            // it applies them through its own field builder, whose memory flag stays false.
            return new APMManager(application, isPageMonitorOpen, isFPSMontiorOpen, isColdStartMonitorOpen);
        }
    }
}
