package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;

/**
 * Texts of the official-account reminder days; date lists week days 1 (Monday) to 7, e.g. "1,2,3".
 */
public class OAMsgRemindUtil {

    /**
     * "Every day" for all seven days, "workdays" for 1 to 5, else the day names joined.
     */
    public static String dateShownOutside(String date, Context context) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String days = date.replace(" ", "");
        if (TextUtils.equals(days, "1,2,3,4,5,6,7")) {
            return context.getString(R.string.chatui_oa_remind_every_day);
        }
        if (TextUtils.equals(days, "1,2,3,4,5")) {
            return context.getString(R.string.chatui_oa_remind_work_day);
        }
        String[] names = context.getResources().getStringArray(R.array.chatui_oa_remind_week_days);
        StringBuilder text = new StringBuilder();
        for (String day : days.split(",")) {
            int index = day.isEmpty() ? -1 : day.charAt(0) - '1';
            if (day.length() == 1 && index >= 0 && index < names.length) {
                text.append(text.length() == 0 ? "" : "、").append(names[index]);
            }
        }
        return text.toString();
    }
}
