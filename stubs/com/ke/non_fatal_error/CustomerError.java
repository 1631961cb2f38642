// Replaces the non-fatal error reporter (outside library): sends custom errors to the configured server while its switch is open.
package com.ke.non_fatal_error;

import com.cydetec.common.dig.DigTransport;
import com.google.gson.JsonObject;

public final class CustomerError {
    static final String KIND = "non_fatal_error";

    private CustomerError() {
    }

    public static void upload(int sortType, String tag, String name, String message, String userInfo) {
        send(report("error", sortType, name, tag, message, userInfo));
    }

    public static void uploadFlutterException(int sortType, String name, String tag, String message, String userInfo, String packageName) {
        JsonObject report = report("flutter_exception", sortType, name, tag, message, userInfo);
        report.addProperty("packageName", packageName);
        send(report);
    }

    static JsonObject report(String style, int sortType, String name, String tag, String message, String userInfo) {
        JsonObject report = new JsonObject();
        report.addProperty("style", style);
        report.addProperty("sortType", sortType);
        report.addProperty("name", name);
        report.addProperty("tag", tag);
        report.addProperty("message", message);
        report.addProperty("userInfo", userInfo);
        report.addProperty("time", System.currentTimeMillis());
        return report;
    }

    private static void send(JsonObject report) {
        if (ReportSwitch.getInstance().isNonfatalErrorOpen()) {
            DigTransport.post(null, null, KIND, report.toString(), null, null);
        }
    }
}
