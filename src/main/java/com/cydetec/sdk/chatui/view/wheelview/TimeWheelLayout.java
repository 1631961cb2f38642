/*
 * Three linked number wheels, each with a label, stacked vertically so the user can pick a time,
 * or a date when in mode 6. setRange stores start and end bounds and seeds the selections, then
 * changeHour, changeMinute and changeSecond run in that order, each one narrowing the next wheel's
 * range from the selection above it. When the user picks on a wheel, onItemSelected restarts that
 * chain at the wheel below it. Call setMode and setIntervalFlag before setRange, since the limits
 * are computed from them. Every styling setter applies its value to all three wheels through
 * wheelViews.
 */
package com.cydetec.sdk.chatui.view.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.TimeBean;
import com.cydetec.sdk.chatui.util.ChatDateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listens to its own three wheels, so selections and scroll states come back here through the
 * callbacks.
 */
public class TimeWheelLayout extends LinearLayout implements WheelView.OnWheelSelectedListener<Integer>, WheelView.OnWheelChangedListener {

    /**
     * Lets callers supply display text for each unit. setTimeFormatter wraps each method as the
     * formatter of the matching wheel.
     */
    public interface TimeFormatter {
        String formatHour(int hour);

        String formatMinute(int minute);

        String formatSecond(int second);
    }

    private HourWheelView wvHour;
    private MinuteWheelView wvMinute;
    private SecondWheelView wvSecond;

    private TextView tvHourAnnual;
    private TextView tvMinuteAnnual;
    private TextView tvSecondAnnual;

    /**
     * Bounds that cap the wheel ranges. Both must be set through setRange before any cascade runs,
     * since changeMinute and changeSecond read their fields directly.
     */
    private TimeBean startValue;
    private TimeBean endValue;
    /**
     * Holds hour, minute and second wheels in that order. setEnabled and the style setters loop
     * over it.
     */
    private List<WheelView> wheelViews = new ArrayList<>();

    /**
     * Stored by setMode and read only by isDateMode, where only the value 6 changes the range
     * limits.
     */
    private int timeMode = 4;

    /**
     * Remembered selections, null until a default or a user pick sets them. A null minute or
     * second is replaced by its range minimum in the cascade.
     */
    private Integer selectedHour;
    private Integer selectedMinute;
    private Integer selectedSecond;

    // Is it a thirty minute period
    private boolean isThirtyInterval = false;

    // Time unit display switch
    private boolean displayHour = true;
    private boolean displayMinute = true;
    /**
     * Off by default, so initDefaultAttrs hides the second wheel at construction until
     * setDisplaySecond(true) or mode 6 shows it.
     */
    private boolean displaySecond = false;

    public TimeWheelLayout(Context context) {
        super(context);
        init(context);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, defStyle);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The views must be found before they are put in wheelViews and given listeners.
     * initDefaultAttrs runs last so the display flags decide the first visibility.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.chatui_view_wheel_time, this);
        wvHour = findViewById(R.id.chatui_hour_wheel_view);
        wvMinute = findViewById(R.id.chatui_minute_wheel_view);
        wvSecond = findViewById(R.id.chatui_second_wheel_view);
        tvHourAnnual = findViewById(R.id.chatui_tv_hour_label);
        tvMinuteAnnual = findViewById(R.id.chatui_tv_minute_label);
        tvSecondAnnual = findViewById(R.id.chatui_tv_second_label);

        wheelViews.addAll(Arrays.asList(wvHour, wvMinute, wvSecond));
        setWheelListener();

        initDefaultAttrs(context);
    }


    /**
     * Reapplies the stored display flags, then asks for a new layout and redraw so the visibility
     * changes take effect.
     */
    public void setStyle(int style) {
        initDefaultAttrs(getContext());

        // Redraw
        requestLayout();
        postInvalidate();
    }

    /**
     * Setting Time Mode
     */
    public void setMode(int timeMode) {
        // Each mode only hides wheels (-1 all, 1 minute and second, 2 second, 5 minute and second)
        // and never shows one again, except mode 6 which shows the second wheel. Use setDisplay*
        // to restore a wheel. Values not listed only change timeMode.
        if (timeMode == -1) {
            wvHour.setVisibility(GONE);
            wvMinute.setVisibility(GONE);
            wvSecond.setVisibility(GONE);
        }
        if (timeMode == 1) {
            wvMinute.setVisibility(GONE);
            wvSecond.setVisibility(GONE);
        }
        if (timeMode == 2) {
            wvSecond.setVisibility(GONE);
        }
        if (timeMode == 5) {
            wvHour.setIntervalFlag(true);
            wvMinute.setVisibility(GONE);
            wvSecond.setVisibility(GONE);
        }
        if (timeMode == 6) {
            wvMinute.setDateMode(true);
            wvSecond.setDateMode(true);
            // 此处选择了四级联动 需要显示第四项的数据
            wvSecond.setVisibility(VISIBLE);
        }
        this.timeMode = timeMode;
    }

    /**
     * Reset the range of time and the default selection.
     */
    public <T extends TimeBean> void setRange(T startValue, T endValue, T defaultValue) {
        this.startValue = startValue;
        this.endValue = endValue;
        changeDefaultData(defaultValue);
    }


    private <T extends TimeBean> void changeDefaultData(T defaultValue) {
        // A null default keeps the earlier selections. selectedHour must then already be non-null,
        // because changeHour unboxes it when calling changeMinute.
        if (defaultValue != null) {
            if (isThirtyInterval) {
                // With the thirty-minute flag the hour wheel holds hour*100+minute, so a default
                // of 9:30 becomes 930.
                selectedHour = defaultValue.hour * 100 + defaultValue.minute;
            } else {
                selectedHour = defaultValue.hour;
            }
            selectedMinute = defaultValue.minute;
            selectedSecond = defaultValue.second;
        }
        changeHour();
    }

    /**
     * 设置时间的格式化
     */
    public void setTimeFormatter(TimeFormatter timeFormatter) {
        // A null formatter is ignored, so whatever formatters the wheels already have stay in
        // place.
        if (null == timeFormatter) {
            return;
        }
        wvHour.setFormatter(new NumberWheelView.NumberFormatter<Integer>() {
            @Override
            public String format(Integer value) {
                return timeFormatter.formatHour(value);
            }
        });
        wvMinute.setFormatter(new NumberWheelView.NumberFormatter<Integer>() {
            @Override
            public String format(Integer value) {
                return timeFormatter.formatMinute(value);
            }
        });
        wvSecond.setFormatter(new NumberWheelView.NumberFormatter<Integer>() {
            @Override
            public String format(Integer value) {
                return timeFormatter.formatSecond(value);
            }
        });
    }

    public void setTimeLabel(CharSequence annualHour, CharSequence annualMinute, CharSequence annualSecond) {
        tvHourAnnual.setText(annualHour);
        tvMinuteAnnual.setText(annualMinute);
        tvSecondAnnual.setText(annualSecond);
    }


    public final HourWheelView getHourWheelView() {
        return wvHour;
    }

    public final MinuteWheelView getMinuteWheelView() {
        return wvMinute;
    }

    public final SecondWheelView getSecondWheelView() {
        return wvSecond;
    }

    public final TextView getHourLabelView() {
        return tvHourAnnual;
    }

    public final TextView getMinuteLabelView() {
        return tvMinuteAnnual;
    }

    public final TextView getSecondLabelView() {
        return tvSecondAnnual;
    }

    /**
     * Reads the wheel's current item rather than the cached field, so it reflects what the wheel
     * reports at call time.
     */
    public final int getSelectedHour() {
        return wvHour.getCurrentItem();
    }

    public final int getSelectedMinute() {
        return wvMinute.getCurrentItem();
    }

    public final int getSelectedSecond() {
        return wvSecond.getCurrentItem();
    }

    private void setWheelListener() {
        wvHour.setWheelSelectedListener(this);
        wvMinute.setWheelSelectedListener(this);
        wvSecond.setWheelSelectedListener(this);

        wvHour.setWheelChangedListener(this);
        wvMinute.setWheelChangedListener(this);
        wvSecond.setWheelChangedListener(this);
    }

    @Override
    public void onItemSelected(WheelView wheelView, int position, Integer item) {
        if (wheelView instanceof HourWheelView) {
            selectedHour = item;
            changeMinute(item);
        } else if (wheelView instanceof MinuteWheelView) {
            selectedMinute = item;
            // selectedHour is unboxed here, so an hour must already be set through a default or an
            // earlier pick.
            changeSecond(selectedHour, selectedMinute);
        } else if (wheelView instanceof SecondWheelView) {
            selectedSecond = item;

        }
    }

    @Override
    public void onWheelScrolled(WheelView wheelView, int position) {

    }

    @Override
    public void onWheelScrollStateChanged(WheelView wheelView, int state) {
        // Disable the other wheels while one is scrolling
        setEnabled(state == 0);
        wheelView.setEnabled(true);
    }

    @Override
    public void onWheelSelected(WheelView wheelView, int position) {

    }

    private void changeHour() {
        int minHour;
        int maxHour;
        // In interval mode the bounds use the same hour*100+minute encoding as the selections. For
        // example, start 8:00 and end 17:30 give a range of 800 to 1730. min and max are used so
        // the range is valid even if start comes after end.
        if (isThirtyInterval) {
            minHour = Math.min(startValue.hour * 100 + startValue.minute, endValue.hour * 100 + endValue.minute);
            maxHour = Math.max(startValue.hour * 100 + startValue.minute, endValue.hour * 100 + endValue.minute);
        } else {
            minHour = Math.min(startValue.hour, endValue.hour);
            maxHour = Math.max(startValue.hour, endValue.hour);
        }
        wvHour.setRange(minHour, maxHour, selectedHour);
        wvHour.selectCurrentItem();
        // Runs the cascade with the stored hour, not the wheel's item. The two should match after
        // selectCurrentItem, assuming the stored value lies within the range.
        changeMinute(selectedHour);
    }

    private void changeMinute(int hour) {
        int minMinute;
        int maxMinute;
        // Only the start hour and end hour trim the minute range. With start 9:15 and end 17:40,
        // hour 9 gives 15..59, hour 17 gives 0..40, and hour 12 gives 0..59. If start and end
        // share an hour, the range is start minute to end minute.
        if (hour == startValue.hour && hour == endValue.hour) {
            minMinute = startValue.minute;
            maxMinute = endValue.minute;
        } else if (hour == startValue.hour) {
            minMinute = startValue.minute;
            // Date mode swaps the full range 0..59 for 1..12 on this wheel.
            maxMinute = isDateMode() ? 12 : 59;
        } else if (hour == endValue.hour) {
            minMinute = isDateMode() ? 1 : 0;
            maxMinute = endValue.minute;
        } else {
            minMinute = isDateMode() ? 1 : 0;
            maxMinute = isDateMode() ? 12 : 59;
        }
        // A selection from an earlier hour is kept even when the hour changes. Only a null
        // selection falls back to the new minimum.
        if (null == selectedMinute) {
            selectedMinute = minMinute;
        }
        wvMinute.setRange(minMinute, maxMinute, selectedMinute);
        wvMinute.selectCurrentItem();
        changeSecond(hour, selectedMinute);
    }

    private void changeSecond(int hour, int minute) {
        int minSecond;
        int maxSecond;
        // The second range is trimmed only when both hour and minute match a bound. For example,
        // start 9:15:20 at hour 9 minute 15 gives 20..59. A minute other than 15 in that hour
        // gives the full range.
        if (hour == startValue.hour && minute == startValue.minute && hour == endValue.hour && minute == endValue.minute) {
            minSecond = startValue.second;
            maxSecond = endValue.second;
        } else if (hour == startValue.hour && minute == startValue.minute) {
            minSecond = startValue.second;
            // In date mode the upper limit comes from ChatDateUtil.getMaxDateWithYear for the
            // current minute and hour values, with 1 as the lower limit.
            maxSecond = isDateMode() ? ChatDateUtil.getMaxDateWithYear(minute,hour) : 59;
        } else if (hour == endValue.hour && minute == endValue.minute) {
            minSecond = isDateMode() ? 1 : 0;
            maxSecond = endValue.second;
        } else {
            minSecond = isDateMode() ? 1 : 0;
            maxSecond = isDateMode() ? ChatDateUtil.getMaxDateWithYear(minute,hour) : 59;
        }
        // As with minutes, an older second selection is carried over and only null falls back to
        // the minimum.
        if (null == selectedSecond) {
            selectedSecond = minSecond;
        }
        wvSecond.setRange(minSecond, maxSecond, selectedSecond);
        wvSecond.selectCurrentItem();

    }

    private boolean isDateMode() {
        return timeMode == 6;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (WheelView wheelView : wheelViews) {
            wheelView.setEnabled(enabled);
        }
    }

    /**
     * wv curtain
     */
    public void setCurtain(boolean isCurtain) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setCurtain(isCurtain);
        }
    }

    /**
     * wv curtain color
     */
    public void setCurtainColor(int curtainColor) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setCurtainColor(curtainColor);
        }
    }

    /**
     * wv  atmospheric
     */
    public void setAtmospheric(boolean isAtmospheric) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setAtmospheric(isAtmospheric);
        }
    }

    /**
     * wv curved
     */
    public void setCurved(boolean isCurved) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setCurved(isCurved);
        }
    }

    /**
     * wv item space
     */
    public void setItemSpace(int itemSpace) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setItemSpace(itemSpace);
        }
    }

    /**
     * wv cyclic
     */
    public void setCyclic(boolean isCyclic) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setCyclic(isCyclic);
        }
    }

    /**
     * wv indicator
     */
    public void setIndicator(boolean isIndicator) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setIndicator(isIndicator);
        }
    }

    /**
     * wv indicator size
     */
    public void setIndicatorSize(int indicatorSize) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setIndicatorSize(indicatorSize);
        }
    }

    /**
     * wv indicator color
     */
    public void setIndicatorColor(int indicatorColor) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setIndicatorColor(indicatorColor);
        }
    }

    /**
     * wv wheel item text size
     */
    public void setTextSize(int textSize) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setTextSize(textSize);
        }
    }

    /**
     * wv same width
     */
    public void setSameWidth(boolean isSameWidth) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setSameWidth(isSameWidth);
        }
    }

    /**
     * wv default position of the selected item
     */
    public void setDefaultItemPosition(int defaultItemPosition) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setDefaultItemPosition(defaultItemPosition);
        }
    }

    /**
     * wv set Maximum width text position
     */
    public void setMaxWidthTextPosition(int position) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setMaxWidthTextPosition(position);
        }
    }

    /**
     * wv set Maximum width text
     */
    public void setMaxWidthText(String text) {
        // Null or empty text is ignored, so the wheels keep their current max-width text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        for (WheelView wheelView : wheelViews) {
            wheelView.setMaxWidthText(text);
        }
    }

    /**
     * wv selected item text color
     */
    public void setSelectedTextColor(int selectedTextColor) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setSelectedTextColor(selectedTextColor);
        }
    }

    /**
     * wv item text color
     */
    public void setTextColor(int textColor) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setTextColor(textColor);
        }
    }

    /**
     * wv visible item count
     */
    public void setVisibleItemCount(int visibleItemCount) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setVisibleItemCount(visibleItemCount);
        }
    }

    /**
     * wv item align
     */
    public void setItemAlign(int align) {
        for (WheelView wheelView : wheelViews) {
            wheelView.setItemAlign(align);
        }
    }

    /**
     * Stores the flag so setStyle and initDefaultAttrs can reapply it later, and sets the
     * visibility at once.
     */
    public void setDisplayHour(boolean displayHour) {
        this.displayHour = displayHour;
        wvHour.setVisibility(displayHour ? VISIBLE : GONE);
    }

    public void setDisplayMinute(boolean displayMinute) {
        this.displayMinute = displayMinute;
        wvMinute.setVisibility(displayMinute ? VISIBLE : GONE);
    }

    public void setDisplaySecond(boolean displaySecond) {
        this.displaySecond = displaySecond;
        wvSecond.setVisibility(displaySecond ? VISIBLE : GONE);
    }

    /**
     * Reapplies the three stored display flags. setMode changes visibility directly and does not
     * update these flags, so a later setStyle call restores the display-flag visibility.
     */
    private void initDefaultAttrs(Context context) {
        setDisplayHour(displayHour);
        setDisplayMinute(displayMinute);
        setDisplaySecond(displaySecond);
    }

    /**
     * Changes only the field. Call it before setRange, because changeDefaultData and changeHour
     * read it when they encode the hour values.
     */
    public void setIntervalFlag(boolean isThirtyInterval) {
        this.isThirtyInterval = isThirtyInterval;
    }

}
