// Replaces the Flutter error reporter (outside library): sends Dart errors to the configured server.
package com.ke.flutterError;

import com.cydetec.common.dig.DigTransport;
import com.google.gson.JsonObject;

public final class FlutterErrorUpload {
    static final String KIND = "flutter_error";

    private FlutterErrorUpload() {
    }

    public static void uploadFlutterError(int style, int sortType, String errorType, String message, String stackTrace,
                                          String pageName, boolean needSymbolized) {
        JsonObject report = new JsonObject();
        report.addProperty("style", style);
        report.addProperty("sortType", sortType);
        report.addProperty("errorType", errorType);
        report.addProperty("message", message);
        report.addProperty("stackTrace", stackTrace);
        report.addProperty("pageName", pageName);
        report.addProperty("needSymbolized", needSymbolized);
        report.addProperty("time", System.currentTimeMillis());
        DigTransport.post(null, null, KIND, report.toString(), null, null);
    }
}
