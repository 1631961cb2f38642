package com.ke.flutterrunner.support;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * The app's way of opening a page that Dart asks for; a request code of 0 or more wants a result.
 */
public interface IOperationCallback {

    void openContainer(Context context, String uri, Map<String, Object> extras, int requestCode);

    void openContainerFromFragment(Fragment fragment, String uri, Map<String, Object> extras, int requestCode);
}
