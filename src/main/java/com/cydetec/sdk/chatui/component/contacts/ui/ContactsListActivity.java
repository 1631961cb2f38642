/*
 * Hosts one contacts page in a simple fragment container. The page is chosen from the page extra
 * on first creation, and the title is set to match. gotoContactsPage and subclasses such as
 * SubscriptionListActivity start it with a page number. Fragments can later replace the title and
 * add a right text button through setContactsTitleBar.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.org.OrgListFragment;

/**
 * The contacts screen. Page 0 (the default) is the contacts list, 1 the subscriptions, 2 the
 * group chats and 3 the colleagues of the user's organisation; other pages show the list.
 */
public class ContactsListActivity extends ChatUiBaseActivity {
    /**
     * It is protected so subclasses can put the page number into their own start intents.
     */
    protected static final String EXTRA_PAGE = "com.cydetec.sdk.chatui.component.contacts.ui.page";

    public static void gotoContactsPage(Context context, int page) {
        Intent intent = new Intent(context, ContactsListActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        // A context that is not an activity, such as the application, cannot start an activity
        // outside a new task, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On re-creation the fragment manager restores the fragment already added, so the page is
        // not built a second time.
        if (savedInstanceState != null) {
            return;
        }
        int page = getIntent().getIntExtra(EXTRA_PAGE, 0);
        Fragment fragment;
        int title;
        if (page == 1 || page == 2) {
            fragment = GroupOrSubscriptionFragment.newInstance(page == 2);
            title = page == 2 ? R.string.chatui_contacts_label_my_groups : R.string.chatui_contacts_label_official_account;
        } else if (page == 3 && ContactsManager.getInstance().getOrgRepository() != null) {
            fragment = OrgListFragment.newInstance(ContactsManager.getInstance().getOrgRepository().getMyOrgCode());
            title = R.string.chatui_contacts_search_result_label_colleague_my;
        } else {
            fragment = new ContactsListFragment();
            title = R.string.chatui_permission_name_contacts;
        }
        ((TextView) findView(R.id.base_title_center_title)).setText(title);
        // replace leaves only this fragment in the container. commitAllowingStateLoss avoids an
        // exception if the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /** The title, and a text button at its right. */
    public void setContactsTitleBar(String title, String rightText, View.OnClickListener rightListener) {
        ((TextView) findView(R.id.base_title_center_title)).setText(title);
        TextView right = findView(R.id.base_title_right_text_btn);
        right.setText(rightText);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(rightListener);
    }
}
