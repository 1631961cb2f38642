/*
 * Number wheel whose value list, when the interval flag is set, holds every half hour between two
 * hour*100+minute bounds instead of every integer.
 */
package com.cydetec.sdk.chatui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 时滚轮；时段模式下每半小时一项，取值为 时*100+分（如 930 表示 9:30）。
 */
public class HourWheelView extends NumberWheelView {

    private boolean mIntervalFlag;

    public HourWheelView(Context context) {
        super(context);
    }

    public HourWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is read only by buildValues, so set it before setRange.
     */
    public void setIntervalFlag(boolean intervalFlag) {
        mIntervalFlag = intervalFlag;
    }

    @Override
    protected List<Integer> buildValues(int min, int max) {
        if (!mIntervalFlag) {
            return super.buildValues(min, max);
        }
        List<Integer> values = new ArrayList<>();
        // Working in minutes lets steps cross hours correctly: 900 to 1030 is 540 to 630 minutes,
        // which gives 900, 930, 1000 and 1030. A min after max gives an empty list.
        int minutes = min / 100 * 60 + min % 100;
        int end = max / 100 * 60 + max % 100;
        for (; minutes <= end; minutes += 30) {
            values.add(minutes / 60 * 100 + minutes % 60);
        }
        return values;
    }
}
