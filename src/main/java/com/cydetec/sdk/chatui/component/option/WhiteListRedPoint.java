package com.cydetec.sdk.chatui.component.option;

/**
 * The red point on the background whitelist row, shown until the user opened the guide once.
 */
public class WhiteListRedPoint {
    private static final String KEY_READ = "white_list_red_point_read";

    public boolean isRead() {
        return SPManager.getInstance().getBoolean(KEY_READ, false);
    }

    public void setHasRead() {
        SPManager.getInstance().save(KEY_READ, true);
    }
}
