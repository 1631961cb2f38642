/*
 * Event carrying a UserConfigInfo to the onUserConfigUpdated handler on the main thread.
 */
package com.cydetec.sdk.im.event;

import com.cydetec.sdk.im.net.response.UserConfigInfo;

public class IMUserConfigUpdateEvent {
    public UserConfigInfo userConfigInfo;

    public IMUserConfigUpdateEvent(UserConfigInfo userConfigInfo) {
        this.userConfigInfo = userConfigInfo;
    }
}
