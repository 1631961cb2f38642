package com.cydetec.sdk.chatui.init.dv;

/**
 * Built-in compiled templates of message cards 1 to 4, loaded at IM start so those cards render
 * without a download. No compiled copies ship with this build: each array is empty, the loader
 * skips it, and the cards' templates come from the template server by name like every other card.
 */
public final class DynamicTemplates {

    public static final byte[] CARD1_BIN = new byte[0];
    public static final byte[] CARD2_BIN = new byte[0];
    public static final byte[] CARD3_BIN = new byte[0];
    public static final byte[] CARD4_BIN = new byte[0];

    private DynamicTemplates() {
    }
}
