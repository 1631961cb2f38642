/*
 * Drives the performance monitors under Robolectric against a local server started for each test,
 * then reads the type of every record the server received under "performance". The first test
 * turns on all four monitors through the shared singleton, with low system memory, four activity
 * lifecycles and the cold-start recorder marks in order, and waits for all five record types. The
 * second test builds a manager with page-load monitoring only and waits for a page_load record.
 * Each test polls the server with LJQTestEnv.await.
 */
package shell.com.performanceprofiler.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.ke.httpserver.LJQTestEnv;

import localserver.LibsRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import shell.com.performanceprofiler.coldStart.ColdStartMoniter;
import shell.com.performanceprofiler.coldStart.ColdStartRecorder;

/** The hooked pages' load, frame rate and memory, and the cold start, reach the monitoring server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = APMManagerTest.ProcessMemoryShadow.class)
public class APMManagerTest {

    /** This device reports its processes' memory. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        /**
         * Ignores the pids it is given and always answers with a single blank memory record, so a
         * memory query gets one result to report.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            return new Debug.MemoryInfo[]{new Debug.MemoryInfo()};
        }
    }

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        // The server's base URL goes into the "lj.server" system property; tearDown clears the
        // property before stopping the server, so the value does not outlive this test.
        System.setProperty("lj.server", server.baseUrl());
        // the frame-rate monitor asks for every frame: frames move with the looper's clock only
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("lj.server");
        server.stop();
    }

    /**
     * Each upload holds a "list" of beans, and each bean holds a "list" of records. The set keeps
     * each record's "type" once, however many records share it.
     */
    private Set<String> uploadedTypes() {
        Set<String> types = new HashSet<>();
        for (JsonElement upload : LibsRoutes.of(server).uploads("performance")) {
            for (JsonElement bean : upload.getAsJsonObject().getAsJsonArray("list")) {
                for (JsonElement record : bean.getAsJsonObject().getAsJsonArray("list")) {
                    types.add(record.getAsJsonObject().get("type").getAsString());
                }
            }
        }
        return types;
    }

    @Test
    public void monitorsReportPagesAndTheColdStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LJQTestEnv.start(app);
        // Sets the process start times to the current clock readings before the first cold-start
        // mark.
        Process.setStartTimes(SystemClock.elapsedRealtime(), SystemClock.uptimeMillis(), 0, 0);
        ColdStartRecorder.recordAppAttach();
        APMManager.singleton.initHooker();
        APMManager.singleton.setBuilder(APMManager.singleton.builder.application(app)
                .openColdStart(true).openFPS(true).openPageLoad(true).openMemoryMonitor(true, null));
        // A memory report with lowMemory set, so that a low_memory record is among the types
        // awaited below.
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
        // Moves the main looper's clock 5 ms between the attach mark and the onCreate mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        ColdStartRecorder.recordAppOnCreate();

        Activity first = null;
        // Runs four activity lifecycles. Each one gets 200 ms of looper time to draw frames and 5
        // ms of real time before it is destroyed. Only the first activity records the
        // activity-create mark and is handed to the cold-start upload.
        for (int i = 0; i < 4; i++) {
            ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
            if (first == null) {
                first = page.get();
                ColdStartRecorder.recordActivityOnCreate();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(5);
            page.pause().stop().destroy();
        }
        // The first-frame and rerender marks come after the activity marks and before the upload.
        ColdStartRecorder.recordActivityFirstFrame();
        ColdStartRecorder.recordActivityRerender();
        ColdStartMoniter.upload(first);

        LJQTestEnv.await(() -> uploadedTypes().containsAll(
                java.util.Arrays.asList("page_load", "fps", "low_memory", "peak_memory", "launch")));
        // This runs once await has seen all five types, so the launch record must be among them.
        assertTrue(uploadedTypes().contains("launch"));
    }

    @Test
    public void aManagerMadeByTheBuilderReportsPageLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LJQTestEnv.start(app);
        new APMManager.Builder(app).openPageLoad(true).build();

        for (int i = 0; i < 4; i++) {
            ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(5);
            page.pause().stop().destroy();
        }
        LJQTestEnv.await(() -> uploadedTypes().contains("page_load"));
    }
}
