// Replaces the common utils library's CommonSdk settings interface (outside library).
package com.cydetec.common.utils.init;

public interface CommonSdkDependency {
    boolean isDebug();
}
