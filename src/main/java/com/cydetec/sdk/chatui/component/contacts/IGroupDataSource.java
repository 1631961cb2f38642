package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;

import java.util.List;

/**
 * The user's contact groups. Every callback comes on the main thread.
 */
public interface IGroupDataSource {

    /** groupList is null when the groups could not be loaded. */
    interface GroupLoadCallback {
        void onGroupInfoLoaded(List<ContactGroupInfo> groupList);
    }

    /** group is the group as changed (with its id when it was added); errorMsg is set on failure. */
    interface GroupOperateCallback {
        void onGroupOperated(boolean success, String errorMsg, ContactGroupInfo group);
    }

    void getContactsGroupInfo(GroupLoadCallback callback);

    /** The cached groups at once when there are any, then the server's. */
    void getCachedContactsGroupInfoFirst(GroupLoadCallback callback);

    /** Refreshes the groups and stores every member's user info on the device. */
    void syncContacts();

    void addGroup(ContactGroupInfo group, GroupOperateCallback callback);

    void deleteGroup(ContactGroupInfo group, GroupOperateCallback callback);

    /** Adds and removes members (either list may be null); an added user leaves its other group. */
    void modifyGroupMembers(ContactGroupInfo group, List<String> addUcids, List<String> delUcids, GroupOperateCallback callback);
}
