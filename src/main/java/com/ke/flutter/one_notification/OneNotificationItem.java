package com.ke.flutter.one_notification;

import java.util.Map;

/**
 * One notification: its name, its data and extra info.
 */
public class OneNotificationItem {
    public String name;
    public Object object;
    public Map userInfo;

    public OneNotificationItem() {
    }

    public OneNotificationItem(String name) {
        this.name = name;
    }
}
