/*
 * Lets the user pick up to 20 contacts for a group from the contact group whose name matches the
 * "not in group" string resource, leaving out the ids passed in the intent. onCreate wires the
 * title bar, list, letter sidebar and search box, then starts the fetch. The repository callback
 * hands the groups to DataBuilder on the IM executor, which reads each user from the database,
 * sorts them and appends them to mContractUsers. notifyView then posts back to the main thread to
 * fill the adapter. Typing filters that list by prefix, the adapter reports checkbox toggles into
 * mSelectedUserMap, and the finish button posts the map as a ContactGroupMemberEvent.
 */
package com.cydetec.sdk.chatui.component.contacts.group;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupMemberEvent;
import com.cydetec.sdk.chatui.component.contacts.group.ui.ChooseContactListAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.LitterSideBar;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类描述：选择联系人
 */
public class ChooseContactActivity extends ChatUiBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for a string ArrayList of ucids that must not be offered; onCreate reads it
     * and DataBuilder skips every member whose ucid is in it.
     */
    public static final String ALLREADY_HAVE_UCIDS = "alread_have_ucids";
    /**
     * Selection cap enforced by mOnContactsSelectionStatusChangeListener: once 20 users are in the
     * map, further selections are refused.
     */
    private static final int MAX_SELECT_NUM = 20;
    private RecyclerView mGroupMemberRecyclerView;
    LinearLayoutManager mLayoutManager;
    ChooseContactListAdapter mAdapter;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private LitterSideBar mSidebar;
    /**
     * Appended to on the executor thread by DataBuilder and iterated on the main thread by
     * notifyView and performSearch; copy-on-write lets those iterations run over a snapshot while
     * addAll is in progress.
     */
    private CopyOnWriteArrayList<ShortUserInfo> mContractUsers = new CopyOnWriteArrayList<>();
    private List<String> alreadyHaveIds = null;
    private ModalLoadingView mLoadingView;

    private EditText mInputEditText;
    private ImageButton mDeleteButton;
    private Button mCancelButton;

    /**
     * Keyed by ucid, so selecting the same user twice overwrites one entry instead of counting
     * twice toward the cap.
     */
    private final Map<String, ShortUserInfo> mSelectedUserMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning keeps the decor view at full height when the keyboard opens, which is what
        // isInputKeyBoardShowing relies on when it compares the decor height with the visible
        // frame.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.chatui_activity_choose_contact);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_group_create_activity_title);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        findView(R.id.base_title_action_bar_container).setOnClickListener(this);
        // Returns false so the touch still reaches the normal click handling after the keyboard is
        // closed on press.
        findView(R.id.base_title_action_bar_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && isInputKeyBoardShowing()) {
                    hideInputKeyBoard();
                }
                return false;
            }
        });
        TextView rightButton = (TextView) findView(R.id.base_title_right_text_btn);
        rightButton.setText(R.string.chatui_finish);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(getResources().getColor(UiConstant.getMainColor()));
        rightButton.setOnClickListener(this);
        findView(R.id.base_title_right_image_btn).setVisibility(View.GONE);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mGroupMemberRecyclerView = (RecyclerView) findView(R.id.contract_list);
        mAdapter = new ChooseContactListAdapter(this, mOnContactsSelectionStatusChangeListener);
        mLayoutManager = new LinearLayoutManager(this);
        mGroupMemberRecyclerView.setLayoutManager(mLayoutManager);
        mGroupMemberRecyclerView.setAdapter(mAdapter);
        // Hides the keyboard once a drag starts; returning false leaves the RecyclerView free to
        // scroll on the same gesture.
        mGroupMemberRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE && isInputKeyBoardShowing()) {
                    hideInputKeyBoard();
                }
                return false;
            }
        });
        alreadyHaveIds = getIntent().getStringArrayListExtra(ALLREADY_HAVE_UCIDS);

        mSidebar = (LitterSideBar) findView(R.id.sidebar);
        mSidebar.setOnTouchingLetterChangedListener(new LitterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the sidebar letter is used; -1 means the adapter has
                // no section for it, so nothing scrolls.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mGroupMemberRecyclerView.scrollToPosition(position);
                    // scrollToPositionWithOffset with offset 0 pins the section's first row to the
                    // top, whereas scrollToPosition alone only brings it somewhere into view.
                    LinearLayoutManager mLayoutManager =
                            (LinearLayoutManager) mGroupMemberRecyclerView.getLayoutManager();
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        fetchRecentContactList();

        mInputEditText = (EditText) findView(R.id.chatui_choose_member_input);
        mInputEditText.addTextChangedListener(new TextChangeListener());
        mDeleteButton = (ImageButton) findView(R.id.chatui_choose_member_delete);
        mDeleteButton.setOnClickListener(this);
        mCancelButton = (Button) findView(R.id.chatui_choose_member_cancel);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        } else if (id == R.id.base_title_right_text_btn) {
            // The finish click is reported to the statistics dependency whether or not anything
            // was selected.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChooseMemberFinishClick();
            // With nothing selected no event is posted, but the screen still closes.
            if (!mSelectedUserMap.isEmpty()) {
                ContactGroupMemberEvent event = new ContactGroupMemberEvent(2,
                        mSelectedUserMap);
                ChatUiSdk.getEventBus().post(event);
            }
            finish();
        } else if (id == R.id.chatui_choose_member_delete) {
            mInputEditText.setText("");
        } else if (id == R.id.chatui_choose_member_cancel) {
            // Clearing the text fires TextChangeListener, which restores the full contact list
            // before the keyboard is hidden.
            mInputEditText.setText("");
            if (isInputKeyBoardShowing()) {
                hideInputKeyBoard();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are dropped and the modal loader dismissed so neither outlives the
        // activity's window.
        mSubscriptions.unsubscribe();
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
        super.onDestroy();
    }


    /**
     * The loader is created once and reused by later calls.
     */
    private void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
    }

    private void fetchRecentContactList() {
        showLoadingView();
        ContactsManager.getInstance().getContactsRepository().
                getContactsGroupInfo(new IGroupDataSource.GroupLoadCallback() {

                    @Override
                    public void onGroupInfoLoaded(final List<ContactGroupInfo> groupUserList) {
                        // Database lookups in DataBuilder run on the IM executor rather than on
                        // the thread that delivered the callback.
                        IMExecutor.getIMExecutor().execute(
                                new DataBuilder(groupUserList));
                    }

                });
    }

    class DataBuilder implements Runnable {
        List<ContactGroupInfo> groupInfos;

        public DataBuilder(List<ContactGroupInfo> groupInfos) {
            this.groupInfos = groupInfos;
        }

        @Override
        public void run() {
            // A null or empty result still goes through notifyView, so the loader is dismissed and
            // the adapter gets the empty list.
            if (groupInfos == null || groupInfos.size() == 0) {
                notifyView();
                return;
            }
            for (ContactGroupInfo groupInfo : groupInfos) {
                // Only groups whose name equals the localized "not in group" string contribute
                // members; every other group is skipped.
                if (!TextUtils.equals(getString(R.string.chatui_conversation_menu_contacts_not_ingroup), groupInfo.group_name)) {
                    continue;
                }
                List<ShortUserInfo> memberArr = new ArrayList<>();
                // A group without a member list adds nothing to the result.
                if (groupInfo == null
                        || groupInfo.group_member_list == null) {
                    continue;
                }
                for (String ucid : groupInfo.group_member_list) {
                    // Ids passed in the intent are skipped, and ucids with no row in the user
                    // table are dropped silently.
                    if (!alreadyHaveIds.contains(ucid)) {
                        User user = DBManager.getInstance().getUserDaoHelper()
                                .getUserById(ucid);
                        if (user != null) {
                            memberArr.add(new ShortUserInfo(user));
                        }
                    }
                }
                // Sorting happens per matching group before appending, so if two groups matched,
                // each block would be sorted on its own, not the combined list.
                ContactsUtil.sortUserNameByCutomPinYin(memberArr);
                mContractUsers.addAll(memberArr);
            }
            notifyView();
        }
    }

    private void notifyView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The post may arrive after the user has left; a finishing activity is not
                // updated.
                if (isFinishing()) {
                    return;
                }
                mLoadingView.dismiss();
                mAdapter.setDatas(mContractUsers);
            }
        });
    }


    /**
     * Prefix match that looks at the remark when it is non-empty and otherwise at the name. It is
     * case-sensitive, and the compared length is capped by the shorter string: query "Li" against
     * remark "Lisa" compares "Li" and matches, while query "Lisa M" against name "Lisa" compares
     * "Lisa" with "Lisa M" and fails.
     */
    private List<ShortUserInfo> performSearch(String query) {
        List<ShortUserInfo> results = new ArrayList<>();
        for (ShortUserInfo userInfo : mContractUsers) {
            if (!TextUtils.isEmpty(userInfo.remark)) {
                int length = Math.min(query.length(), userInfo.remark.length());
                if (userInfo.remark.substring(0, length).equals(query)) {
                    results.add(userInfo);
                }
            } else {
                if (!TextUtils.isEmpty(userInfo.name)) {
                    int length = Math.min(query.length(), userInfo.name.length());
                    if (userInfo.name.substring(0, length).equals(query)) {
                        results.add(userInfo);
                    }
                }
            }
        }

        return results;
    }

    private class TextChangeListener extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text shows the whole list again. Text made only of spaces trims to "", and
            // substring(0, 0) equals "", so every user with a remark or name matches.
            if (editable.length() == 0) {
                mDeleteButton.setVisibility(View.INVISIBLE);
                updateAdapterData(mContractUsers);
            } else {
                mDeleteButton.setVisibility(View.VISIBLE);
                updateAdapterData(performSearch(editable.toString().trim()));
            }
        }
    }

    /**
     * A null list or an adapter not yet created is ignored. An empty result switches the adapter
     * to its empty view before the data is set.
     */
    private void updateAdapterData(List<ShortUserInfo> datas) {
        if (datas != null && mAdapter != null) {
            if (datas.isEmpty()) {
                mAdapter.showEmptyView(true);
            }
            mAdapter.setDatas(datas);
        }
    }

    private void hideInputKeyBoard() {
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            manager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Treats any gap between the decor height and the visible frame's bottom as an open keyboard:
     * a 2000 px decor with a visible bottom of 1200 gives 800, which is nonzero, so this returns
     * true.
     */
    private boolean isInputKeyBoardShowing() {
        int height = this.getWindow().getDecorView().getHeight();

        Rect rect = new Rect();
        //获取屏幕的可视区域
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //获取屏幕的可视区域高度
        int rectBottom = rect.bottom;
        return (height - rectBottom) != 0;
    }

    /**
     * Return value tells the adapter whether to apply the toggle. With 20 users already selected,
     * a 21st selection returns false and the map is unchanged; a deselection always succeeds.
     * isUserSelected answers by ucid from the same map.
     */
    private final OnContactsSelectionStatusChangeListener mOnContactsSelectionStatusChangeListener = new OnContactsSelectionStatusChangeListener() {
        @Override
        public boolean onSelectionStatusChanged(ShortUserInfo user, boolean isSelected) {
            boolean isHandled = false;
            if (isSelected) {
                if (mSelectedUserMap.size() == MAX_SELECT_NUM) {
                    isHandled = false;
                } else {
                    mSelectedUserMap.put(user.ucid, user);
                    isHandled = true;
                }
            } else {
                isHandled = true;
                mSelectedUserMap.remove(user.ucid);
            }
            return isHandled;
        }

        @Override
        public boolean isUserSelected(String uid) {
            return mSelectedUserMap.containsKey(uid);
        }
    };
}
