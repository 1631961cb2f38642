/*
 * Holds the ban_list strings, with the field named as in the server's JSON.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class BanResult {
    public List<String> ban_list;
}
