/*
 * Lets the user send the device's last known position. onCreate takes the first non-null last
 * known fix among the enabled providers and shows its coordinates. It enables the send button only
 * when a fix was found. send() builds a LocationBean from that fix and writes a solid 200×100 PNG
 * to the image cache as the thumbnail. It then returns the zoom level, the thumbnail path and the
 * bean as JSON through setResult and finishes. mLocation is the only state shared between the two
 * steps.
 */
package com.cydetec.sdk.chatui.component.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks the device's current location to send. Stand-in for the map picker: no map renderer is
 * available here, so the snapshot sent with the location is a plain tile.
 */
public class ChooseLocationMapActivity extends ChatUiBaseActivity {
    /**
     * Zoom level returned under extra_map_level; LocationDetailMapActivity falls back to the same
     * 16 when that extra is missing.
     */
    private static final int MAP_LEVEL = 16;

    /**
     * Set at most once, in onCreate; it stays null when no enabled provider has a last fix.
     */
    private Location mLocation;

    /**
     * Only the lint warning is suppressed: location permission must already be granted, since
     * getLastKnownLocation throws SecurityException without it.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_choose_location);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists enabled providers only, and the first one with a non-null fix
        // wins, so the provider order, not the fix's age or accuracy, decides.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                mLocation = location;
                break;
            }
        }
        TextView text = findView(R.id.tv_location);
        text.setText(mLocation == null ? getString(R.string.chatui_location_unknown)
                : mLocation.getLatitude() + ", " + mLocation.getLongitude());
        View send = findView(R.id.tv_send);
        // Keeping send disabled without a fix means send() never reads a null mLocation.
        send.setEnabled(mLocation != null);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        LocationBean bean = new LocationBean();
        bean.lat = mLocation.getLatitude();
        bean.lng = mLocation.getLongitude();
        bean.name = getString(R.string.chatui_location_current);
        // Same text as the screen shows, e.g. lat 39.9 and lng 116.4 give "39.9, 116.4".
        bean.address = bean.lat + ", " + bean.lng;
        // The millisecond timestamp gives each send its own snapshot file name.
        File snapshot = FileCacheUtils.getImageCacheFile(this, "location_" + System.currentTimeMillis() + ".png");
        Bitmap tile = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.rgb(0xD6, 0xE9, 0xC6));
        // If the write fails, the error is logged and the method returns before setResult, so the
        // screen stays open and nothing is sent.
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            tile.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logg.e(TAG, "save snapshot error", e);
            return;
        }
        Intent data = new Intent();
        // These keys are the ones LocationDetailMapActivity reads for the level and the bean JSON.
        data.putExtra("extra_map_level", MAP_LEVEL);
        data.putExtra("extra_map_thumbnail_path", snapshot.getAbsolutePath());
        data.putExtra("extra_location_bean", JsonUtil.toJson(bean));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
