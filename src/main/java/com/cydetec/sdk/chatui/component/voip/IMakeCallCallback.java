package com.cydetec.sdk.chatui.component.voip;

/**
 * Told the result of placing a call as JSON {errno, error}, errno as in MakeCallCallbackType.
 */
public interface IMakeCallCallback {
    void callback(String result);
}
