package com.cydetec.sdk.chatui.component.contacts.group.event;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Map;

/**
 * A change to the members of the group being edited: type 1 deletes userInfo, type 2 adds the
 * users of userMap (keyed by ucid).
 */
public class ContactGroupMemberEvent {
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_ADD = 2;

    public final int type;
    public ShortUserInfo userInfo;
    public Map<String, ShortUserInfo> userMap;

    public ContactGroupMemberEvent(int type, Map<String, ShortUserInfo> userMap) {
        this.type = type;
        this.userMap = userMap;
    }

    public ContactGroupMemberEvent(ShortUserInfo userInfo, int type) {
        this.type = type;
        this.userInfo = userInfo;
    }
}
