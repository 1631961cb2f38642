// Replaces the slowway performance-upload library's settings (outside library).
package com.cydetec.slowway;

import java.util.Map;

public interface LjDigConfigWithPublicParams {
    /** The maker's collector URL; not called here: uploads go to the configured server (lj.server). */
    String getServerUrl();

    String getSdkVersion();

    boolean isPrintLog();

    /** Names the kind of data in each upload. */
    String getDataUnifiedMark();

    /** The cache is sent once it holds this many items. */
    int getCacheMaxCount();

    /** ms: the cache is sent once its oldest item is this old. */
    int getCacheExpireTime();

    /** Fields sent with every upload, read again each time. */
    Map<String, String> customPublicParams();
}
