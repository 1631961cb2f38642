package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * The server's answer to creating a contact group.
 */
public class CreateContractGroupResult {
    public String group_id;
}
