package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * The conversation configs of the user: no-disturb and sticky-top conversation ids.
 */
public class ConvConfigList {
    public List<Long> nodisturb;
    public List<Long> stickytop;
}
