/*
 * Checks that CameraActivity still puts the camera app's photo at the requested path after the
 * activity is destroyed and recreated while the capture is under way. The test clicks the photo
 * button, reads the output Uri from the capture intent, and makes that Uri yield three bytes
 * through the content resolver. It then recreates the activity and delivers RESULT_OK to the new
 * instance.
 */
package com.cydetec.sdk.chatui.component.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydetec.sdk.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;

/** The chat's camera screen hands over the photo that the phone's camera app took. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void keepsThePhotoWhenRecreatedWhileTheCameraAppIsInFront() {
        // Nothing creates this file beforehand, so its existence at the end is the test's only
        // evidence that the photo was delivered.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtras(CameraActivity.buildIntentExtras(photo.getPath()));
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        controller.get().findViewById(R.id.tv_camera_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The Uri the capture intent tells the camera app to write to. Once a stream is registered
        // on it, reading it yields three bytes.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(output, new ByteArrayInputStream(new byte[]{1, 2, 3}));

        // The result goes to the rebuilt instance, which did not start the capture. It can place
        // the photo only if the path and output Uri survived recreation.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(photo.isFile());
    }
}
