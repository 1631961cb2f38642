/*
 * Formats and parses chat timestamps in the device's default time zone, and answers simple
 * calendar questions about them. Each pattern lives in a per-thread SimpleDateFormat because one
 * SimpleDateFormat instance must not be shared between threads, and Locale.US keeps digits ASCII.
 * formatChatTime picks its text by how far back a message lies and by the 12/24-hour setting,
 * which is24HourFormat reads once and caches. In 12-hour mode getTimePrefix adds a time-of-day
 * word. The other methods are small independent helpers for day starts, field extraction, parsing,
 * zero padding and time-of-day windows.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ContextHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ChatDateUtil {
    private static final String TAG = "ChatDateUtil";

    /**
     * Each ThreadLocal builds its formatter lazily on a thread's first get() and reuses it on that
     * thread afterwards.
     */
    private static final ThreadLocal<SimpleDateFormat> sMM_dd_HH_mm_ssFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sMM_ddFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sMM_ddChineseFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM月dd日", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sMM_dd_HH_mmFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sMM_dd_HH_mmChineseFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM月dd日 HH:mm", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sMM_dd_HH_mm_ssChineseFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sYY_MM_dd_HH_mm_ssFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sYY_MM_ddFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sYY_MM_ddChineseFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.US);
        }
    };

    /**
     * Public so callers can pass it to getTimeStampFromDateString; getTimeStampForFilter parses
     * with it.
     */
    public static final ThreadLocal<SimpleDateFormat> sYY_MM_ddFilterFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sHH_mmFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sHH_mm_ssFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm:ss", Locale.US);
        }
    };

    /**
     * Lower-case hh is the 1 to 12 clock hour, so 13:30 prints as 01:30. Callers pair it with
     * getTimePrefix to tell morning from afternoon.
     */
    private static final ThreadLocal<SimpleDateFormat> shh_mmFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("hh:mm", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> shh_mm_ssFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("hh:mm:ss", Locale.US);
        }
    };

    /**
     * A fixed 86,400,000 ms. Adding it to an instant ignores daylight-saving shifts.
     */
    public static long A_DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * an hour, in millisecond
     */
    private static long AN_HOUR = TimeUnit.HOURS.toMillis(1);

    /**
     * Holds "24" or "12" once is24HourFormat has run, and stays empty until then.
     */
    private static String sTimeFormat;

    /**
     * 是否是24小时的制式
     */
    private static boolean is24HourFormat(Context context) {
        // Only the first call reads the system setting from its context. Later calls reuse the
        // cached value, so a change of the setting during the process's life is not seen.
        if (TextUtils.isEmpty(sTimeFormat)) {
            sTimeFormat = DateFormat.is24HourFormat(context) ? "24" : "12";
        }
        return TextUtils.equals(sTimeFormat, "24");
    }

    /**
     * 获取哪天的date，负值表示之前，0表示今天，正值表示之后
     */
    public static Date getStartTimeDate(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // The offset is added before the time fields are zeroed, so month and year roll over as
        // needed. An offset of -1 on the 1st of a month gives midnight of the previous month's
        // last day.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 获取某个时间偏移若干天后的0:00时间
     */
    public static Date getStartTimeDate(int dayOffset, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // Works like the one-argument form, but counts from the given instant's day in the default
        // zone.
        calendar.setTimeInMillis(timestamp);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 今天显示时间，昨天显示“昨天”+时间，今年的其他日期显示日期+时间，更早的显示年月日
     */
    public static String formatChatTime(long timestamp, Context context, boolean is24For24) {
        Date time = new Date(timestamp);
        Date todayDate = getStartTimeDate(0);
        Date yesterdayDate = getStartTimeDate(-1);
        Calendar calendar = Calendar.getInstance();
        // Builds midnight on 1 January of the current year. Anything before it is shown with year,
        // month and day only.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date minYearTime = calendar.getTime();
        // Tests run from newest to oldest: at or after today's midnight counts as today, including
        // future times; then come yesterday, this year and older. On 1 January a message from 31
        // December still shows as yesterday, because the yesterday test comes first.
        if (time.before(todayDate)) {
            if (time.before(yesterdayDate)) {
                if (time.before(minYearTime)) {
                    return sYY_MM_ddChineseFormat.get().format(time);
                }
                // Messages from earlier this year show as MM月dd日 HH:mm in 24-hour mode. In 12-hour
                // mode they show as the month and day, a space, the time-of-day word and hh:mm.
                if (is24HourFormat(context)) {
                    // A true is24For24 only adds seconds; it does not override the device's
                    // 12/24-hour setting.
                    if (is24For24) {
                        return sMM_dd_HH_mm_ssChineseFormat.get().format(time);
                    }
                    return sMM_dd_HH_mmChineseFormat.get().format(time);
                }
                if (is24For24) {
                    return sMM_ddChineseFormat.get().format(time) + " " + getTimePrefix(timestamp) + shh_mm_ssFormat.get().format(time);
                }
                return sMM_ddChineseFormat.get().format(time) + " " + getTimePrefix(timestamp) + shh_mmFormat.get().format(time);
            }
            // 昨天的消息
            if (is24HourFormat(context)) {
                if (is24For24) {
                    return ContextHolder.appContext().getString(R.string.chatui_yesterday) + " "
                            + sHH_mm_ssFormat.get().format(time);
                }
                return ContextHolder.appContext().getString(R.string.chatui_yesterday) + " "
                        + sHH_mmFormat.get().format(time);
            }
            // In 12-hour mode the getTimePrefix word is what tells 2:30 at night from 2:30 in the
            // afternoon, since both print as 02:30.
            if (is24For24) {
                return ContextHolder.appContext().getString(R.string.chatui_yesterday) + " " + getTimePrefix(timestamp)
                        + shh_mm_ssFormat.get().format(time);
            }
            return ContextHolder.appContext().getString(R.string.chatui_yesterday) + " " + getTimePrefix(timestamp)
                    + shh_mmFormat.get().format(time);
        }
        // 今天的消息
        if (is24HourFormat(context)) {
            if (is24For24) {
                return sHH_mm_ssFormat.get().format(time);
            }
            return sHH_mmFormat.get().format(time);
        }
        // Today's messages get the time alone: for example 14:30 in 24-hour mode, or the afternoon
        // word followed by 02:30 in 12-hour mode.
        if (is24For24) {
            return getTimePrefix(timestamp) + shh_mm_ssFormat.get().format(time);
        }
        return getTimePrefix(timestamp) + shh_mmFormat.get().format(time);
    }

    public static String formatChatTime(long timestamp, Context context) {
        // Passes false, so seconds are never shown.
        return formatChatTime(timestamp, context, false);
    }

    public static String formatTimeLine(long timestamp) {
        Date time = new Date(timestamp);
        return sYY_MM_ddFormat.get().format(time);
    }

    public static String formatTimeLineInChinese(long timestamp) {
        Date time = new Date(timestamp);
        return sYY_MM_ddChineseFormat.get().format(time);
    }

    public static String formatTimeLineForMock(long timestamp) {
        Date time = new Date(timestamp);
        return sYY_MM_dd_HH_mm_ssFormat.get().format(time);
    }

    public static String formatTodayTimeLine(long timestamp) {
        Date time = new Date(timestamp);
        return sHH_mm_ssFormat.get().format(time);
    }

    public static String formatTimeLineInWeek(long timestamp) {
        String[] weekDays = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestamp));
        // Calendar.DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives the array index: Saturday,
        // 7, maps to index 6.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        Logg.d("formatTimeWeek", "week" + week);
        // DAY_OF_WEEK 与 firstDayOfWeek 无关，周日恒为 1
        return weekDays[week - 1];
    }

    public static boolean isToday(long timestamp1, long timestamp2) {
        Date date = new Date(timestamp1);
        String time1 = sYY_MM_ddFormat.get().format(date);
        Date date2 = new Date(timestamp2);
        String time2 = sYY_MM_ddFormat.get().format(date2);
        // True when both instants fall on the same calendar day in the default zone, found by
        // comparing their yyyy-MM-dd strings. Neither argument has to be the current time.
        return TextUtils.equals(time1, time2);
    }

    public static boolean isThisWeek(long target) {
        Calendar calendar = Calendar.getInstance();
        // Only WEEK_OF_YEAR is compared, without the year. Week numbering follows the default
        // locale's first day of week.
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(new Date(target));
        int targetWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        if (targetWeek == week) {
            return true;
        }
        return false;
    }

    public static int getYearFromTime(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp));
        int year = calendar.get(Calendar.YEAR);
        return year;
    }

    public static int getMonthFromTime(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp));
        // Calendar.MONTH is zero-based, so January's 0 becomes 1.
        int mouth = calendar.get(Calendar.MONTH) + 1;
        return mouth;
    }

    public static int getDateFromTime(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp));
        int date = calendar.get(Calendar.DATE);
        return date;
    }

    public static long getTimeStampForFilter(String time) {
        // Expects yyyy.MM.dd text and returns that day's local midnight in ms, or 0 as
        // getTimeStampFromDateString does.
        return getTimeStampFromDateString(time, sYY_MM_ddFilterFormat);

    }


    public static long getTimeStampFromDateString(String dateString, ThreadLocal<SimpleDateFormat> threadLocal) {
        // Returns 0 for null or blank input. Any Throwable raised while parsing is logged and the
        // 0 is kept.
        long timestamp = 0;
        if (dateString == null || dateString.trim().equals("")) {
            return timestamp;
        }

        try {
            timestamp = threadLocal.get().parse(dateString).getTime();
        } catch (Throwable throwable) {
            Logg.e(TAG, "getTimeStampFromDateString error" + throwable);
        }

        return timestamp;
    }

    public static boolean isLeapYear(int year) {

        // && binds tighter than ||, so the test reads: divisible by 4 and not by 100, or divisible
        // by 400. For example 8 gives true, 100 gives false and 400 gives true.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    public static int getMaxDateWithYear(int month, int year) {
        // month is 1-based (1 to 12), and any other value returns 0. February asks isLeapYear.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return ChatDateUtil.isLeapYear(year) ? 29 : 28;
            default:
                return 0;
        }
    }

    public static boolean haveTimeGap(long timeStamp1, long timeStamp2) {
        // True only when timeStamp2 is more than 60,000 ms after timeStamp1. A gap of exactly one
        // minute, or a negative gap, gives false.
        return timeStamp2 - timeStamp1 > TimeUnit.MINUTES.toMillis(1);
    }


    /**
     * 今天显示时分秒，昨天显示昨天 时分秒，其他显示日期
     */
    public static String formatMarkReadTime(long timestamp, Context context) {
        // Passes true, so times today, yesterday and earlier this year carry seconds. Older years
        // still show only the date.
        return formatChatTime(timestamp, context, true);
    }

    /**
     * 业务卡片上显示发布时间。表明此卡片的发布时间
     */
    public static String formatPublicCardTime(long timestamp, Context context) {

        // Uses the same rules as formatMarkReadTime, seconds included.
        return formatChatTime(timestamp, context, true);
    }

    /**
     * 格式化时间
     *
     * @param hour   小时
     * @param minute 分钟
     * @return 时间字符串
     */
    public static String formatTime(int hour, int minute) {
        // Both parts go through fillZero, so 9 and 5 give 09:05.
        return String.format("%1$s:%2$s", fillZero(hour), fillZero(minute));
    }

    /**
     * 格式化年月日
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 日期字符串
     */
    public static String formatDatetime(int year, int month, int day) {
        // Only month and day are padded: month 3 and day 9 become 03 and 09, joined with dots
        // after the year as given.
        return String.format("%1$s.%2$s.%3$s", year, fillZero(month), fillZero(day));
    }

    /**
     * 一位数时，在前面填充 0
     *
     * @param datetime 一位数
     * @return 两位数
     */
    public static String fillZero(int datetime) {
        // Values of 10 and above pass through unchanged: 7 gives "07" and 12 gives "12".
        return (datetime < 10 ? "0" : "") + datetime;
    }

    /**
     * 去除前面的0
     *
     * @param datetime 两位数
     * @return 一位数
     */
    public static int trimZero(String datetime) {
        int result = 0;
        try {
            // Drops one leading zero before parsing, so "05" gives 5. Text that Integer.parseInt
            // rejects, such as an empty string, leaves result at 0 after the stack trace is
            // printed.
            result = Integer.parseInt(datetime.startsWith("0") ? datetime.substring(1) : datetime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getTimePrefix(long timestamp) {
        Time time = new Time();
        time.set(timestamp);
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        // Setting the clock fields to zero gives local midnight of the same day, so interval is
        // the number of milliseconds elapsed since then.
        long interval = timestamp - time.toMillis(true);
        // The bands are: before 6:00 early morning, before 12:00 morning, before 13:00 noon,
        // before 18:00 afternoon, and evening after that. 12:30 falls in noon, and 18:00 exactly
        // falls in evening.
        if (interval < 6 * AN_HOUR) {
            return ContextHolder.appContext().getString(R.string.chatui_early_morning);
        } else if (interval < 12 * AN_HOUR) {
            return ContextHolder.appContext().getString(R.string.chatui_morning);
        } else if (interval < 13 * AN_HOUR) {
            return ContextHolder.appContext().getString(R.string.chatui_noon);
        } else if (interval < 18 * AN_HOUR) {
            return ContextHolder.appContext().getString(R.string.chatui_afternoon);
        } else {
            return ContextHolder.appContext().getString(R.string.chatui_evening);
        }
    }


    /**
     * 当前的时间是否在一个时间段里面
     *
     * @param fromHour   起始小时数（24小时）
     * @param fromMinute 起始分钟数
     * @param toHour     结束小时数（24小时）
     * @param toMinute   结束分钟数
     */
    public static boolean isCurrentInTimeScope(int fromHour, int fromMinute, int toHour, int toMinute) {
        long timeStamp = System.currentTimeMillis();
        Time current = new Time();
        current.set(timeStamp);

        Time fromTime = new Time();
        // All three Time values start from the same instant, so the start and end keep today's
        // date and the current seconds. At 09:00:30, a start of 9:00 becomes 09:00:30.
        fromTime.set(timeStamp);
        fromTime.hour = fromHour;
        fromTime.minute = fromMinute;

        Time toTime = new Time();
        toTime.set(timeStamp);
        toTime.hour = toHour;
        toTime.minute = toMinute;
        // A window within one day is inclusive at both ends, because before and after are strict.
        // For 9:00 to 18:00, noon gives true and 20:00 gives false.
        if (fromTime.before(toTime)) {
            if (current.before(fromTime) || current.after(toTime)) {
                return false;
            } else {
                return true;
            }
        }
        // 跨天的时间段：先按起始时间在前一天判断，再按起始时间在当天判断
        fromTime.set(fromTime.toMillis(true) - A_DAY);
        // For 22:00 to 06:00: at 03:00, yesterday 22:00 to today 06:00 contains now, so the result
        // is true. At 23:00 the second test finds now at or after today's 22:00, so it is true; at
        // 12:00 both tests fail. Equal start and end also take this path and accept every time.
        if (!current.before(fromTime) && !current.after(toTime)) {
            return true;
        }
        fromTime.set(fromTime.toMillis(true) + A_DAY);
        if (!current.before(fromTime)) {
            return true;
        }

        return false;
    }


    public static long get24HourLaterStamp() {
        // This is exactly 24 hours from now, which is not the same clock time tomorrow across a
        // daylight-saving change.
        return System.currentTimeMillis() + A_DAY;
    }
}
