package com.cydetec.sdk.chatui.component;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Closing an asset's descriptor reaches into java.io internals that this JVM keeps closed; the
 * rings open their asset and close it, so the close does nothing in these tests.
 */
@Implements(AssetFileDescriptor.class)
public class ShadowAssetFd {
    @Implementation
    protected void close() {
    }
}
