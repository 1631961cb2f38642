// Replaces the custom event reporter (outside library): sends custom events to the configured server while its switch is open.
package com.ke.non_fatal_error.event;

import com.cydetec.common.dig.DigTransport;
import com.google.gson.JsonObject;
import com.ke.non_fatal_error.ReportSwitch;

public final class CustomerEvent {
    static final String KIND = "customer_event";

    private CustomerEvent() {
    }

    public static void upload(int sortType, String name, String tag, String message, String userInfo) {
        if (!ReportSwitch.getInstance().isCustomerEventOpen()) {
            return;
        }
        JsonObject report = new JsonObject();
        report.addProperty("sortType", sortType);
        report.addProperty("name", name);
        report.addProperty("tag", tag);
        report.addProperty("message", message);
        report.addProperty("userInfo", userInfo);
        report.addProperty("time", System.currentTimeMillis());
        DigTransport.post(null, null, KIND, report.toString(), null, null);
    }
}
