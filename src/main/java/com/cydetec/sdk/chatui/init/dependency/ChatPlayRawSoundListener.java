package com.cydetec.sdk.chatui.init.dependency;

/**
 * Plays a sound the host ships, by name (push alerts and the playSound scheme).
 */
public interface ChatPlayRawSoundListener {

    void onPlaySound(String soundName);
}
