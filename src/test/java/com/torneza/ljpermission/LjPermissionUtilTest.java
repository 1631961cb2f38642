/*
 * Exercises LjPermissionUtil's builder: with() takes the activity, requestPermissions() the
 * permissions, onCallBack() a receiver of accepted and refused lists, and begin() starts the
 * request. The request runs through an LjPermissionFragment found by LjPermissionFragment.TAG.
 * Robolectric records the system permission intent without answering it, so the tests call the
 * fragment's onRequestPermissionsResult with code 20000 themselves. Camera shows an explanation
 * banner, while read-contacts is asked with no banner.
 */
package com.torneza.ljpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A permission request shows its explanation banner and reports the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class LjPermissionUtilTest {

    @Test
    public void requestShowsBannerAndReportsAllowedAndDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> allowed = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        LjPermissionUtil.with(activity)
                .requestPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
                .onCallBack((accepted, refused) -> {
                    allowed.addAll(accepted);
                    denied.addAll(refused);
                })
                .begin();
        // Idles 400 ms so that whatever the request posts to the main looper within that time has
        // run before the banner is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        Dialog banner = ShadowDialog.getLatestDialog();
        assertNotNull(banner);
        assertTrue(banner.isShowing());
        // The banner title belongs to the camera, the first permission asked.
        assertEquals("摄像头权限使用说明", ((TextView) banner.findViewById(R.id.tv_title)).getText().toString());
        // The system request shows up as an activity started for result, whose extra carries the
        // names; both permissions go in one request.
        String[] asked = shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(2, asked.length);

        LjPermissionFragment fragment = (LjPermissionFragment) activity.getFragmentManager()
                .findFragmentByTag(LjPermissionFragment.TAG);
        // Answers the first name as granted and the second as denied, in the order of asked.
        fragment.onRequestPermissionsResult(20000, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Manifest.permission.CAMERA, allowed.get(0));
        assertEquals(Manifest.permission.CALL_PHONE, denied.get(0));
        // After the answer, the banner must be closed and the fragment removed.
        assertTrue(!banner.isShowing());
        assertNull(activity.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG));
    }

    @Test
    public void theAnswerReachesTheCallbackAfterTheScreenRotatesDuringThePrompt() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<String> allowed = new ArrayList<>();
        LjPermissionUtil.with(controller.get())
                .requestPermissions(Manifest.permission.READ_CONTACTS)
                .onCallBack((accepted, refused) -> allowed.addAll(accepted))
                .begin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // recreate() rebuilds the activity while the request is still open, and the fragment is
        // then read from the new activity.
        Activity rotated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        LjPermissionFragment fragment = (LjPermissionFragment) rotated.getFragmentManager()
                .findFragmentByTag(LjPermissionFragment.TAG);
        fragment.onRequestPermissionsResult(20000, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // The callback registered before the rotation must still receive the grant.
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), allowed);
    }

    @Test
    public void aPermissionWithoutExplanationIsAskedWithoutABanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LjPermissionUtil.with(activity).requestPermissions(Manifest.permission.READ_CONTACTS).begin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // No dialog at all may have been shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
