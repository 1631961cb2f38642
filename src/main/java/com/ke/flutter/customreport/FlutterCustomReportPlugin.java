/*
 * Connects a Flutter MethodChannel named "flutter_custom_report" to native upload calls. The
 * channel is set up either by the legacy registerWith or by onAttachedToEngine. onMethodCall maps
 * three method names to private handlers. Each handler pulls a nested map out of the call
 * arguments, turns its fields into ints and strings, and passes them to an uploader. The Dart side
 * gets success(true) once the handler returns, even when the nested map was missing and nothing
 * was uploaded.
 */
package com.ke.flutter.customreport;

import android.util.Log;

import com.ke.flutterError.FlutterErrorUpload;
import com.ke.non_fatal_error.CustomerError;
import com.ke.non_fatal_error.event.CustomerEvent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class FlutterCustomReportPlugin implements MethodChannel.MethodCallHandler , FlutterPlugin {

    private static final String TAG = "FlutterCustomReport";

    /**
     * While true, every handler except reportCustomEvent logs each parsed field at error level
     * before uploading.
     */
    private static final boolean DEBUG = true;


    private PluginRegistry.Registrar registrar;

    public FlutterCustomReportPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public FlutterCustomReportPlugin() {}

    /**
     * Used by the legacy embedding; it creates the same channel name that onAttachedToEngine uses.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel =
                new MethodChannel(registrar.messenger(), "flutter_custom_report");
        channel.setMethodCallHandler(new FlutterCustomReportPlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // success(true) is sent only after the handler returns, so an exception thrown inside a
        // handler skips it. Unknown method names get notImplemented.
        switch (call.method) {

            case "reportErrorInfo":
                reportFlutterError((Map) call.arguments());
                result.success(true);
                break;

            case "reportCustomInfo":
                reportCustomError((Map) call.arguments());
                result.success(true);
                break;

            case "reportCustomEvent":
                reportCustomEvent((Map) call.arguments());
                result.success(true);
                break;

            default:
                result.notImplemented();
                break;
        }
    }


    private void reportFlutterError(Map map) {

        // A null or empty errorReportInfo only logs a warning, and no upload happens.
        Map<String, Object> data = (Map) map.get("errorReportInfo");
        int style = 0;
        int type = 0;
        String errorType = "";
        String errorMsg = "";
        String stackTrace = "";
        String expLoc = "";
        boolean isInvokeFlutterGetErrorInfo = false;

        if (data != null && !data.isEmpty()) {

            // style and sortType share one try block. If style fails to parse, type keeps its
            // default of 0. If sortType fails, style keeps its parsed value, so style "1" with
            // sortType "x" gives style 1 and type 0. A missing key becomes the text "null", which
            // also fails to parse.
            try {

                Object tempType = data.get("style");
                style = Integer.parseInt(String.valueOf(tempType));

                Object tempSort = data.get("sortType");
                type = Integer.parseInt(String.valueOf(tempSort));

                Log.w(TAG, "reportFlutterError: " + style);

            } catch (NumberFormatException e) {

                Log.e(TAG, e.getMessage() + "");
            }

            Object tempErrorType = data.get("errorType");
            // String.valueOf turns a missing key into the four-character text "null", not "". The
            // same holds for the other string fields below.
            errorType = String.valueOf(tempErrorType);

            Object tempErrorMsg = data.get("message");
            errorMsg = String.valueOf(tempErrorMsg);

            Object tempStackTrace = data.get("stackTrace");
            stackTrace = String.valueOf(tempStackTrace);

            Object tempExpLoc = data.get("pageName");
            expLoc = String.valueOf(tempExpLoc);

            Object tempFlutterSymbolized = data.get("needSymbolized");
            // The cast unboxes the value, so needSymbolized must be present and must be a Boolean.
            isInvokeFlutterGetErrorInfo = (boolean) tempFlutterSymbolized;


            if (DEBUG) {
                Log.e(TAG, "==== reportFlutterError style ====>" + style);
                Log.e(TAG, "==== reportFlutterError sortType ====>" + type);
                Log.e(TAG, "==== reportFlutterError errorType ====>" + errorType);
                Log.e(TAG, "==== reportFlutterError message ====>" + errorMsg);
                Log.e(TAG, "==== reportFlutterError stackTrace ====>" + stackTrace);
                Log.e(TAG, "==== reportFlutterError pageName ====>" + expLoc);
                Log.e(TAG, "==== reportFlutterError needSymbolized ====>" + isInvokeFlutterGetErrorInfo);
            }

            FlutterErrorUpload.uploadFlutterError(style, type, errorType, errorMsg, stackTrace, expLoc, isInvokeFlutterGetErrorInfo);

        } else {

            Log.w(TAG, "==== errorReportInfo msg is null ====>");
        }
    }



    private void reportCustomError(Map map) {

        // Reads the same customReportInfo key that reportCustomEvent reads.
        Map<String, Object> data = (Map) map.get("customReportInfo");
        int type = 0;
        int style = 0;
        String eventName = "";
        String eventTag = "";
        String userInfo = "";
        String eventMsg = "";
        String packageName = "";

        if (data != null && !data.isEmpty()) {

            try {

                Object tempSort = data.get("sortType");
                // sortType is parsed apart from style, so if sortType fails, type stays 0 and
                // style is still read.
                type = Integer.parseInt(String.valueOf(tempSort));

            } catch (NumberFormatException e) {

                Log.w(TAG, e.getMessage() + "");
            }

            // style has its own try, so a bad sortType does not stop style from being read.
            try {

                Object tempStyle = data.get("style");
                style = Integer.parseInt(String.valueOf(tempStyle));

                Log.w(TAG, "reportCustom: " + type + " -- " + style);

            } catch (NumberFormatException e) {

                Log.w(TAG, e.getMessage() + "");
            }

            Object tempEventName = data.get("eventName");
            eventName = String.valueOf(tempEventName);

            Object tempEventTag = data.get("tag");
            eventTag = String.valueOf(tempEventTag);

            Object tempEventMsg = data.get("message");
            eventMsg = String.valueOf(tempEventMsg);

            Object tempUserInfo = data.get("userInfo");
            userInfo = String.valueOf(tempUserInfo);

            Object tempPackageName = data.get("packageName");
            packageName = String.valueOf(tempPackageName);


            if (DEBUG) {
                Log.e(TAG, "==== customReportInfo eventName ====>" + eventName);
                Log.e(TAG, "==== customReportInfo sort ====>" + type);
                Log.e(TAG, "==== customReportInfo tag ====>" + eventTag);
                Log.e(TAG, "==== customReportInfo message ====>" + eventMsg);
                Log.e(TAG, "==== customReportInfo userInfo ====>" + userInfo);

            }

            // If style fails to parse, it stays 0 and routes to CustomerError.upload. The first
            // two branches pass tag and name in opposite orders. Style 2 also passes packageName.
            // Any other style value uploads nothing.
            if (style == 0) {
                CustomerError.upload(type, eventTag, eventName, eventMsg, userInfo);
            } else if (style == 1) {
                CustomerEvent.upload(type, eventName, eventTag, eventMsg, userInfo);
            } else if (style == 2) {
                CustomerError.uploadFlutterException(type, eventName, eventTag, eventMsg, userInfo, packageName);
            }

        } else {

            Log.w(TAG, "==== customReportInfo msg is null ====>");
        }
    }


    private void reportCustomEvent(Map map) {

        // Unlike reportCustomError, there is no style here, so every call goes to
        // CustomerEvent.upload.
        Map<String, Object> data = (Map) map.get("customReportInfo");
        int type = 0;
        String eventName = "";
        String eventTag = "";
        String userInfo = "";
        String eventMsg = "";

        if (data != null && !data.isEmpty()) {

            try {

                Object tempSort = data.get("sortType");
                type = Integer.parseInt(String.valueOf(tempSort));

            } catch (NumberFormatException e) {

                Log.w(TAG, e.getMessage() + "");
            }

            Object tempEventName = data.get("eventName");
            eventName = String.valueOf(tempEventName);

            Object tempEventTag = data.get("tag");
            eventTag = String.valueOf(tempEventTag);

            Object tempEventMsg = data.get("message");
            eventMsg = String.valueOf(tempEventMsg);

            Object tempUserInfo = data.get("userInfo");
            userInfo = String.valueOf(tempUserInfo);

            // The arguments are type, name and tag, then the fixed text "FlutterCustomEvent" and
            // the message. Those last two slots are where reportCustomError's style 1 passes the
            // message and userInfo.
            CustomerEvent.upload(type, eventName, eventTag, "FlutterCustomEvent", eventMsg);

        } else {

            Log.w(TAG, "==== customReportInfo msg is null ====>");
        }
    }



    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {

        // Registers this instance, made with the no-argument constructor, so registrar stays null
        // on this path.
        final MethodChannel channel =
                new MethodChannel(binding.getBinaryMessenger(), "flutter_custom_report");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }
}
