/*
 * Holds a list of users as ShortUserInfo under the list key.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class UserDetailResult {
    public List<ShortUserInfo> list;
}
