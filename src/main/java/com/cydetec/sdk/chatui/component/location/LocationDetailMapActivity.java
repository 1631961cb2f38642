/*
 * Shows a received location and hands it to an external map app. buildIntentExtras packs the zoom
 * level and the bean as JSON under the same keys onCreate reads back. onCreate decodes the bean
 * and closes at once if that gives null. Otherwise it shows the name and address and wires
 * navigate to a geo: URI carrying the level and a labelled point. If no installed app can handle
 * that URI, a toast appears instead.
 */
package com.cydetec.sdk.chatui.component.location;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;

/**
 * Shows a received location: its name, address and point, and hands the point to a map app.
 * No map renderer is available here, so the map view is left out.
 */
public class LocationDetailMapActivity extends ChatUiBaseActivity {
    private static final String EXTRA_MAP_LEVEL = "extra_map_level";
    private static final String EXTRA_LOCATION_BEAN = "extra_location_bean";

    /**
     * Put the returned Bundle into the Intent that starts this screen; the level is an int extra
     * and the location a JSON string extra.
     */
    public static Bundle buildIntentExtras(int level, LocationBean location) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MAP_LEVEL, level);
        bundle.putString(EXTRA_LOCATION_BEAN, JsonUtil.toJson(location));
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_location_detail);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final LocationBean location = JsonUtil.fromJson(getIntent().getStringExtra(EXTRA_LOCATION_BEAN), LocationBean.class);
        // Returning here before any view is filled means the navigate handler below never sees a
        // null location.
        if (location == null) {
            finish();
            return;
        }
        // 16 matches ChooseLocationMapActivity's MAP_LEVEL when the extra is absent.
        final int level = getIntent().getIntExtra(EXTRA_MAP_LEVEL, 16);
        ((TextView) findView(R.id.tv_location_name)).setText(location.name);
        ((TextView) findView(R.id.tv_location_address)).setText(location.address);
        findView(R.id.tv_location_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String latLng = location.lat + "," + location.lng;
                // E.g. lat 39.9, lng 116.4, level 16 and name "Home" give
                // "geo:39.9,116.4?z=16&q=39.9,116.4(Home)"; the name is encoded so spaces or
                // brackets cannot break the query, and a null name becomes an empty label.
                Uri uri = Uri.parse("geo:" + latLng + "?z=" + level + "&q=" + latLng + "(" + Uri.encode(location.name == null ? "" : location.name) + ")");
                // ActivityNotFoundException means no installed app handles geo: URIs.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.toast(LocationDetailMapActivity.this, R.string.chatui_location_no_map_app);
                }
            }
        });
    }
}
