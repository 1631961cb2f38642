package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.mars.MarsPushData;

/**
 * Handles one call command pushed over the long link.
 */
public interface ICmd {
    void action(Context context, MarsPushData data);
}
