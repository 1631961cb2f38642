/*
 * Checks log collection and the crash-service user report against a local server. A line written
 * through LogCollectUtil is found by asking the SDK for its log files over the whole time range
 * and reading the first one. UploadLogManager.register is then called once before sign-in and once
 * after, and exactly one crash_global_info upload, carrying the user's ucId, must follow.
 */
package com.prirevio.apartment.saas.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.bean.FileBean;
import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import localserver.AppRoutes;
import localserver.LibsRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's log lines land in the hour's log file; the user's details go to the crash service once complete. */
@RunWith(RobolectricTestRunner.class)
public class LogCollectTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestEnv.start();
    }

    @After
    public void tearDown() {
        AppTestEnv.stop(server);
    }

    @Test
    public void linesAreWrittenAndTheUserIsReportedOnceSignedIn() throws Exception {
        LjApplication.instance.initConfigs();
        LogCollectUtil.msg("LogCollectTest", "hello-log");
        CompletableFuture<List<FileBean>> files = new CompletableFuture<>();
        // The range 0 to Long.MAX_VALUE covers every file; the callback completes the future, and
        // get waits up to 5 seconds for it.
        LogCollectSDK.getFilesPath(0, Long.MAX_VALUE, files::complete);
        // Only the first returned file is read, so the line is expected there.
        String text = new String(Files.readAllBytes(Paths.get(files.get(5, TimeUnit.SECONDS).get(0).mNativePath)),
                StandardCharsets.UTF_8);
        assertTrue(text, text.contains("LogCollectTest") && text.contains("hello-log"));

        // no user yet: nothing is sent, and a later call still sends
        UploadLogManager.register();
        AppRoutes.User user = AppTestEnv.signIn(server);
        UploadLogManager.register();
        // The upload is sent asynchronously, so the test waits for it to appear on the server.
        AppTestEnv.await(() -> !LibsRoutes.of(server).uploads("crash_global_info").isEmpty());
        List<?> uploads = LibsRoutes.of(server).uploads("crash_global_info");
        assertEquals(1, uploads.size());
        assertTrue(String.valueOf(uploads), uploads.get(0).toString().contains(user.ucId));
    }
}
