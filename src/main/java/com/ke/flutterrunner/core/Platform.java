package com.ke.flutterrunner.core;

import android.app.Application;

import com.ke.flutterrunner.support.IOperationCallback;

/**
 * The runner's settings, made by PlatformBuilder.
 */
public class Platform {

    public final Application application;
    public final IOperationCallback operationCallback;
    public final boolean isDebug;
    /** Whether the runner makes its engine at init rather than on first use. */
    public final boolean initWithEngine;

    public Platform(Application application, IOperationCallback operationCallback, boolean isDebug,
                    boolean initWithEngine) {
        this.application = application;
        this.operationCallback = operationCallback;
        this.isDebug = isDebug;
        this.initWithEngine = initWithEngine;
    }
}
