/*
 * Holds a list of conversations, parsed from the list key.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class DisturbListResult {
    public List<ConvResult> list;
}
