/*
 * Drives a location message from tap to map in one Robolectric test. The message is clicked
 * through the chat-operation dependency on a plain activity, and the intent that click starts is
 * used to build the location detail screen. That screen's navigate control then starts a view
 * intent whose geo URI is checked. Each hop reads the intent the previous activity started, so the
 * steps only work in this order.
 */
package com.cydetec.sdk.chatui.component.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A tapped location message opens its detail page, which hands the point to a map app. */
@RunWith(RobolectricTestRunner.class)
public class LocationDetailMapActivityTest {
    @Test
    public void locationMessageOpensTheDetailAndAMapApp() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to the connectivity manager, so any code that asks it
        // sees the device as online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Msg msg = new Msg();
        msg.setMsgType(-9);
        // Every later check comes from these fields: name and address appear as texts, and lat
        // 39.99, lon 116.48 and level 15 become geo:39.99,116.48?z=15.
        msg.setMsgContent("{\"level\":15,\"name\":\"望京SOHO\",\"address\":\"望京街10号\",\"lat\":39.99,\"lon\":116.48}");

        // the chat screen is the context of the tap
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new DefaultChatMsgOperationDependency().onMsgClick(chat, chat, new ConvBean(), msg, null);

        // Takes the intent that the click started; building the detail activity from it hands its
        // extras on.
        Intent started = shadowOf(chat).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(LocationDetailMapActivity.class, started).setup().get();
        assertEquals("望京SOHO", ((TextView) detail.findViewById(R.id.tv_location_name)).getText().toString());
        assertEquals("望京街10号", ((TextView) detail.findViewById(R.id.tv_location_address)).getText().toString());
        detail.findViewById(R.id.tv_location_navigate).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getData().toString().startsWith("geo:39.99,116.48?z=15"));
    }
}
