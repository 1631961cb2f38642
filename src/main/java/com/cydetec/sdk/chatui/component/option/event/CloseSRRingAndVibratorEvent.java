package com.cydetec.sdk.chatui.component.option.event;

/**
 * Stops the ring and vibration of the strong-reminder prompt.
 */
public class CloseSRRingAndVibratorEvent {
}
