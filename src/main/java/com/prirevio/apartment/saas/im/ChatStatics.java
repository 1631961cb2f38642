/*
 * Holds one app-wide mutable conversation id that starts at 0.
 */
package com.prirevio.apartment.saas.im;

public class ChatStatics {
    public static Long sConvId = 0L;
}
