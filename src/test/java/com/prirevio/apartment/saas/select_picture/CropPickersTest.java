package com.prirevio.apartment.saas.select_picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ke.imagepicker.bean.ImageItem;
import com.ke.imagepicker.ui.ImageGridActivity;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The picture pickers that return paths: gallery (optionally checked for a house photo) and camera. */
@RunWith(RobolectricTestRunner.class)
public class CropPickersTest {

    @Test
    public void galleryReturnsThePickedPathOrRefusesASmallHousePhoto() throws Exception {
        OpenGalleryWithCropActivity plain = open("2");
        Intent grid = shadowOf(plain).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        shadowOf(plain).receiveResult(grid, 1004, picked("/sdcard/DCIM/contract.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(plain).getResultCode());
        assertEquals(List.of("/sdcard/DCIM/contract.jpg"), shadowOf(plain).getResultIntent().getSerializableExtra("extra_result_items"));

        File small = new File(LjApplication.instance.getCacheDir(), "small.jpg");
        try (FileOutputStream out = new FileOutputStream(small)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        OpenGalleryWithCropActivity house = open("1");
        shadowOf(house).receiveResult(shadowOf(house).getNextStartedActivity(), 1004, picked(small.getPath()));
        assertEquals(LjApplication.instance.getString(R.string.picture_is_too_small), ShadowToast.getTextOfLatestToast());
        assertTrue(house.isFinishing());
    }

    @Test
    public void cameraBackReturnsNothing() {
        OpenCameraWithCropActivity camera = Robolectric.buildActivity(OpenCameraWithCropActivity.class,
                new Intent().putExtra("picType", "1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    private static OpenGalleryWithCropActivity open(String picType) {
        return Robolectric.buildActivity(OpenGalleryWithCropActivity.class, new Intent().putExtra("picType", picType))
                .setup().get();
    }

    private static Intent picked(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return new Intent().putExtra("extra_result_items", items);
    }
}
