/*
 * Tests the photo page through the intent factory getStartActivityIntent, whose result callback
 * stores the returned pictures in mBack. Each test drives the page, through back presses,
 * deletion, a restore, a configuration change, the camera's edit step or an album import, and then
 * asserts on what came back. Helpers build that intent from a placeholder caller activity, lay out
 * the picture grid so a row can be clicked, encode a small JPEG, poll for asynchronous results,
 * read the fragment shown in the page's container, and search a view tree by text. One test
 * instead reaches the page through the app's Flutter channel against a local server.
 */
package com.cydetec.photocollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.PermissionPrompt;
import com.prirevio.apartment.saas.flutter.FlutterPageActivity;
import com.prirevio.apartment.saas.flutter.FlutterPortal;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoMainActivityTest {
    /**
     * Set only by the page's result callback, so it stays null until the page returns a list;
     * waitFor(mBack::get) polls on this. JUnit makes a new test instance per test, so it starts
     * empty in each test.
     */
    private final AtomicReference<List<PictureEntity>> mBack = new AtomicReference<>();

    /**
     * Starts the page with a limit of 9, then idles the main looper so fragment transactions and
     * posted work are done before the test reads the page.
     */
    private PhotoMainActivity start(ArrayList<PictureEntity> list, PageName page, boolean noSortPage) {
        PhotoMainActivity activity = Robolectric.buildActivity(PhotoMainActivity.class, intent(list, page, 9, noSortPage)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent intent(ArrayList<PictureEntity> list, PageName page, int max, boolean noSortPage) {
        // A bare activity is built only to act as the caller the factory needs. mBack::set is the
        // callback, so whatever the page returns lands in mBack. The title string is also what the
        // limit notice later names.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        return PhotoMainActivity.getStartActivityIntent(list, page, max, 0, caller, true,
                mBack::set, "房屋照片", noSortPage);
    }

    private static void tapPicture(PhotoMainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the grid is
        // first measured and laid out at an exact 1080x1920. A position with no bound row would
        // throw a NullPointerException here.
        RecyclerView grid = activity.findViewById(R.id.rv_sort_picture);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static byte[] jpeg() throws Exception {
        // Encodes a 40x30 RGB image, all pixels zero, through ImageIO on the JVM. This gives real
        // JPEG bytes both for files on disk and for the camera callback.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static <T> T waitFor(java.util.function.Supplier<T> value) throws InterruptedException {
        // Polls for up to 20 seconds, idling the main looper and sleeping 20 ms between checks. It
        // returns the last value read, which is null on timeout, so the caller's assertion fails
        // instead of hanging. Work queued on the main looper runs only when it is idled here.
        long end = System.currentTimeMillis() + 20000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value.get();
    }

    private static Fragment top(PhotoMainActivity activity) {
        // The fragment now in the page's root container, used to tell which step the page is
        // showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_photo_main);
    }

    private static View findText(View view, String text) {
        // A depth-first search that returns the first TextView whose text equals the given string,
        // or null. Tests use it to reach a control by its visible label instead of by an id.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dartPicksFromTheAlbumOnAFlutterPageOfTheApp() throws Exception {
        // The server is stopped in finally, so a failed assertion still frees it.
        LocalServer server = AppTestEnv.start();
        try {
            AppTestEnv.signIn(server);
            LjApplication.instance.initConfigs();
            FlutterPageActivity page = Robolectric.buildActivity(FlutterPageActivity.class).setup().get();
            // Acts as if Dart had called the photo_picker channel with a current count of 3. The
            // returned Reply holds the native side's answer in result once the page sends its
            // pictures back.
            DartExecutor.Reply reply = FlutterEngineCache.getInstance().get(FlutterPortal.ENGINE_ID).getDartExecutor()
                    .invokeFromDart("photo_picker", "pickPhotoFromAlbum",
                            Map.of("currentCount", 3, "sortPageTitle", "房屋照片", "noSortPage", false));
            // Both permissions are granted before the next started activity is read, and the photo
            // page is built from that intent.
            PermissionPrompt.allow(page, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            PhotoMainActivity photos = Robolectric.buildActivity(PhotoMainActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            List<String> picked = new ArrayList<>();
            for (String name : new String[]{"a.jpg", "b.jpg"}) {
                // Two real JPEG files are written into the cache directory, and their paths are
                // handed to the gallery fragment's onSelect, as the album would do.
                File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(jpeg());
                }
                picked.add(file.getPath());
            }

            ((GalleryFragment) top(photos)).onSelect(picked);
            // After the import the page must move on to the sort fragment, whose header reports
            // how many pictures came in.
            AppTestEnv.await(() -> top(photos) instanceof SortPicturePhotoFragment);
            assertEquals("成功导入2张照片", ((TextView) photos.findViewById(R.id.tv_sort_header_hint)).getText().toString());
            // Back sends the set to Dart, so reply.result becomes a list of two paths, and the
            // second must name a file that exists.
            photos.onBackPressed();
            List<?> files = (List<?>) reply.result;
            assertEquals(2, files.size());
            assertTrue(new File((String) files.get(1)).isFile());
        } finally {
            AppTestEnv.stop(server);
        }
    }

    @Test
    public void deletingAPictureOfTheSetReturnsTheRestOnBack() {
        ArrayList<PictureEntity> list = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            // Paths under /sdcard need not exist, because this test never reads the files
            // themselves.
            list.add(new PictureEntity("", "/sdcard/" + name));
        }
        PhotoMainActivity activity = start(list, null, false);
        View root = activity.findViewById(R.id.activity_photo_main);

        // The adjust control opens a menu dialog, and its delete item switches the grid into
        // delete mode. Only then does tapping position 1 select b.jpg for the delete button.
        findText(root, activity.getString(R.string.lib_photo_adjust)).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_menu_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapPicture(activity, 1);
        activity.findViewById(R.id.btn_sort_delete).performClick();
        // The deletion waits for the positive button of the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A single back press must return the other two pictures in their first order, a then c,
        // and finish the page.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        List<PictureEntity> back = mBack.get();
        assertEquals(2, back.size());
        assertEquals("/sdcard/a.jpg", back.get(0).getPath());
        assertEquals("/sdcard/c.jpg", back.get(1).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCallersLimitHoldsWhenThePageIsRestoredInANewProcess() {
        ArrayList<PictureEntity> list = new ArrayList<>();
        list.add(new PictureEntity("", "/sdcard/a.jpg"));
        list.add(new PictureEntity("", "/sdcard/b.jpg"));
        Intent intent = intent(list, null, 2, false);
        Bundle saved = new Bundle();
        // State is saved from a page started with a limit of 2. MAX_PICTURE_COUNT is then reset as
        // a new process would have it, so the rebuilt page must take its limit of 2 from the saved
        // state, not from the static field.
        Robolectric.buildActivity(PhotoMainActivity.class, intent).setup().saveInstanceState(saved);
        // a new process starts with the class's default limit
        Constant.MAX_PICTURE_COUNT = 10;

        PhotoMainActivity activity = Robolectric.buildActivity(PhotoMainActivity.class, intent).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        // With two pictures in the grid, position 2 is the cell after them. Tapping it must raise
        // the limit notice naming 2 rather than 10.
        tapPicture(activity, 2);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("房屋照片最多上传2张", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theSetIsStillReturnedOnBackAfterAConfigurationChange() {
        ArrayList<PictureEntity> list = new ArrayList<>();
        list.add(new PictureEntity("", "/sdcard/a.jpg"));
        Intent intent = intent(list, null, 9, false);
        // recreate() destroys and rebuilds the activity the way a configuration change does. The
        // callback must still deliver the set to mBack afterwards.
        PhotoMainActivity activity = Robolectric.buildActivity(PhotoMainActivity.class, intent).setup()
                .recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/sdcard/a.jpg", mBack.get().get(0).getPath());
    }

    @Test
    public void backLeavesDeleteModeThenThePage() {
        ArrayList<PictureEntity> list = new ArrayList<>();
        list.add(new PictureEntity("", "/sdcard/a.jpg"));
        PhotoMainActivity activity = start(list, null, false);
        findText(activity.findViewById(R.id.activity_photo_main), activity.getString(R.string.lib_photo_adjust)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first back press only leaves delete mode and the second leaves the page. Both are
        // needed before mBack holds the one picture and the page is finishing.
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mBack.get().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTakenPictureGoesThroughTheEditPageAndComesBackSaved() throws Exception {
        // Opens straight on the camera step with noSortPage set. The result then comes back
        // through the callback from the edit step, without a sort page in between.
        PhotoMainActivity activity = start(new ArrayList<>(), PageName.CameraPage, true);
        TakePicturePhotoFragment camera = (TakePicturePhotoFragment) top(activity);

        // what the camera hands over after the shutter
        camera.onPictureBack(jpeg(), 90);
        // waitFor returns the fragment only once the page has moved on to the edit step, so a null
        // means it never did.
        assertNotNull(waitFor(() -> top(activity) instanceof EditPicturePhotoFragment ? top(activity) : null));
        // Advances the main looper clock by a second, so that delayed posts from the edit screen
        // also run before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the screen draws the picture, which places the crop frame over it
        View edit = top(activity).getView();
        edit.draw(new Canvas(Bitmap.createBitmap(edit.getWidth(), edit.getHeight(), Bitmap.Config.ARGB_8888)));
        // Completing the edit saves the picture. The test then polls mBack for a list of one entry
        // whose path is a real file.
        edit.findViewById(R.id.iv_edit_complete_button).performClick();

        List<PictureEntity> back = waitFor(mBack::get);
        assertEquals(1, back.size());
        assertTrue(new File(back.get(0).getPath()).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureFromTheAlbumIsImportedAsANewFile() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(jpeg());
        }
        // The album step is opened directly. onSelect below gets an absolute path to a real JPEG
        // in the cache directory.
        PhotoMainActivity activity = start(new ArrayList<>(), PageName.AlbumPage, true);
        GalleryFragment gallery = (GalleryFragment) top(activity);

        // what the album hands over when the user sends the picked picture
        gallery.onSelect(Collections.singletonList(source.getAbsolutePath()));

        List<PictureEntity> back = waitFor(mBack::get);
        assertEquals(1, back.size());
        // The returned path must differ from the source, so the page is expected to copy the
        // picture into a new file rather than hand back the album file.
        assertNotEquals(source.getAbsolutePath(), back.get(0).getPath());
        assertTrue(new File(back.get(0).getPath()).isFile());
        assertTrue(activity.isFinishing());
    }
}
