/*
 * Wraps one conversation under the conv_info key of an answer's data.
 */
package com.cydetec.sdk.im.net.response;

public class ConvInfoResult {
    public ConvResult conv_info;
}
