/*
 * Hosts a page that searches a single category: the launching intent names a search type, onCreate
 * turns it into the matching fragment, and every edit of the input box is forwarded to that
 * fragment's performSearch. An optional keyword from the intent is written into the input box
 * after onCreate, which starts the first search through the same text watcher. The page closes
 * through its back button or on a sticky CancelSearchEvent from the event bus, which its cancel
 * button posts. A stale copy of that event is removed before registering, so a new page does not
 * close immediately.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringDef;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.CancelSearchEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc 搜索页
 */
public class SingleSearchActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private SinglelSearchFragment mSearchFragment;
    private ImageButton mDeleteButton;
    private EditText mInputEditText;
    /**
     * Set from the intent in onCreate before createSearchFragment runs, because that method reads
     * this field rather than a parameter.
     */
    public String mSearchType;
    private TextView mConvNameTv;
    /**
     * Intent extra keys; SEARCH_TITLE is set only by the single-conversation launcher, and it
     * controls the conversation-name header.
     */
    private static final String SEARCH_TYPE = "com.cydetec.sdk.chatui.component.contacts.search.singleSearch.type";
    private static final String SEARCH_KEYWORD = "com.cydetec.sdk.chatui.component.contacts.search.singleSearch.keyword";
    private static final String SEARCH_TITLE = "com.cydetec.sdk.chatui.component.contacts.search.singleSearch.title";
    private GroupConvConfig mGroupConfig;

    /**
     * Opens the page for a category search with no header title; a null or empty searchKeyword
     * leaves the input box unfilled.
     */
    public static void startSingleSeatchActivity(Context context, String searchType, String searchKeyword) {
        Intent intent = new Intent(context, SingleSearchActivity.class);
        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(SEARCH_KEYWORD, searchKeyword);
        context.startActivity(intent);
    }

    /**
     * Launches a message-history search within one conversation: the type is fixed to
     * TYPE_HISTORY_SINGLE_CONV, convName is shown above the results, and convId and groupConfig
     * travel in the extras that createSearchFragment passes to that fragment as its arguments.
     */
    public static void startSeatchMsgRecordForConvActivity(Context context,
                                                           long convId, String convName, String searchKeyword, GroupConvConfig groupConfig) {
        Intent intent = new Intent(context, SingleSearchActivity.class);
        intent.putExtra(SEARCH_TYPE, SingleSearchActivity.SearchType.TYPE_HISTORY_SINGLE_CONV);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.conv_config", groupConfig);
        intent.putExtra("com.cydetec.sdk.chatui.component.contacts.search.msg_record_convId", convId);
        intent.putExtra(SEARCH_TITLE, convName);
        intent.putExtra(SEARCH_KEYWORD, searchKeyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the register call below: the subscriber is sticky, so a
        // CancelSearchEvent left over from an earlier cancel would otherwise be delivered on
        // registration and finish this page at once.
        ChatUiSdk.getEventBus().removeStickyEvent(CancelSearchEvent.class);
        setContentView(R.layout.chatui_activity_single_search);
        ChatUiSdk.getEventBus().register(this);
        final String keyword = getIntent().getStringExtra(SEARCH_KEYWORD);
        mSearchType = getIntent().getStringExtra(SEARCH_TYPE);
        String convName = getIntent().getStringExtra(SEARCH_TITLE);
        mGroupConfig = (GroupConvConfig) getIntent().getParcelableExtra("com.cydetec.sdk.chatui.conv.group.conv_config");
        // A null fragment means the type has no branch, for example TYPE_PLATFORM or a missing
        // extra; the page then shows a toast and closes before any input listener is attached.
        mSearchFragment = createSearchFragment(getIntent().getExtras());
        if (mSearchFragment == null) {
            ToastUtil.toast(this, R.string.chatui_chat_wrong_argument);
            finish();
            return;
        }
        // commitAllowingStateLoss lets the transaction go through even after state has been saved;
        // the fragment is added asynchronously.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chatui_contacts_search_result_container, mSearchFragment)
                .commitAllowingStateLoss();
        mConvNameTv = (TextView) findView(R.id.chat_search_history_conv_name);
        if (TextUtils.isEmpty(convName)) {
            mConvNameTv.setVisibility(View.GONE);
        } else {
            mConvNameTv.setVisibility(View.VISIBLE);
            mConvNameTv.setText(convName);
        }
        findView(R.id.chatui_btn_total_search_cancel).setOnClickListener(this);
        findView(R.id.chatui_btn_search_back).setOnClickListener(this);
        mInputEditText = (EditText) findView(R.id.chatui_et_total_search_input);
        mInputEditText.addTextChangedListener(new TextChangeListener());
        mDeleteButton = (ImageButton) findView(R.id.chatui_ib_total_search_delete);
        mDeleteButton.setOnClickListener(this);
        // Posted so the text is set after onCreate returns; setText fires TextChangeListener,
        // which runs the first search with the intent keyword and shows the delete button. The
        // cursor is then moved to the end.
        mInputEditText.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(keyword)) {
                    Logg.d(TAG, "keyword is:" + keyword);
                    mInputEditText.setText(keyword);
                    mInputEditText.setSelection(keyword.length());
                }
            }
        });
    }


    /**
     * Maps mSearchType to a new fragment by string equality, so a null type matches nothing and
     * yields null. Only the single-conversation branch receives the group config and the intent
     * extras as arguments.
     */
    public SinglelSearchFragment createSearchFragment(Bundle bundle) {
        SinglelSearchFragment fragment = null;
        if (TextUtils.equals(mSearchType, SearchType.TYPE_RECENTLY)) {
            fragment = new SinglelSearchRecentlyFragment();
        }else if (TextUtils.equals(mSearchType, SearchType.TYPE_GROUP)) {
            fragment = new SinglelSearchGroupFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_ACCOUNT)) {
            fragment = new SinglelSearchAccountFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_COLLEAGUE)) {
            fragment = new SinglelColleagueFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_HISTORY)) {
            fragment = new SinglelSearchMsgRecordFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_HISTORY_SINGLE_CONV)) {
            fragment = new SinglelSearchMsgRecordForSingleConvFragment();
            ((SinglelSearchMsgRecordForSingleConvFragment) fragment).setmGroupConvConfig(mGroupConfig);
            fragment.setArguments(bundle);
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_UC)) {
            fragment = new SinglelSearchUCFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_NATIVE_CONTACTS)) {
            fragment = new SinglelSearchContactsFragment();
        }
        return fragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Unregistered here so the bus no longer holds this destroyed page as a subscriber.
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.chatui_btn_total_search_cancel) {
            // Posted sticky, so the event stays on the bus after it is delivered to every
            // registered subscriber, including other open search pages; the next onCreate removes
            // it.
            ChatUiSdk.getEventBus().postSticky(new CancelSearchEvent());
        } else if (viewId == R.id.chatui_btn_search_back) {
            finish();
        } else if (viewId == R.id.chatui_ib_total_search_delete) {
            // Clearing the text goes through the watcher, so it also runs an empty search and
            // hides this button.
            mInputEditText.setText("");
        }
    }


    private void performSearch(String keyword) {
        mSearchFragment.performSearch(keyword);
    }

    /**
     * Delivered on the main thread, including any sticky copy present at register time, which is
     * why onCreate removes that copy first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCancelSearch(CancelSearchEvent event) {
        finish();
    }

    private class TextChangeListener extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Every change, including programmatic ones, searches at once with the untrimmed text;
            // each fragment handles empty input itself.
            performSearch(s.toString());

            if (s.length() == 0) {
                // INVISIBLE keeps the button's layout space while it is hidden.
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else {
                if (mDeleteButton.getVisibility() != View.VISIBLE) {
                    mDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @StringDef({
            SearchType.TYPE_RECENTLY,
            SearchType.TYPE_GROUP,
            SearchType.TYPE_ACCOUNT,
            SearchType.TYPE_COLLEAGUE,
            SearchType.TYPE_HISTORY,
            SearchType.TYPE_HISTORY_SINGLE_CONV,
            SearchType.TYPE_PLATFORM,
            SearchType.TYPE_UC,
            SearchType.TYPE_NATIVE_CONTACTS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
        String TYPE_RECENTLY = "type_recently";
        String TYPE_GROUP = "type_group";
        String TYPE_ACCOUNT = "type_account";
        String TYPE_COLLEAGUE = "type_colleague";
        String TYPE_HISTORY = "type_history";
        String TYPE_PLATFORM = "type_platform";
        String TYPE_HISTORY_SINGLE_CONV = "type_history_single_conv";
        String TYPE_UC = "type_uc";
        String TYPE_NATIVE_CONTACTS = "type_native_contacts";
    }
}
