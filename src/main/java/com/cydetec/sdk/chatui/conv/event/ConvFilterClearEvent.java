package com.cydetec.sdk.chatui.conv.event;

/**
 * Posted when the filter panel's reset is tapped: the chosen chips are dropped as well.
 */
public class ConvFilterClearEvent {
}
