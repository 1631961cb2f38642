/*
 * Runs the full-screen search page: each edit of the input box starts a search in the embedded
 * TotalSearchFragment and shows or hides the clear button. The cancel button or a sticky
 * CancelSearchEvent from the app-wide event bus closes the page. Contacts sync when the page
 * opens, but only if a contacts repository exists.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.GroupRepository;
import com.cydetec.sdk.chatui.conv.chat.event.CancelSearchEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TotalSearchActivity extends ChatUiBaseActivity implements View.OnClickListener {

    private EditText mInputEditText;

    private ImageButton mDeleteButton;
    private TotalSearchFragment mSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drops any leftover sticky CancelSearchEvent before registering at the end of onCreate.
        // Otherwise the sticky subscriber below would get the stale event on register and close
        // the page at once.
        ChatUiSdk.getEventBus().removeStickyEvent(CancelSearchEvent.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_total_search);

        refreshContactsData();

        // The fragment comes from the inflated layout, so this lookup must follow setContentView.
        mSearchFragment = (TotalSearchFragment) getSupportFragmentManager().findFragmentById(R.id.chatui_contacts_search_result_fragment);

        findView(R.id.chatui_btn_total_search_cancel).setOnClickListener(this);

        mInputEditText = findView(R.id.chatui_et_total_search_input);
        mInputEditText.addTextChangedListener(new TextChangeListener());

        mDeleteButton = findView(R.id.chatui_ib_total_search_delete);
        mDeleteButton.setOnClickListener(this);

        ChatUiSdk.getEventBus().register(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chatui_btn_total_search_cancel) {
            finish();
        } else if (id == R.id.chatui_ib_total_search_delete) {
            // Clearing the text fires afterTextChanged with an empty string, which searches with
            // "" and hides this button.
            mInputEditText.setText("");
        }
    }

    private class TextChangeListener extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // The search runs on every change, including the empty string after a clear.
            performSearch(s.toString());
            if (s.length() == 0) {
                // INVISIBLE rather than GONE keeps the button's space, so the input field does not
                // resize.
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else {
                if (mDeleteButton.getVisibility() != View.VISIBLE) {
                    mDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroy();
    }

    private void performSearch(String keyword) {
        mSearchFragment.performSearch(keyword);
    }

    private void refreshContactsData() {
        GroupRepository contactsRepository = ContactsManager.getInstance().getContactsRepository();
        // With no repository, sync is skipped and the page still opens.
        if (contactsRepository == null) {
            return;
        }
        contactsRepository.syncContacts();
    }

    /**
     * Sticky, so a cancel event posted before this page registered also closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCancelSearch(CancelSearchEvent event) {
        finish();
    }
}
