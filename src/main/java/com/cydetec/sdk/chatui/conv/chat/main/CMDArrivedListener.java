package com.cydetec.sdk.chatui.conv.chat.main;

import com.cydetec.sdk.mars.MarsPushData;

/**
 * Receives the push commands of one command id.
 */
public interface CMDArrivedListener {
    void onCmdArrived(int pullsetMarsCmdID, MarsPushData pushData);
}
