/*
 * Plays Dart's side of the apartment_base_plugin channel against a real MainActivity to open and
 * drive the add-house and share sheets. Each test starts the local server, signs in a user with
 * bank sync already authorized, opens the screen with storage permission, and takes the cached
 * fragment engine's DartExecutor. invokeFromDart runs a native handler as if Dart had called it.
 * answer() completes the newest pending native-to-Dart call of a method with a chosen result, so a
 * test steps through each request and reply in the order the native code makes them. Dialogs are
 * found through ShadowDialog, and started activities through the activity shadow.
 */
package com.prirevio.apartment.saas.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.PermissionPrompt;
import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.flutter.FlutterPageActivity;
import com.prirevio.apartment.saas.flutter.FlutterPortal;
import com.prirevio.apartment.saas.view.activity.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.AppRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sheets Dart opens on the main screen: add a house, share a rent unit. */
@RunWith(RobolectricTestRunner.class)
public class HouseDialogsTest {
    /**
     * The channel name both test flows use when calling native code as Dart.
     */
    private static final String BASE = "apartment_base_plugin";
    private LocalServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Captured once per test; it runs Dart-to-native calls and records native-to-Dart calls with
     * their callbacks for answer().
     */
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        server = AppTestEnv.start();
        // Set before the activity is built, as in the main-screen tests that do not wait for the
        // bank agreement dialog.
        AppTestEnv.signIn(server).syncAuthorized = true;
        LjApplication.instance.initConfigs();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        PermissionPrompt.allow(main, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dart = FlutterEngineCache.getInstance().get(FlutterPortal.FRAGMENT_ENGINE_ID).getDartExecutor();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppTestEnv.stop(server);
    }

    @Test
    public void addHouseAsksDartForTheModeAndPermissionThenOpensTheForm() {
        // A kind of "success" means the native handler replied to Dart with a success result.
        assertEquals("success", dart.invokeFromDart(BASE, "showAddHouseDialog", null).kind);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The cast fails the test if the add-house sheet is not the latest shown dialog.
        HouseCreateDialog sheet = (HouseCreateDialog) ShadowDialog.getLatestDialog();
        Map<String, Object> business = new HashMap<>();
        business.put("isBusiness", true);
        business.put("toastStr", "");
        // The sheet asks Dart for the current pattern; answering isBusiness true with an empty
        // toastStr must make the whole-rent entry visible.
        answer("getCurrentPatternType", business);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_add_whole_rent_unit).getVisibility());

        // The click asks Dart for the pattern again and then for the permission list, so the two
        // answers go in that order.
        sheet.findViewById(R.id.tv_add_whole_rent_unit).performClick();
        answer("getCurrentPatternType", business);
        // The permission list holds a single entry, the map with key FRONT_FYGL_LU_RU, and the
        // form opens after it.
        answer("getPermissionList", new java.util.ArrayList<>(List.of(new HashMap<>(Map.of("key", "FRONT_FYGL_LU_RU")))));

        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(FlutterPageActivity.class.getName(), form.getComponent().getClassName());
        // The form is a FlutterPageActivity told which Flutter route to show through the
        // flutter_url extra.
        assertEquals("apartment://create/whole/house", form.getStringExtra("flutter_url"));
        // Opening the form must also dismiss the sheet.
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void shareCardIsDrawnFromTheServer() {
        // Registers rent unit R-1 on the server with name, district, rent 3500, area 30.5 and
        // layout, so the share card has data to draw.
        AppRoutes.of(server).addHouse("R-1", new AppRoutes.House("阳光公寓 1室", "朝阳区", 3500, 30.5, "1室1厅"));
        assertEquals("success", dart.invokeFromDart(BASE, "showShareDialog", Map.of("rentUnitCode", "R-1")).kind);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // the dialog shows its loading dialog over itself
        AppTestEnv.await(() -> shareDialog() != null);
        // Found by type among all shown dialogs, since the latest dialog may be a different one.
        HouseShareDialog share = shareDialog();
        // The preview turns visible once the share card has been drawn.
        AppTestEnv.await(() -> share.findViewById(R.id.bitmap).getVisibility() == View.VISIBLE);
        assertTrue(share.isShowing());
        // the mini-program code comes from the server as an image
        AppTestEnv.await(() -> ((ImageView) share.findViewById(R.id.img_qrcode)).getDrawable() != null);

        // sharing the picture to moments without WeChat on the phone: told so, the sheet stays
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        share.findViewById(R.id.friend).performClick();
        PermissionPrompt.allow(main, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(main.getString(R.string.uninstall_wechat), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareCardWaitsForAPictureThatIsSlowToCome() throws Exception {
        // A 40×40 solid red PNG serves as the room picture, so its pixels can be found in the
        // drawn card; NATIVE graphics mode makes Bitmap draw and read real pixels.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // the room's picture takes two seconds on a slow network
        server.route("GET", "/slow/room.png", request -> {
            Thread.sleep(2000);
            return LocalServer.Response.bytes("image/png", png.toByteArray());
        });
        AppRoutes.House house = new AppRoutes.House("阳光公寓 1室", "朝阳区", 3500, 30.5, "1室1厅");
        // The relative path is appended to baseUrl(), matching the route registered above.
        house.pictures.add(server.baseUrl() + "slow/room.png");
        AppRoutes.of(server).addHouse("R-1", house);
        assertEquals("success", dart.invokeFromDart(BASE, "showShareDialog", Map.of("rentUnitCode", "R-1")).kind);
        AppTestEnv.await(() -> shareDialog() != null);
        ImageView preview = shareDialog().findViewById(R.id.bitmap);
        // The preview turns visible only after the card is drawn, which here means after the slow
        // picture has arrived.
        AppTestEnv.await(() -> preview.getVisibility() == View.VISIBLE);

        // the picture to share holds the room's picture
        Bitmap shared = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Both loops stop at the first pixel equal to Color.RED (0xFFFF0000); a blended or scaled
        // edge does not count, so at least one pixel must keep the exact color.
        boolean hasRoom = false;
        for (int x = 0; x < shared.getWidth() && !hasRoom; x++) {
            for (int y = 0; y < shared.getHeight() && !hasRoom; y++) {
                hasRoom = shared.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(hasRoom);
    }

    /**
     * Returns null while no share dialog is shown, which lets await keep polling.
     */
    private static HouseShareDialog shareDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HouseShareDialog) {
                return (HouseShareDialog) dialog;
            }
        }
        return null;
    }

    /** Dart's answer to the latest call of this method on the base channel. */
    private void answer(String method, Object result) {
        // Scans from the newest call so a method asked twice, such as getCurrentPatternType, is
        // answered at its latest call.
        List<DartExecutor.Sent> sent = dart.sent();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).call.method.equals(method)) {
                sent.get(i).callback.success(result);
                // Idling 20 ms after the reply lets the main-thread code that handles it run
                // before the test checks its effects.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return;
            }
        }
        throw new AssertionError("Dart was not asked " + method);
    }
}
