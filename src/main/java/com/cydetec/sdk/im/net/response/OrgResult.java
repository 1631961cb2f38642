/*
 * Holds organisation users under user.list, each as a ShortUserInfo.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class OrgResult {
    public OrgUserList user;

    public static class OrgUserList {
        public List<ShortUserInfo> list;
    }
}
