/*
 * Drives TimePickerBottomDialog, built through its fluent setters with user mode 2, a start, an
 * end and a default time. A finish callback stores the confirmed TimeBean in `picked`. show()
 * builds a fresh activity for each dialog, shows it and idles the main looper so the wheels are
 * filled. The tests read the wheel data, move the hour wheel and press confirm.
 */
package com.cydetec.sdk.chatui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.TimeBean;
import com.cydetec.sdk.chatui.view.wheelview.TimeWheelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimePickerBottomDialogTest {

    /**
     * Written only by the finish callback, so it stays null until confirm is pressed.
     */
    private final TimeBean[] picked = new TimeBean[1];

    private TimePickerBottomDialog show(TimeBean start, TimeBean end, TimeBean defaultTime) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePickerBottomDialog dialog = new TimePickerBottomDialog(activity)
                .setUserMode(2)
                .withStartTime(start)
                .withEndTime(end)
                .setDefaultTime(defaultTime)
                .withFinishBtnClickCallback(time -> picked[0] = time);
        dialog.show();
        // The wheel data is set by posted work; without this idle the wheels could still be empty.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void confirmReturnsTheDefaultTimeWithinTheRoundedRange() {
        TimePickerBottomDialog dialog = show(new TimeBean(9, 0), new TimeBean(18, 0), new TimeBean(10, 30));
        TimeWheelLayout wheels = dialog.findViewById(R.id.chatui_time_wheel_layout);
        // The start rounds up to 9:30 and the end down to 17:30: hours 9 to 17 are offered.
        assertEquals(9, (int) wheels.getHourWheelView().getData().get(0));
        // Hours 9 to 17 make nine entries, so index 8 is the last one.
        assertEquals(17, (int) wheels.getHourWheelView().getData().get(8));

        // The wheels are left untouched, so confirm returns the default 10:30, which lies inside
        // the range.
        dialog.findViewById(R.id.chatui_btn_confirm).performClick();

        assertNotNull(picked[0]);
        assertEquals(10, picked[0].hour);
        assertEquals(30, picked[0].minute);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickingTheFirstHourLimitsMinutesToTheStart() {
        TimePickerBottomDialog dialog = show(new TimeBean(9, 0), new TimeBean(18, 0), new TimeBean(10, 10));
        TimeWheelLayout wheels = dialog.findViewById(R.id.chatui_time_wheel_layout);

        wheels.getHourWheelView().setCurrentPosition(0);
        // setCurrentPosition only moves the wheel; selectCurrentItem applies hour 9 as the
        // selection before the minute data is checked.
        wheels.getHourWheelView().selectCurrentItem();

        // At 9 o'clock only 9:30 and later remain, so the selected 10 minutes becomes 30.
        assertEquals(30, (int) wheels.getMinuteWheelView().getData().get(0));
        dialog.findViewById(R.id.chatui_btn_confirm).performClick();
        // Confirm reads the adjusted minute, so 10:10 becomes 9:30.
        assertEquals(9, picked[0].hour);
        assertEquals(30, picked[0].minute);
    }
}
