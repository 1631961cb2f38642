/*
 * Bottom dialog wrapping a TimeWheelLayout, configured by chained setters before it is shown and
 * applied in onCreate through initView and then initData. The mode value chooses the default
 * range, the rounding done by the start, end and default setters, and how confirm packs the wheel
 * selection into a TimeBean for Callback.updateTime. withStartTime, withEndTime and setDefaultTime
 * read mTimeMode when called, so setUserMode must come before them in the chain. Confirm with a
 * callback dismisses after calling back; any other click, or confirm with no callback, cancels.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.TimeBean;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.DialogUtil;
import com.cydetec.sdk.chatui.view.wheelview.TimeWheelLayout;

public class TimePickerBottomDialog extends Dialog implements View.OnClickListener {
    public RelativeLayout rl_base_dialog;
    public RelativeLayout rl_dialog_title;
    public TextView tv_dialog_title;
    private LinearLayout mWrapperLayout;
    private TextView mBtnCancel;
    private TextView mBtnFinish;
    private TimeWheelLayout mTimeWheelLayout;
    private String mTitle;
    private Callback mCallback;
    private int mTimeMode;
    private TimeBean mDefaultTime;
    private TimeBean mStartTime;
    private TimeBean mEndTime;
    private TimeWheelLayout.TimeFormatter mTimeFormatter;
    /**
     * -1 marks a color as not set, so initData leaves the wheel's or button's own color in place.
     */
    private int mWheelLayoutSelectedTextColor = -1;
    private int mConfirmButtonColor = -1;

    //内容是否高内容自适应
    public boolean isHeightWrapContent;

    public void setHeightWrapContent(boolean heightWrapContent) {
        isHeightWrapContent = heightWrapContent;
    }

    public TimePickerBottomDialog(Context context) {
        super(context, R.style.chatui_dialog_bottom);
    }

    /**
     * Full-screen setup runs before setContentView, and initData depends on the views that
     * initView has just looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.setupFullScreen(this);
        setContentView(R.layout.chatui_dialog_time_picker);
        initView();
        initData();
    }

    public void initView() {
        rl_base_dialog = findViewById(R.id.chatui_base_dialog);
        tv_dialog_title = findViewById(R.id.chatui_tv_dialog_title);
        rl_dialog_title = findViewById(R.id.chatui_rl_dialog_title);
        mWrapperLayout = findViewById(R.id.chatui_ll_content);
        mBtnCancel = findViewById(R.id.chatui_btn_cancel);
        mBtnFinish = findViewById(R.id.chatui_btn_confirm);
        mTimeWheelLayout = findViewById(R.id.chatui_time_wheel_layout);
        if (isHeightWrapContent) {
            heightWrapContent();
        }
    }

    /**
     * Missing start or end bounds are filled from the mode, and without a default time the wheel
     * opens at the start bound.
     */
    public void initData() {
        if (!TextUtils.isEmpty(mTitle)) {
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_dialog_title.setText(mTitle);
        } else {
            tv_dialog_title.setVisibility(View.GONE);
        }
        mTimeWheelLayout.setMode(mTimeMode);
        //设置时段模式，起始时间从开始时间到结束时间
        if (mTimeMode == 5) {
            mTimeWheelLayout.setIntervalFlag(true);
        }
        if (mStartTime == null) {
            startTimeForTimeMode(mTimeMode);
        }
        if (mEndTime == null) {
            endTimeForTimeMode(mTimeMode);
        }
        // 设置滚轮的取值范围
        if (mDefaultTime != null) {
            mTimeWheelLayout.setRange(mStartTime, mEndTime, mDefaultTime);
        } else {
            mTimeWheelLayout.setRange(mStartTime, mEndTime, mStartTime);
        }
        if (mWheelLayoutSelectedTextColor != -1) {
            mTimeWheelLayout.setSelectedTextColor(mWheelLayoutSelectedTextColor);
        }
        if (mConfirmButtonColor != -1) {
            mBtnFinish.setTextColor(mConfirmButtonColor);
        }
        // 设置时间格式化器
        mTimeWheelLayout.setTimeFormatter(mTimeFormatter);
        rl_base_dialog.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
    }

    /**
     * Each hour value is shown as a whole hour, padded by ChatDateUtil.fillZero, followed by a
     * fixed 00 minute part.
     */
    public static TimeWheelLayout.TimeFormatter noMinuteTimeFormatter
            = new TimeWheelLayout.TimeFormatter() {
        @Override
        public String formatHour(int hour) {
            return ChatDateUtil.fillZero(hour) + " : " + "00";
        }

        @Override
        public String formatMinute(int minute) {
            return ChatDateUtil.fillZero(minute) + "分";
        }

        @Override
        public String formatSecond(int second) {
            return ChatDateUtil.fillZero(second);
        }
    };

    /**
     * Reads the hour value as hours * 100 + minutes, the same packing that mode 5 confirm unpacks;
     * 1430 splits into 14 and 30 before padding.
     */
    public static TimeWheelLayout.TimeFormatter thirtyMinuteTimeFormatter
            = new TimeWheelLayout.TimeFormatter() {
        @Override
        public String formatHour(int hour) {
            int hours = hour / 100;
            int minutes = hour % 100;
            return ChatDateUtil.fillZero(hours) + " : " + ChatDateUtil.fillZero(minutes);
        }

        @Override
        public String formatMinute(int minute) {
            return ChatDateUtil.fillZero(minute) + "分";
        }

        @Override
        public String formatSecond(int second) {
            return ChatDateUtil.fillZero(second);
        }
    };

    /**
     * Mode 6 starts from a fixed three-field year, month and day bean; every other mode starts at
     * hour 0, minute 0.
     */
    private void startTimeForTimeMode(int mode) {
        if (mode == 6) {
            mStartTime = new TimeBean(2020, 1, 1);
        } else {
            mStartTime = new TimeBean(0, 0);
        }
    }

    /**
     * Mode 6 ends at today's date from the system clock; every other mode ends at hour 24, minute
     * 0.
     */
    private void endTimeForTimeMode(int mode) {
        if (mode == 6) {
            long currentTime = System.currentTimeMillis();
            int year = ChatDateUtil.getYearFromTime(currentTime);
            int month = ChatDateUtil.getMonthFromTime(currentTime);
            int day = ChatDateUtil.getDateFromTime(currentTime);
            mEndTime = new TimeBean(year, month, day);
        } else {
            mEndTime = new TimeBean(24, 0);
        }
    }

    /**
     * Modes 1, 2, 5 and 6 each build a different TimeBean; any other mode still dismisses without
     * calling back. Mode 5 unpacks hours * 100 + minutes, so a selected value of 930 gives hour 9,
     * minute 30.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.chatui_btn_confirm && mCallback != null) {
            if (mTimeMode == 1) {
                mCallback.updateTime(new TimeBean(mTimeWheelLayout.getSelectedHour()));
            } else if (mTimeMode == 2) {
                mCallback.updateTime(new TimeBean(mTimeWheelLayout.getSelectedHour(),
                        mTimeWheelLayout.getSelectedMinute()));
            } else if (mTimeMode == 5) {
                mCallback.updateTime(new TimeBean(mTimeWheelLayout.getSelectedHour() / 100,
                        mTimeWheelLayout.getSelectedHour() % 100));
            } else if (mTimeMode == 6) {
                mCallback.updateTime(new TimeBean(mTimeWheelLayout.getSelectedHour(),
                        mTimeWheelLayout.getSelectedMinute(),
                        mTimeWheelLayout.getSelectedSecond()));
            }
            // Uses dismiss rather than cancel, so a cancel listener fires only on the non-confirm
            // path.
            dismiss();
            return;
        }
        cancel();
    }

    /**
     * 内容高度自适应
     */
    private void heightWrapContent() {
        ViewGroup.LayoutParams layoutParams = mWrapperLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWrapperLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置结束时间
     */
    public TimePickerBottomDialog withEndTime(TimeBean endTime) {
        mEndTime = endTime;
        if (mTimeMode != 6 && mEndTime != null) {
            if (mEndTime.minute > 30) {
                mEndTime.minute = 30;
            } else if (mEndTime.minute == 0) {
                mEndTime.hour = mEndTime.hour - 1;
                mEndTime.minute = 30;
            } else if (mEndTime.hour == 24) {
                mEndTime.hour = 23;
                mEndTime.minute = 30;
            } else {
                mEndTime.minute = 0;
            }
        }
        return this;
    }

    //设置默认时间
    public TimePickerBottomDialog setDefaultTime(TimeBean defaultTime) {
        this.mDefaultTime = defaultTime;
        if (mTimeMode == 5) {
            timeFormat(mDefaultTime);
        }
        return this;
    }

    /**
     * 设置起始时间
     */
    public TimePickerBottomDialog withStartTime(TimeBean startTime) {
        mStartTime = startTime;
        if (mTimeMode != 6 && mStartTime != null) {
            if (mStartTime.minute >= 30) {
                mStartTime.minute = 0;
                mStartTime.hour = mStartTime.hour + 1;
            } else {
                mStartTime.minute = 30;
            }
        }
        return this;
    }

    /**
     * Rounds to the nearest whole or half hour: 10:14 becomes 10:00, 10:15 through 10:45 become
     * 10:30, and 10:46 becomes 11:00. The hour is not wrapped, so 23:50 gives hour 24.
     */
    private void timeFormat(TimeBean timeBean) {
        if (timeBean == null) return;
        //取整点和半点
        if ((timeBean.minute >= 15 && timeBean.minute <= 45)) {
            timeBean.minute = 30;
        } else if (timeBean.minute < 15) {
            timeBean.minute = 0;
        } else {
            timeBean.minute = 0;
            timeBean.hour = timeBean.hour + 1;
        }
    }

    /**
     * 设置“完成”按钮被点击时的事件监听器
     */
    public TimePickerBottomDialog withFinishBtnClickCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * 设置标题
     */
    public TimePickerBottomDialog withTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * 设置时间模式
     */
    public TimePickerBottomDialog setUserMode(int timeMode) {
        mTimeMode = timeMode;
        return this;
    }

    /**
     * 设置时间格式化器
     */
    public TimePickerBottomDialog setTimeFormatter(TimeWheelLayout.TimeFormatter formatter) {
        mTimeFormatter = formatter;
        return this;
    }

    /**
     * 设置滚轮选中的文字颜色
     */
    public TimePickerBottomDialog setSelectedTextColor(int textColor) {
        mWheelLayoutSelectedTextColor = textColor;
        return this;
    }

    /**
     * 设置确认按钮的文字颜色
     */
    public TimePickerBottomDialog setConfirmButtonColor(int textColor) {
        mConfirmButtonColor = textColor;
        return this;
    }

    public interface Callback {
        void updateTime(TimeBean time);
    }

}
