/*
 * Callback receiving a UserConfigInfo in onUserConfigInfoUpdate.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.net.response.UserConfigInfo;

public interface IMUserConfigListener {
    void onUserConfigInfoUpdate(UserConfigInfo info);
}
