/*
 * Tests the media entries of the chat screen under Robolectric: files picked through the system
 * chooser, a camera photo, gallery photos, and voice-to-text on a received voice message. Each
 * test opens a conversation on the local server and drives the UI until the chat starts an
 * activity for result. It then answers that request itself through shadowOf(chat).receiveResult
 * and waits for the server history to show the sent message. Permission requests are answered by
 * calling the permission fragment's callback directly with all-zero results. MediaStoreProvider
 * serves media store queries from a static list of files the gallery test fills.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.camera.CameraActivity;
import com.cydetec.sdk.im.db.table.Msg;
import com.torneza.ljpermission.LjPermissionFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the more-functions panel: files picked on the phone (more than nine refused), a camera photo and
 * photos from the gallery; a voice message turned to text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends ChatScreenEnv {

    @Test
    public void sendsAFileFromThePhoneAndRefusesMoreThanNine() throws IOException {
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        // The 2048 zero bytes don't matter. Only the name lease.pdf does, because the history is
        // searched for it.
        File file = new File(app.getCacheDir(), "lease.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }

        ShadowActivity.IntentForResult pick = pickFromPhone(chat);
        // Ten URIs in all: one from newRawUri plus nine added by the loop for i = 1..9. That is
        // one more than the nine allowed.
        ClipData ten = ClipData.newRawUri("files", Uri.fromFile(file));
        for (int i = 1; i < 10; i++) {
            ten.addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        Intent tooMany = new Intent();
        tooMany.setClipData(ten);
        // Hands the multi-pick back as the chooser's result. The chat must show the exceed toast
        // and send nothing, which the next two lines check.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, tooMany);
        assertEquals(app.getString(R.string.chatui_file_choose_exceed_size), ShadowToast.getTextOfLatestToast());
        assertFalse(history("t-peer", convId).contains("lease.pdf"));

        pick = pickFromPhone(chat);
        // A single URI in the data field, with no ClipData, takes the one-file path, and that file
        // is sent.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> history("t-peer", convId).contains("lease.pdf"));
        boolean shown = false;
        // Besides the server history, the chat's own adapter must hold a message of type -6 for
        // the file to count as shown.
        for (Msg msg : ((com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter)
                ((androidx.recyclerview.widget.RecyclerView) chat.findViewById(R.id.chat_list_view)).getAdapter()).getDatas()) {
            // The |= keeps the flag true once any message matches, whatever comes after it.
            shown |= msg.getMsgType() == -6;
        }
        assertTrue(shown);
    }

    @Test
    public void sendsACameraPhoto() throws IOException {
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        clickText(openMore(chat), "拍摄");
        // the system grants the camera and microphone the chat asked for
        ShadowActivity.IntentForResult ask = shadowOf(chat).getNextStartedActivityForResult();
        // These are the permissions the chat asked for. They are passed back with new
        // int[asked.length], which is all zeros, and zero is PackageManager.PERMISSION_GRANTED for
        // each one.
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        chat.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG)
                .onRequestPermissionsResult(ask.requestCode, asked, new int[asked.length]);
        // Idling the main looper runs the grant callback, which is what starts the camera activity
        // checked next.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), capture.intent.getComponent().getClassName());
        // the camera screen writes its photo where it was asked to
        try (FileOutputStream out = new FileOutputStream(capture.intent.getStringExtra("photo_path"))) {
            // An 8x8 PNG is enough for the chat to find a readable image at the photo_path it
            // passed.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result Intent is empty. The chat has to read the photo from the path it chose
        // itself.
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // Spaces are stripped so the match holds however the history JSON is spaced.
        await(() -> history("t-peer", convId).replace(" ", "").contains("\"msg_type\":-2"));
    }

    @Test
    public void sendsPhotosPickedInTheGallery() throws IOException {
        long convId = convWith("t-other", "me");
        // The controller is kept so the activity can be paused, stopped and destroyed at the end
        // of the test.
        ActivityController<CommonAndGroupConvChatActivity> controller = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        Activity chat = controller.get();
        clickText(openMore(chat), "相册");
        ShadowActivity.IntentForResult ask = shadowOf(chat).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        chat.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG)
                .onRequestPermissionsResult(ask.requestCode, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());

        // the phone's photos, as MediaStore lists them
        MediaStoreProvider.photos.clear();
        for (String name : new String[]{"kitchen.png", "balcony.png"}) {
            File photo = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaStoreProvider.photos.add(photo);
            // The id appended is the list size right after the add: 1 for kitchen.png, 2 for
            // balcony.png. These match the i + 1 ids the provider returns, so opening a row's
            // content URI streams that row's file.
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStoreProvider.photos.size()), () -> {
                try {
                    return new FileInputStream(photo);
                } catch (FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
        }
        // Registers the provider under the media store authority, so the gallery's queries reach
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        // Two grid children appear once the gallery has loaded both listed photos.
        await(() -> grid.getChildCount() == 2);
        // Both photos are selected before send, so two photo messages are expected.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        gallery.findViewById(R.id.tv_send).performClick();
        await(gallery::isFinishing);
        // Passes the gallery's result code and intent to the chat as the answer to its pick
        // request.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Splitting on the marker gives n + 1 pieces for n matches, so a length of 3 means exactly
        // two type -2 messages, one per selected photo.
        await(() -> history("t-other", convId).replace(" ", "").split("\"msg_type\":-2").length == 3);
        controller.pause().stop().destroy();
    }

    @Test
    public void turnsAVoiceMessageToText() throws IOException {
        long convId = as("t-peer", "POST", "conv/create", "members", "me,other", "conv_type", "2")
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
        // A type -3 message that points at files/v1.amr on the test server with a duration of 4.
        send("t-peer", convId, -3, "{\"url\":\"" + server.baseUrl() + "files/v1.amr\",\"duration\":4}");
        ActivityController<CommonAndGroupConvChatActivity> controller = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = controller.get().findViewById(R.id.chat_list_view);
        await(() -> audioRow(list) != null);
        // The row must show the duration formatted through chatui_chat_voice_duration with 4.
        assertEquals(app.getString(R.string.chatui_chat_voice_duration, 4),
                ((TextView) audioRow(list).findViewById(R.id.tv_voice_duration)).getText().toString());

        // A long press on the content container opens the message's popup menu, whose
        // voice-to-text entry is tapped next.
        longClick(audioRow(list).findViewById(R.id.chat_msg_content_container));
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.chatui_menu_audio_2_text));
        // the speech server names the stored file it recognised
        await(() -> {
            TextView text = audioRow(list).findViewById(R.id.chat_msg_voice_2_text);
            // The text view must be visible and hold exactly the server's reply, which names
            // files/v1.opus.
            return text.isShown() && "[ref:files/v1.opus]".equals(text.getText().toString());
        });
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first attached child of the list that holds a voice duration view, or null. Only
     * laid-out children are searched, which is why callers retry it inside await.
     */
    private static View audioRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_voice_duration) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** MediaStore on the phone: lists the photos of the test (the resolver opens each from its file). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider instance. Row ids
         * are the list positions plus one.
         */
        static final List<File> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the caller's projection, and each row supplies five values. A
            // projection of any other length makes MatrixCursor.addRow throw
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The path test sits in the loop condition, so a URI without /images/ in its path gets
            // an empty cursor.
            for (int i = 0; uri.getPath().contains("/images/") && i < photos.size(); i++) {
                File photo = photos.get(i);
                // The values are id, absolute path, file name and size in bytes, then the same
                // fifth value for every row.
                cursor.addRow(new Object[]{i + 1, photo.getAbsolutePath(), photo.getName(), photo.length(), "Camera"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as successfully created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as image/png, matching the PNG files the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update below report
            // zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The "file" item of the more panel, then "from the phone" in its sheet: the system picker is asked for. */
    private ShadowActivity.IntentForResult pickFromPhone(Activity chat) {
        // Taps the file item in the more panel, then the from-phone entry in the sheet. It asserts
        // that the chat started a chooser and returns that request so the test can answer it with
        // receiveResult.
        clickText(openMore(chat), "文件");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.chatui_choose_file_from_local));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        return pick;
    }
}
