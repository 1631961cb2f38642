/*
 * Collects the runner's settings and makes a Platform from them; the application and callback are
 * fixed at construction, while the two flags can be set in any order.
 */
package com.ke.flutterrunner.support;

import android.app.Application;

import com.ke.flutterrunner.core.Platform;

public class PlatformBuilder {

    private final Application mApplication;
    private final IOperationCallback mCallback;
    private boolean mIsDebug;
    /**
     * Both flags stay false unless their setters are called before build().
     */
    private boolean mInitWithEngine;

    public PlatformBuilder(Application application, IOperationCallback callback) {
        mApplication = application;
        mCallback = callback;
    }

    public PlatformBuilder isDebug(boolean isDebug) {
        mIsDebug = isDebug;
        return this;
    }

    public PlatformBuilder initWithEngine(boolean initWithEngine) {
        mInitWithEngine = initWithEngine;
        return this;
    }

    public Platform build() {
        return new Platform(mApplication, mCallback, mIsDebug, mInitWithEngine);
    }
}
