/*
 * Queues a memory sample through MMUtil when a page finishes resuming and when it pauses, keeps a
 * running peak for each Activity, and reports low memory once per Activity. On destroy, a last
 * queued fetch uploads the peak and drops both entries for that Activity.
 */
package shell.com.performanceprofiler.memory;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import shell.com.performanceprofiler.lifecycle.BaseMonitor;
import shell.com.performanceprofiler.memory.common.MMInfo;
import shell.com.performanceprofiler.memory.common.MMUtil;
import shell.com.performanceprofiler.memory.itf.MemoryStats;
import shell.com.performanceprofiler.upload.UploadClient;
import shell.com.performanceprofiler.utils.DigBeanTransUtil;

/**
 * Samples memory when a page comes to front and when it pauses: a page that runs low is reported
 * once, and each page's peak is reported when it ends.
 */
public class MemoryMonitor extends BaseMonitor {

    private final Application mApplication;
    /**
     * Entries are keyed by Activity instance, not by page name, so two live instances of one page
     * keep separate peaks. The concurrent maps are read and written from the queued fetch
     * callbacks.
     */
    private final Map<Activity, PeakMemoryBean> mPeaks = new ConcurrentHashMap<>();
    private final Map<Activity, Boolean> mLowReported = new ConcurrentHashMap<>();

    public MemoryMonitor(Application application, Map<String, Object> arguments) {
        mApplication = application;
    }

    @Override
    public void activityOnResumeEnd(Activity activity) {
        sample(activity);
    }

    @Override
    public void activityOnPause(Activity activity) {
        sample(activity);
    }

    @Override
    public void activityOnDestroy(final Activity activity) {
        // After the samples already queued on the memory thread.
        MMUtil.getMemoryStats(mApplication, new MemoryStats() {
            @Override
            public void onFetchedMemory(MMInfo.RAM ram, MMInfo.PSS pss, MMInfo.DalvikHeap dalvikHeap) {
                // The fetched sample is not used here; the call only puts this cleanup in order. A
                // page that was never sampled has no peak, so nothing is uploaded for it.
                PeakMemoryBean peak = mPeaks.remove(activity);
                mLowReported.remove(activity);
                if (peak != null) {
                    peak.time = System.currentTimeMillis();
                    UploadClient.upload(new Gson().toJson(DigBeanTransUtil.peakMemoryTransToDigBean(peak)));
                }
            }
        });
    }

    private void sample(final Activity activity) {
        final String page = activity.getClass().getCanonicalName();
        MMUtil.getMemoryStats(mApplication, new MemoryStats() {
            @Override
            public void onFetchedMemory(MMInfo.RAM ram, MMInfo.PSS pss, MMInfo.DalvikHeap dalvikHeap) {
                PeakMemoryBean peak = mPeaks.get(activity);
                boolean first = peak == null;
                if (first) {
                    peak = new PeakMemoryBean();
                    peak.pageName = page;
                    mPeaks.put(activity, peak);
                }
                // Peaks only grow: samples of 300 and then 250 leave 300.
                peak.peakPss = Math.max(peak.peakPss, pss.getTotalPss());
                peak.peakJavaHeapUsed = Math.max(peak.peakJavaHeapUsed, dalvikHeap.usedMemory);
                // put returns null only on the first call for an Activity, so only its first low
                // sample uploads until destroy clears the flag. Because of the short-circuit, the
                // flag is set only when memory is actually low.
                if ((ram.lowMemory || MMUtil.isLowMemory()) && mLowReported.put(activity, Boolean.TRUE) == null) {
                    LowMemoryBean low = new LowMemoryBean();
                    low.pageName = page;
                    low.time = System.currentTimeMillis();
                    low.javaHeapUsed = dalvikHeap.usedMemory;
                    low.nativeHeap = pss.getNativeHeap();
                    low.totalPss = pss.getTotalPss();
                    low.availRam = ram.availMem;
                    UploadClient.upload(new Gson().toJson(DigBeanTransUtil.lowMemoryTransToDigBean(low)));
                }
            }
        });
    }
}
