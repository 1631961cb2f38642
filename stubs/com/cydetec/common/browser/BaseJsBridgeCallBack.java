// Replaces the common browser library's JS bridge callback (outside library): what the H5 page asks of the app.
package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseShareEntity;

public interface BaseJsBridgeCallBack {
    /** JSON with the app facts the page reads. */
    String getStaticData();

    void actionWithUrlInNative(String actionUrl);

    void actionShareInNative(BaseShareEntity shareEntity);

    void closeWebInNative(String msg);

    void callAndBackInNative(String actionUrl, String functionName);
}
