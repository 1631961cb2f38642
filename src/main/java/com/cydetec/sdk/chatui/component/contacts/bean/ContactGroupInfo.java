package com.cydetec.sdk.chatui.component.contacts.bean;

import java.util.List;

/**
 * One contact group of the user: its id, name and the ucids in it.
 */
public class ContactGroupInfo {
    public String group_id;
    public String group_name;
    public List<String> group_member_list;

    @Override
    public String toString() {
        return "ContactGroupInfo{" + group_id + ", " + group_name + ", " + group_member_list + "}";
    }
}
