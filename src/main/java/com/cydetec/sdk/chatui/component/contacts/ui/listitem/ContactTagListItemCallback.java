/*
 * Lets a group row of the contacts list select or clear all of its children at once, or keep
 * single choice.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.widget.CheckBox;

import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

/**
 * Picking a whole group of contacts at once.
 */
public interface ContactTagListItemCallback {
    boolean isContactSingleChoose();

    boolean isContactGroupSelected(String groupId);

    void onContactGroupSelectionStatusChanged(List<IContactListChildItem> children, CheckBox checkBox, boolean isChecked);
}
