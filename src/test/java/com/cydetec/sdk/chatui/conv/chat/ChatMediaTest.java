package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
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

/** From the more-functions panel: files picked on the phone (more than nine refused) and a camera photo. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends ChatScreenEnv {

    @Test
    public void sendsAFileFromThePhoneAndRefusesMoreThanNine() throws IOException {
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        File file = new File(app.getCacheDir(), "lease.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }

        ShadowActivity.IntentForResult pick = pickFromPhone(chat);
        ClipData ten = ClipData.newRawUri("files", Uri.fromFile(file));
        for (int i = 1; i < 10; i++) {
            ten.addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        Intent tooMany = new Intent();
        tooMany.setClipData(ten);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, tooMany);
        assertEquals(app.getString(R.string.chatui_file_choose_exceed_size), ShadowToast.getTextOfLatestToast());
        assertFalse(history("t-peer", convId).contains("lease.pdf"));

        pick = pickFromPhone(chat);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> history("t-peer", convId).contains("lease.pdf"));
        boolean shown = false;
        for (Msg msg : ((com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter)
                ((androidx.recyclerview.widget.RecyclerView) chat.findViewById(R.id.chat_list_view)).getAdapter()).getDatas()) {
            shown |= msg.getMsgType() == -6;
        }
        assertTrue(shown);
    }

    @Test
    public void sendsACameraPhoto() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        clickText(openMore(chat), "拍摄");
        // the system grants the camera and microphone the chat asked for
        ShadowActivity.IntentForResult ask = shadowOf(chat).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        chat.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG)
                .onRequestPermissionsResult(ask.requestCode, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), capture.intent.getComponent().getClassName());
        // the camera screen writes its photo where it was asked to
        try (FileOutputStream out = new FileOutputStream(capture.intent.getStringExtra("photo_path"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        await(() -> history("t-peer", convId).replace(" ", "").contains("\"msg_type\":-2"));
    }

    /** The "file" item of the more panel, then "from the phone" in its sheet: the system picker is asked for. */
    private ShadowActivity.IntentForResult pickFromPhone(Activity chat) {
        clickText(openMore(chat), "文件");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.chatui_choose_file_from_local));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        return pick;
    }
}
