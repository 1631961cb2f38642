/*
 * Tests the pickers that return file paths. The gallery activity, built with a picType extra,
 * starts ImageGridActivity on setup, and the test feeds the grid's answer back. With picType "2"
 * the picked path comes back as a list; with "1" a 40x30 picture is refused with a toast. The
 * camera activity returns a cancel when its back button is pressed. A shot handed to the photo
 * fragment and completed on the edit page returns the path of a saved file. MediaStoreShadow
 * applies only to that last test.
 */
package com.prirevio.apartment.saas.select_picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentManager;

import com.ke.imagepicker.ImagePicker;
import com.ke.imagepicker.bean.ImageItem;
import com.ke.imagepicker.ui.ImageGridActivity;
import com.cydetec.router2.Router;
import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.select_picture.fragment.SurveyTakePicturePhotoFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The picture pickers that return paths: gallery (optionally checked for a house photo) and camera. */
@RunWith(RobolectricTestRunner.class)
public class CropPickersTest {

    @Test
    public void galleryReturnsThePickedPathOrRefusesASmallHousePhoto() throws Exception {
        OpenGalleryWithCropActivity plain = open("2");
        // Setup of the gallery activity has already started the image grid.
        Intent grid = shadowOf(plain).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        shadowOf(plain).receiveResult(grid, ImagePicker.RESULT_CODE_ITEMS, picked("/sdcard/DCIM/contract.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(plain).getResultCode());
        // Here the result is a serializable list of paths, not the string extra used by the chat
        // gallery bridge.
        assertEquals(List.of("/sdcard/DCIM/contract.jpg"), shadowOf(plain).getResultIntent().getSerializableExtra("extra_result_items"));

        // A real 40x30 JPEG in the cache dir gives the house-photo check a file it can decode and
        // measure.
        File small = new File(LjApplication.instance.getCacheDir(), "small.jpg");
        try (FileOutputStream out = new FileOutputStream(small)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        OpenGalleryWithCropActivity house = open("1");
        shadowOf(house).receiveResult(shadowOf(house).getNextStartedActivity(), ImagePicker.RESULT_CODE_ITEMS, picked(small.getPath()));
        assertEquals(LjApplication.instance.getString(R.string.picture_is_too_small), ShadowToast.getTextOfLatestToast());
        // The refused pick finishes the activity after the toast.
        assertTrue(house.isFinishing());
    }

    @Test
    public void cameraBackReturnsNothing() {
        OpenCameraWithCropActivity camera = Robolectric.buildActivity(OpenCameraWithCropActivity.class,
                new Intent().putExtra("picType", "1")).setup().get();
        // Idling runs the fragment work posted during setup before the back button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    /**
     * The gallery copy: on SDK 35 the platform decodes the file with ImageDecoder, whose file source
     * Robolectric's legacy graphics can't open; the bitmap is decoded here and inserted as the
     * platform does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaStoreShadow extends ShadowMediaStore.ShadowImages.ShadowMedia {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            return MediaStore.Images.Media.insertImage(resolver, BitmapFactory.decodeFile(path), name, description);
        }
    }

    @Test
    @Config(shadows = MediaStoreShadow.class)
    public void cameraShotDoneOnTheEditPageReturnsTheSavedPicture() {
        // free space on the storage (Robolectric reports none)
        ShadowStatFs.registerStats("/", 1000, 500, 500);
        // A plain activity is the caller so the route can be started for a result with request
        // code 7; the started intent then builds the camera activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Router.create("apartment://camera/crop").requestCode(7).navigate(caller);
        OpenCameraWithCropActivity camera = Robolectric.buildActivity(OpenCameraWithCropActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        FragmentManager pages = camera.getSupportFragmentManager();
        shadowOf(Looper.getMainLooper()).idle();

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ((SurveyTakePicturePhotoFragment) pages.findFragmentById(R.id.activity_photo_main)).onPictureBack(jpeg.toByteArray(), 0);
        // Handling the shot pushes the edit page, which brings the back stack to two entries.
        AppTestEnv.await(() -> pages.getBackStackEntryCount() == 2);
        // The container is looked up again because it now holds the edit page, whose complete
        // button saves the picture.
        pages.findFragmentById(R.id.activity_photo_main).getView().findViewById(R.id.iv_edit_complete_button).performClick();

        // Saving finishes after the click returns, so the test waits until the activity is
        // finishing.
        AppTestEnv.await(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        List<?> paths = (List<?>) shadowOf(camera).getResultIntent().getSerializableExtra("extra_result_items");
        // The first returned path must name a file that exists.
        assertTrue(new File((String) paths.get(0)).isFile());
    }

    /**
     * Builds and starts the gallery activity with the given picType.
     */
    private static OpenGalleryWithCropActivity open(String picType) {
        return Robolectric.buildActivity(OpenGalleryWithCropActivity.class, new Intent().putExtra("picType", picType))
                .setup().get();
    }

    /**
     * Builds a picker result holding one item with the given path, under the extra name the
     * activities read.
     */
    private static Intent picked(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return new Intent().putExtra("extra_result_items", items);
    }
}
