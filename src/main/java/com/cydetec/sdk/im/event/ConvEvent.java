package com.cydetec.sdk.im.event;

/**
 * The stored conversation list changed.
 */
public class ConvEvent {
}
