/*
 * Registers the app module's URI mappings in the shared route table. RouteTableLoader finds this
 * class by the module name "app" and calls fillMapping once during registration. Activity classes
 * become navigation targets. A reflected static method becomes a target for call().
 */
package com.cydetec.router2;

import com.prirevio.apartment.saas.flutter.FlutterPageActivity;
import com.prirevio.apartment.saas.im.view.ChatBridgeActivity;
import com.prirevio.apartment.saas.im.view.IMAutoReplayBridgeActivity;
import com.prirevio.apartment.saas.im.view.OpenGalleryBridgeActivity;
import com.prirevio.apartment.saas.log.HAISHENPushMethod;
import com.prirevio.apartment.saas.select_picture.OpenCameraWithCropActivity;
import com.prirevio.apartment.saas.select_picture.OpenGalleryWithCropActivity;
import com.prirevio.apartment.saas.view.activity.MainActivity;
import com.prirevio.apartment.saas.web.WebViewActivity;
import com.cydetec.router2.table.RouteTable;
import com.cydetec.router2.table.RouteTableHelper;

import java.lang.reflect.Method;

public class AppRouteTableHelper implements RouteTableHelper {
    @Override
    public void fillMapping(RouteTable routeTable) {

        // These targets are activity classes, and RouteRequestHandle only sets an explicit
        // component for targets assignable to Activity.
        routeTable.insert("apartment://gallery", OpenGalleryBridgeActivity.class);
        routeTable.insert("apartment://flutter/container", FlutterPageActivity.class);
        routeTable.insert("apartment://gallery/crop", OpenGalleryWithCropActivity.class);

        routeTable.insert("apartment://im/auto_reply", IMAutoReplayBridgeActivity.class);
        // Two different URIs can resolve to the same activity. The activity then tells them apart
        // by the intent data, which carries the request uri unless explicit data was given.
        routeTable.insert("apartment://feedback", ChatBridgeActivity.class);
        routeTable.insert("apartment://im/chat", ChatBridgeActivity.class);
        routeTable.insert("apartment://webPage", WebViewActivity.class);
        routeTable.insert("apartment://camera/crop", OpenCameraWithCropActivity.class);
        routeTable.insert("apartment://mainPage", MainActivity.class);

        // A Method is stored as the target instead of a Class, so this URI reaches
        // RouteRequestHandle.call(). That path invokes the method with a null receiver and fills
        // its @Param-annotated arguments from the request's parameter map.
        Class<HAISHENPushMethod> pushMethodClass = HAISHENPushMethod.class;
        Method[] methods = pushMethodClass.getDeclaredMethods();
        for (Method method : methods) {
            // Matching is by name only. Each overload called salvageLocalLog is inserted under the
            // same key. If none exists, nothing is registered and call() for this URI passes down
            // the chain.
            if (method.getName().equals("salvageLocalLog")) {
                routeTable.insert("haishen://salvage", method);
            }
        }
    }
}
