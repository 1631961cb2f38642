/*
 * Starts the monitoring library twice through LJQTestEnv.start, which clears its singletons in
 * between, to act as two processes sharing one app's data. The 32-character device id must carry
 * over. Each start must get a new helper instance and a new session id. The session id stored in
 * the database's common data must be the newer one.
 */
package com.ke.httpserver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import com.ke.httpserver.LJQTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id and session id the monitoring data carries, kept across processes. */
@RunWith(RobolectricTestRunner.class)
public class LJQCommonDataHelperTest {

    @Test
    public void deviceIdIsKeptAndEachProcessGetsItsOwnSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LJQTestEnv.start(app);
        LJQCommonDataHelper first = LJQCommonDataHelper.getInstance();
        String idfp = first.getIdfp();
        assertEquals(32, idfp.length());

        LJQTestEnv.start(app);
        LJQCommonDataHelper next = LJQCommonDataHelper.getInstance();
        assertNotSame(first, next);
        assertEquals(idfp, next.getIdfp());
        assertNotEquals(first.getSid(), next.getSid());
        assertEquals(next.getSid(), LJQDbUtils.queryCommonData(app).sid);
    }
}
