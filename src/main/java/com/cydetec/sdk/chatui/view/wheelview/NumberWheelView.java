/*
 * Integer wheel whose values come from buildValues, an overridable hook, when setRange is called.
 * setValues picks the starting position and passes both to WheelView.setData. formatItem turns
 * each value into display text, using the formatter if set, otherwise zero padding outside date
 * mode. Formatter and date mode only trigger a redraw, not a new layout.
 */
package com.cydetec.sdk.chatui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮：取值为 min 到 max 的整数，按格式化器显示（默认两位补零，日期模式不补零）。
 */
public class NumberWheelView extends WheelView<Integer> {

    /**
     * When set, the formatter replaces both padding and date mode entirely.
     */
    public interface NumberFormatter<T> {
        String format(T value);
    }

    private NumberFormatter<Integer> mFormatter;
    private boolean mDateMode;

    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormatter(NumberFormatter<Integer> formatter) {
        mFormatter = formatter;
        invalidate();
    }

    /**
     * 日期模式（年、月、日）下默认显示不补零
     */
    public void setDateMode(boolean dateMode) {
        mDateMode = dateMode;
        invalidate();
    }

    /**
     * 设置取值范围；selected 为空或不在范围内时选中最近的一端
     */
    public void setRange(int min, int max, Integer selected) {
        // Subclasses change only the value list; the selection still goes through setValues.
        setValues(buildValues(min, max), selected);
    }

    protected List<Integer> buildValues(int min, int max) {
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        return values;
    }

    protected void setValues(List<Integer> values, Integer selected) {
        int position = 0;
        if (selected != null && !values.isEmpty()) {
            // The nearest value at or below the selection, so an out-of-range selection sticks to
            // the closest end.
            for (int i = 0; i < values.size(); i++) {
                // For values 0 to 59, selection 75 gives 59, while -3 keeps position 0 because no
                // value is at or below it.
                if (values.get(i) <= selected) {
                    position = i;
                }
            }
        }
        setData(values, position);
    }

    @Override
    protected String formatItem(Integer item) {
        if (mFormatter != null) {
            return mFormatter.format(item);
        }
        // Only 0 to 9 are padded: 7 shows as 07, while 12 and -3 are unchanged. A null item prints
        // as null.
        return !mDateMode && item != null && item >= 0 && item < 10 ? "0" + item : String.valueOf(item);
    }
}
