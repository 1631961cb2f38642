/*
 * Runs the on-screen log viewer under Robolectric from start to finish. It grants the overlay
 * permission, starts KeLog and adds the mapping window, then takes the newest view from the shadow
 * window manager as the overlay. After one entry is logged, the overlay is laid out so its list
 * binds a row. Clicking that row starts the detail activity, which is built from the recorded
 * intent. Removing the mapping must then take the overlay out of the window manager.
 */
package com.cydetec.ljlog.logmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.ljlog.R;
import com.cydetec.ljlog.protocol.KeLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

/** The on-screen log viewer lists what KeLog prints, and an entry opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class KeLogVisualWindowTest {

    @Test
    public void viewerListsLinesAndOpensTheirDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // addMapping is asserted to return true, so the shadow overlay permission is granted
        // before the call.
        ShadowSettings.setCanDrawOverlays(true);
        KeLog.init(app, true, "");
        assertTrue(KeLogVisualWindow.getInstance().addMapping(app));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is the last view in the window manager's list, so this assumes addMapping
        // adds its view after any others already shown.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);

        KeLog.release(2, 4, "net", "request failed", Collections.singletonMap("url", "http://127.0.0.1/a"));
        RecyclerView list = overlay.findViewById(R.id.rlLogList);
        // A RecyclerView creates no children until it is measured and laid out. Exact 1080x1920
        // specs give it a screen-sized area. Idling the main looper then runs any work posted
        // there, so that getChildAt(0) is the row for the entry logged above.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getChildAt(0);
        assertEquals("request failed", ((TextView) item.findViewById(R.id.txtDesc)).getText().toString());
        assertEquals("网络日志", ((TextView) item.findViewById(R.id.txtKelogLogType)).getText().toString());

        item.performClick();
        // The click must start an activity. The shadow application records that intent, and
        // building the detail page from it is how the entry's fields reach that page.
        Intent detail = shadowOf(app).getNextStartedActivity();
        KeLogMappingDetailActivity page = Robolectric.buildActivity(KeLogMappingDetailActivity.class, detail).setup().get();
        assertEquals("警告日志", ((TextView) page.findViewById(R.id.txtKelogLevelInfo)).getText().toString());
        assertEquals("net", ((TextView) page.findViewById(R.id.txtKelogSubtypeInfo)).getText().toString());

        // Removal must detach the same view instance found earlier, which the contains check
        // tests.
        KeLogVisualWindow.getInstance().removeMapping();
        assertTrue(!windows.getViews().contains(overlay));
    }
}
