/*
 * Lets the user pick the members of a label from an expandable contacts list, a search overlay and
 * a horizontal strip of picked avatars. The picked list comes in through the start intent and is
 * kept in mEditMembers. It goes back through setResult under the same key when the title bar's
 * back or confirm button is tapped. A LabelMemberSelectPresenter fills the shared
 * ContactsListAdapter and receives choose callbacks from the avatar strip and the search fragment.
 * It calls back into addSelected, removeSelected and notifyDataUpdate, which keep the list, the
 * strip and the confirm button in step.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.label.ui.SelectedLabelMemberAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LabelMemberSelectActivity extends BaseLabelActivity implements View.OnClickListener, ILabelMemberSelect.IView {
    /**
     * Key for the picked ShortUserInfo list, used both in the start intent and in the result
     * intent.
     */
    public static final String EXTRA_DATA_EDITING = "com.cydetec.sdk.chatui.component.contacts.label.labelmembers.editing";
    /**
     * Key for the user ids handed in at start; initView passes them to the presenter through
     * setExistingUserId.
     */
    public static final String EXTRA_DATA_EXISTED = "com.cydetec.sdk.chatui.component.contacts.label.labelmembers.existed";

    /**
     * Group items from the last loadGroupContacts call, kept so the next call can take them out of
     * the adapter first.
     */
    private List<IContactListItem> lsGroupList = null;

    private ContactsListAdapter mAdapter;
    private ExpandableListView mListView;
    private LabelMemberSelectPresenter<ILabelMemberSelect.IView> mPresenter;
    /**
     * Members picked so far; it is handed to the presenter and the avatar adapter, changed by
     * addSelected and removeSelected, and returned as the result.
     */
    private ArrayList<ShortUserInfo> mEditMembers;
    private List<String> mExistedUserIds;
    private TextView tvSave;

    private EditText mSearchKeywordEditText;
    /**
     * True while the search fragment is attached; show and hide check it so they do not run the
     * same transaction twice.
     */
    private boolean mIsSearching;
    //选中的人员头像列表
    private SelectedLabelMemberAdapter mSelectedLabelMemberAdapter;
    private RecyclerView mSelectedAvatarRecyclerView;

    //  待搜索结果List
    private AddLabelMemberSearchFragment mSearchContactFragment;

    /**
     * Left drawable of the search field, captured once so it can be put back when the keyword
     * becomes empty.
     */
    private Drawable mSearchIcon;

    private ImeHelper mImeHelper;


    /**
     * Either list may be null; initData turns a null editing list into an empty one, while a null
     * id list stays null.
     */
    public static Intent getStartIntent(Context context, ArrayList<ShortUserInfo> editingMembers, ArrayList<String> existedUserIds) {
        Intent intent = new Intent(context, LabelMemberSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_DATA_EDITING, editingMembers);
        bundle.putStringArrayList(EXTRA_DATA_EXISTED, existedUserIds);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_contacts_label_member_select);
        // Order matters: initTitle creates tvSave and initData fills mEditMembers, and initView
        // uses both.
        initTitle();
        initData();
        initView();
    }

    private void initView() {
        mListView = findViewById(R.id.expandable_list_view_contacts_list);
        mAdapter = new ContactsListAdapter(this);
        mListView.setAdapter(mAdapter);


        mPresenter = new LabelMemberSelectPresenter<ILabelMemberSelect.IView>();
        mPresenter.setContactsListAdapter(mAdapter);
        mPresenter.attachView(this);
        mPresenter.loadData(this);

        mPresenter.setSelectedUsers(mEditMembers);
        mPresenter.setExistingUserId(mExistedUserIds);

        mImeHelper = new ImeHelper(this);

        //初始化选中人员头像列表
        mSelectedAvatarRecyclerView = findViewById(R.id.rv_selected_avatar);
        mSelectedLabelMemberAdapter = new SelectedLabelMemberAdapter(mEditMembers);
        // Taps on the avatar strip go to the presenter rather than to this activity.
        mSelectedLabelMemberAdapter.setContactChooseCallback(mPresenter);
        mSelectedAvatarRecyclerView.setAdapter(mSelectedLabelMemberAdapter);
        mSelectedAvatarRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));


        //搜索栏
        mSearchKeywordEditText = (EditText) findViewById(R.id.et_search_keyword);
        // Index 0 is the left drawable, which may itself be null.
        mSearchIcon = mSearchKeywordEditText.getCompoundDrawables().length > 0 ? mSearchKeywordEditText.getCompoundDrawables()[0] : null;
        mSearchKeywordEditText.addTextChangedListener(new SearchKeywordChangeWatcher());
        mSearchKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because the watcher already ran the
                // search as the text changed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mImeHelper.hideIme();
                    return true;
                }
                return false;
            }
        });
        // initTitle left confirm disabled; it turns on here only when members were passed in.
        tvSave.setEnabled(CollectionUtil.isNotEmpty(mEditMembers));
    }

    /**
     * Runs on every edit with the trimmed keyword, so input of only spaces counts as empty: the
     * icon comes back and the search overlay closes. Otherwise the icon is dropped, the overlay
     * shows and the search runs.
     */
    class SearchKeywordChangeWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            final String keyword = s.toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                mSearchKeywordEditText.setCompoundDrawables(mSearchIcon, null, null, null);
                // setCompoundDrawables keeps the drawable's existing bounds; the 3dp gap is set
                // again along with the icon.
                mSearchKeywordEditText.setCompoundDrawablePadding(DpUtil.dip2px(LabelMemberSelectActivity.this, 3));
                hideSearchContactFragment();
            } else {
                mSearchKeywordEditText.setCompoundDrawables(null, null, null, null);
                showSearchContactFragment();
                // showSearchContactFragment has just created the fragment if needed, so it is not
                // null here.
                mSearchContactFragment.performSearch(LabelMemberSelectActivity.this, keyword);
            }
        }
    }


    private void initData() {
        // Relies on the bundle that getStartIntent puts on the intent; getExtras() gives null when
        // an intent has no extras.
        mEditMembers = getIntent().getExtras().getParcelableArrayList(EXTRA_DATA_EDITING);
        if (mEditMembers == null) {
            mEditMembers = new ArrayList<>();
        }
        mExistedUserIds = getIntent().getExtras().getStringArrayList(EXTRA_DATA_EXISTED);
    }

    private void initTitle() {
        TextView tvCancel = (TextView) findView(R.id.base_title_action_back);
        tvCancel.setText("");
        tvCancel.setOnClickListener(this);
        TextView mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_contacts_label_member_select);

        tvSave = (TextView) findView(R.id.base_title_right_text_btn);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(this);
        tvSave.setText(R.string.chatui_contacts_label_confirm);
        tvSave.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.chatui_title_bar_btn_text_selector, getTheme()));
        // Starts disabled; initView and addSelected turn it on once a member is picked.
        tvSave.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Back and confirm both end here and both return RESULT_OK with the list, so the caller
        // gets any changes either way.
        if (view.getId() == R.id.base_title_action_back || view.getId() == R.id.base_title_right_text_btn) {
            if (CollectionUtil.isNotEmpty(mEditMembers)) {
                //顺序颠倒下
                Collections.reverse(mEditMembers);
            }
            if (view.getId() == R.id.base_title_right_text_btn && CollectionUtil.isNotEmpty(mEditMembers)) {
                List<String> ucids = new ArrayList<>();
                for (int i = 0; i < mEditMembers.size(); i++) {
                    ucids.add(mEditMembers.get(i).ucid);
                }
                // The ucids follow the reversed order, e.g. ["c","b","a"] for picks a, b, c.
                String ucidList = JsonUtil.toJson(ucids);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onContactLabelMemberSelectSaveClickEvent(ucidList);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EXTRA_DATA_EDITING, mEditMembers);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void loadRecentContacts(int groupIndex, List<IContactListItem> groupList) {
        mAdapter.updateList(groupIndex, groupList);
        // The updated group is expanded so its rows are visible right away.
        mListView.expandGroup(groupIndex);
    }

    @Override
    public void loadGroupContacts(List<IContactListItem> groupList) {
        // Removes the previous group items from the adapter first, so repeated loads do not stack
        // duplicates.
        if (lsGroupList != null) {
            mAdapter.removetData(lsGroupList);
            lsGroupList.clear();
            lsGroupList = null;
        }
        lsGroupList = groupList;
        mAdapter.updateList(groupList, false, false);
    }

    @Override
    public void notifyDataUpdate(ShortUserInfo userInfo, boolean isChecked, int routerType) {
        mAdapter.notifyDataSetChanged();
        if (mSearchContactFragment != null) {
            // Only runs once the search overlay has been created, so its rows show the same check
            // state as the main list.
            mSearchContactFragment.onSelectionStatusChanged(userInfo, isChecked, 4);
        }
    }

    @Override
    public void addSelected(ShortUserInfo userInfo) {
        mSelectedLabelMemberAdapter.addContact(userInfo);
        int count = mSelectedLabelMemberAdapter.getItemCount();
        // With the new avatar appended, count - 1 is its index, so the strip scrolls to the newest
        // pick.
        mSelectedAvatarRecyclerView.scrollToPosition(count - 1);
        mEditMembers.add(userInfo);
        tvSave.setEnabled(true);

    }

    @Override
    public void removeSelected(ShortUserInfo userInfo) {
        mSelectedLabelMemberAdapter.removeContact(userInfo);
        int count = mSelectedLabelMemberAdapter.getItemCount();
        mSelectedAvatarRecyclerView.scrollToPosition(count - 1);
        // Removes the first entry equal to userInfo; confirm turns off once none are left.
        mEditMembers.remove(userInfo);
        if (mEditMembers.isEmpty()) {
            tvSave.setEnabled(false);
        }
    }


    @Override
    public void showLimitSelectionDialog() {
        // The limit of 200 is formatted into the message text.
        ToastUtil.toast(this, getResources().getString(R.string.chatui_contacts_label_tip_labelmember_limit, 200));
    }

    private void showSearchContactFragment() {
        // Created once and reused for later searches; its callbacks go to the presenter.
        if (mSearchContactFragment == null) {
            mSearchContactFragment = new AddLabelMemberSearchFragment();
            //设置代理人搜索结果的时候的回调
            //这些回调会与原界面的状态产生联动变化
            mSearchContactFragment.setCallback(mPresenter);
        }
        //正在显示的時候，就不用更新了，設置關鍵詞就可以了。
        if (mIsSearching) {
            return;
        }
        // commitAllowingStateLoss lets this run even after the activity's state is saved, at the
        // cost of the change not being restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chatui_contacts_fragment_label_searchreuslt_container, mSearchContactFragment)
                .commitAllowingStateLoss();
        mIsSearching = true;
    }

    private void hideSearchContactFragment() {
        // The flag is only set after the fragment exists, so this early return also keeps remove
        // from getting a null fragment.
        if (mIsSearching == false) {
            return;
        }
        mIsSearching = false;
        getSupportFragmentManager()
                .beginTransaction()
                .remove(mSearchContactFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Detaching stops the presenter from calling back into the destroyed activity.
            mPresenter.detachView();
        }
    }

}
