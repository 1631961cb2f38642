package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * The camera started recording a video.
 */
public class StartRecordVideoEvent {
}
