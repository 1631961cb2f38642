package com.ke.flutterrunner.core.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * A native page (Activity or Fragment) that shows one Flutter route.
 */
public interface IFlutterViewContainer {

    String uniqueId();

    String initialRoute();

    boolean isUserVisible();

    /** Sends a lifecycle call with this container's route and id to Dart. */
    void invokeChannelWithParams(String method);

    /** Closes the page, handing the Flutter page's result to the opener. */
    void finishContainer(Map<String, Object> result);

    void onContainerResult(int requestCode, int resultCode, Intent data);

    Activity getContainerActivity();

    Fragment getContainerFragment();
}
