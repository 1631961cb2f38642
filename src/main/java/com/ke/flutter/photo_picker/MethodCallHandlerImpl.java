/*
 * Routes calls on the "photo_picker" method channel. The constructor creates the channel on the
 * given messenger and registers this object as its handler. onMethodCall then dispatches by method
 * name: the two picker names from MethodName each build a new PhotoMethod around the held
 * activity, and any other name gets notImplemented.
 */
package com.ke.flutter.photo_picker;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {
    private final Activity activity;
    private final BinaryMessenger messenger;
    private final MethodChannel methodChannel;

    MethodCallHandlerImpl(Activity activity, BinaryMessenger binaryMessenger) {
        this.activity = activity;
        this.messenger = binaryMessenger;
        // The Dart side must use this same channel name. Registering in the constructor makes the
        // handler live as soon as the object exists.
        this.methodChannel = new MethodChannel(messenger, "photo_picker");
        this.methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals(MethodName.Photo_From_Album)) {
            // The result is not answered here; the PhotoMethod permission or picker callbacks
            // complete it later.
            new PhotoMethod(activity).pickPhotoFromAlbum(call, result);
        } else if (call.method.equals(MethodName.Photo_From_Camera)) {
            new PhotoMethod(activity).pickPhotoFromCamera(call, result);
        } else {
            result.notImplemented();
        }
    }

    private void handleException(Exception exception, MethodChannel.Result result) {
        if (exception instanceof CameraAccessException) {
            result.error("CameraAccess", exception.getMessage(), null);
        }

        throw (RuntimeException) exception;
    }

}
