package com.cydetec.sdk.chatui.component.contacts.group.event;

/**
 * Posted when contact groups were added, changed or deleted.
 */
public class ContactGroupEvent {
}
