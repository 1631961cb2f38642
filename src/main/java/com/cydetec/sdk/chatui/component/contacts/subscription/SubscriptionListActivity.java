package com.cydetec.sdk.chatui.component.contacts.subscription;

import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;

/**
 * The official accounts the user can read: the subscription page of the contacts screen.
 */
public class SubscriptionListActivity extends ContactsListActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SubscriptionListActivity.class).putExtra(EXTRA_PAGE, 1);
    }
}
