package com.ke.httpserver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Application;

import com.ke.httpserver.LJQTestEnv;
import com.ke.httpserver.collector.LJQUserInfoCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device, install and session ids the monitoring data carries, kept across processes. */
@RunWith(RobolectricTestRunner.class)
public class LJQCommonDataHelperTest {

    @Test
    public void deviceIdsAreKeptAndEachProcessGetsItsOwnSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LJQTestEnv.start(app);
        LJQCommonDataHelper first = LJQCommonDataHelper.getInstance();
        assertEquals(LJQTestEnv.UDID, first.getUdid());
        assertEquals("uuid-test", first.getIdfi());
        assertEquals("unknown", first.getChannel());
        assertEquals("ssid-test", first.getSsid());
        String idfp = first.getIdfp();
        assertEquals(32, idfp.length());

        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Activity.class.getName(),
                LJQUserInfoCollector.getUserAdditionMaps().get(LJQUserInfoCollector.KEY_CURRENT_ACTIVITY));

        LJQTestEnv.start(app);
        LJQCommonDataHelper next = LJQCommonDataHelper.getInstance();
        assertNotSame(first, next);
        assertEquals(idfp, next.getIdfp());
        assertNotEquals(first.getSid(), next.getSid());
        assertEquals(next.getSid(), LJQDbUtils.queryCommonData(app).sid);
    }
}
