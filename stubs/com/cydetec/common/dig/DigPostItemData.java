// Replaces the common analytics ("dig") library's event item (outside library).
package com.cydetec.common.dig;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DigPostItemData {
    @SerializedName("ui_code")
    private String uiCode;
    @SerializedName("pid")
    private String productId;
    @SerializedName("evt")
    private String eventId;
    private JsonObject action;
    private String time;
    @SerializedName("app_version")
    private String appVersion;

    public void setUiCode(String uiCode) {
        this.uiCode = uiCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setAction(JsonObject action) {
        this.action = action;
    }

    /** ms since the epoch, as text */
    public void setTime(String time) {
        this.time = time;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        return "DigPostItemData{evt=" + eventId + ", pid=" + productId + ", action=" + action + ", time=" + time + "}";
    }
}
