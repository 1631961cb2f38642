package com.ke.flutterrunner.core.interfaces;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * The stack of open Flutter containers, and the pages Dart opens and closes.
 */
public interface IContainerManager {

    void pushRecord(IFlutterViewContainer container);

    void removeRecord(IFlutterViewContainer container);

    /** The container opened last, or null. */
    IFlutterViewContainer topRecord();

    void openContainer(Activity activity, String url, Map<String, Object> urlParams, Map<String, Object> exts,
                       MethodChannel.Result result);

    void openContainerFromFragment(String url, Map<String, Object> urlParams, Map<String, Object> exts,
                                   MethodChannel.Result result);

    void closeContainer(String uniqueId, Map<String, Object> result, Map<String, Object> exts);

    void onContainerResult(String uniqueId, int requestCode, int resultCode, Intent data);
}
