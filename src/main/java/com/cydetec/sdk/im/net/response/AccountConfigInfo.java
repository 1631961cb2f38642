/*
 * Holds the parsed account settings: the visible accounts by group, the folded entry of each
 * group, string lists for sticky-top, forbidden messages, special tone and no-disturb, and a
 * folded group of abnormal users.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * The official accounts the user sees, in groups, and the per-account settings.
 */
public class AccountConfigInfo {
    public Account account;
    public Collapsed collapsed;
    public List<String> stickytop;
    public List<String> forbidden_msg;
    public List<String> specialtone;
    public List<String> no_disturb;
    public ConvUserFoldGroupInfo abnormal_user;

    public static class Account {
        public List<AccountInfo> subscribe;
        public List<AccountInfo> notification;
        public List<AccountInfo> function;
    }

    public static class Collapsed {
        public CollapsedGroup subscribe;
        public CollapsedGroup notification;
        public CollapsedGroup function;
    }

    public static class CollapsedGroup {
        public String name;
        public List<String> list;
    }
}
