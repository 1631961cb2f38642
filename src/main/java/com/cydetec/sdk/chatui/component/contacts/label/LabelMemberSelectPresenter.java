/*
 * Holds the choice of label members for a screen that implements ILabelMemberSelect.IView, and
 * builds the lists to choose from. loadData shows the recent contacts group at once and fills it
 * when the conversation answer comes. Meanwhile the contact groups are fetched, their members are
 * looked up in one queryUsers call, and each group is shown as one tag item. Ticks from the tree
 * rows and from the bar of chosen avatars all pass through onSelectionStatusChanged, which keeps
 * mSelected and tells the view. attachView must be called before loadData, and detachView cancels
 * pending calls and stops view updates.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.label.ui.LabelMemberChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactTagListItemCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the choice of label members (at most MAX_SELECTED; existing members stay chosen) and
 * loads the tree to choose from: the peers of recent one-to-one chats first, then each contact
 * group.
 */
public class LabelMemberSelectPresenter<V extends ILabelMemberSelect.IView>
        implements ContactChooseCallback, ContactTagListItemCallback, CreateGroupContactsListCallback {
    /**
     * Upper bound on the size of mSelected. It is checked only when a user not yet chosen is
     * ticked; setSelectedUsers does not check it.
     */
    private static final int MAX_SELECTED = 200;

    private V mView;
    private ContactsListAdapter mAdapter;
    /**
     * The choice keyed by ucid, in the order of choosing. Each value is the object first stored
     * for that ucid, and that object is what removeSelected receives.
     */
    private final Map<String, ShortUserInfo> mSelected = new LinkedHashMap<>();
    /**
     * The ucids set through setExistingUserId. onSelectionStatusChanged ignores them, so they can
     * be neither added nor let go here.
     */
    private final Set<String> mExisting = new HashSet<>();
    /**
     * The children of each shown group, keyed by the recent contacts' name or by a group's
     * group_id; isContactGroupSelected reads them.
     */
    private final Map<String, List<IContactListChildItem>> mGroupChildren = new HashMap<>();
    private final TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    public void setContactsListAdapter(ContactsListAdapter adapter) {
        mAdapter = adapter;
    }

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        // Pending loads are cancelled, and the null view makes any answer that still comes skip
        // its view update.
        mSubscriptions.unsubscribe();
    }

    /** The users chosen already; these very objects are handed back when they are let go. */
    public void setSelectedUsers(List<ShortUserInfo> users) {
        // Replaces the whole choice; a ucid given twice keeps the later object in its first
        // position.
        mSelected.clear();
        if (users != null) {
            for (ShortUserInfo user : users) {
                mSelected.put(user.ucid, user);
            }
        }
    }

    public void setExistingUserId(List<String> ucids) {
        mExisting.clear();
        if (ucids != null) {
            mExisting.addAll(ucids);
        }
    }

    public void loadData(Context context) {
        // A CopyOnWriteArrayList because the same list object is shown now and filled later by the
        // callback; its iterators work on a snapshot, so reading it while the callback appends
        // does not throw.
        final CopyOnWriteArrayList<IContactListChildItem> recent = new CopyOnWriteArrayList<>();
        final String recentName = context.getString(R.string.chatui_group_create_contacts_recent_contacts);
        final List<IContactListItem> recentGroup = Collections.<IContactListItem>singletonList(
                new ContactTagListItem(-1, recentName, recent, null, this));
        // Keyed by its display name, since this group has no group_id.
        mGroupChildren.put(recentName, recent);
        // Shown at once, still empty, so the recent group appears before the conversation answer
        // arrives.
        mView.loadRecentContacts(0, recentGroup);
        mSubscriptions.add(IM.getInstance().fetchSpecificConvList(Collections.singletonList(1),
                new CallBackListener<List<ConvBean>>() {
                    @Override
                    public void onResponse(List<ConvBean> response) {
                        // Peers without a ucid are dropped. A repeated ucid keeps its first
                        // position but takes the last conversation's peer, and a null answer
                        // leaves the group empty.
                        Map<String, ShortUserInfo> peers = new LinkedHashMap<>();
                        for (ConvBean conv : response == null ? Collections.<ConvBean>emptyList() : response) {
                            ShortUserInfo peer = ConvUiHelper.getPeerInfo(conv);
                            if (peer != null && !TextUtils.isEmpty(peer.ucid)) {
                                peers.put(peer.ucid, peer);
                            }
                        }
                        for (ShortUserInfo peer : peers.values()) {
                            recent.add(new LabelMemberChildItem(peer, LabelMemberSelectPresenter.this));
                        }
                        // The list was filled in place, so loading the same group again redraws it
                        // with its new rows.
                        if (mView != null) {
                            mView.loadRecentContacts(0, recentGroup);
                        }
                    }

                    // On error the recent group stays empty.
                    @Override
                    public void onError(IMException e) {
                    }
                }));
        final String emptyPrompt = context.getString(R.string.chatui_contacts_empty_groups_prompt);
        // A null group list means no contact groups are shown at all.
        ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(new IGroupDataSource.GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> groupList) {
                if (groupList != null) {
                    loadGroups(groupList, emptyPrompt);
                }
            }
        });
    }

    private void loadGroups(final List<ContactGroupInfo> groups, final String emptyPrompt) {
        // Members of all groups, deduplicated in first-seen order, so a user who is in several
        // groups is queried only once.
        Set<String> ucids = new LinkedHashSet<>();
        for (ContactGroupInfo group : groups) {
            if (group.group_member_list != null) {
                ucids.addAll(group.group_member_list);
            }
        }
        mSubscriptions.add(IM.getInstance().queryUsers(new ArrayList<>(ucids), new CallBackListener<List<ShortUserInfo>>() {
            @Override
            public void onResponse(List<ShortUserInfo> response) {
                // Users the query did not return are left out of every group.
                Map<String, ShortUserInfo> users = new HashMap<>();
                for (ShortUserInfo user : response) {
                    users.put(user.ucid, user);
                }
                List<IContactListItem> items = new ArrayList<>();
                for (ContactGroupInfo group : groups) {
                    CopyOnWriteArrayList<IContactListChildItem> children = new CopyOnWriteArrayList<>();
                    for (String ucid : group.group_member_list == null ? Collections.<String>emptyList() : group.group_member_list) {
                        if (users.containsKey(ucid)) {
                            children.add(new LabelMemberChildItem(users.get(ucid), LabelMemberSelectPresenter.this));
                        }
                    }
                    // A group with no found members shows the empty prompt row instead, and
                    // isContactGroupSelected does not count that row.
                    if (children.isEmpty()) {
                        children.add(new EmptyViewChildItem(emptyPrompt));
                    }
                    // Replaces any children kept from an earlier load under the same id.
                    mGroupChildren.put(group.group_id, children);
                    items.add(new ContactTagListItem(-1, group.group_name, children, group, LabelMemberSelectPresenter.this));
                }
                if (mView != null) {
                    mView.loadGroupContacts(items);
                }
            }

            @Override
            public void onError(IMException e) {
                // On failure every group is still shown, each with only the empty prompt.
                onResponse(Collections.<ShortUserInfo>emptyList());
            }
        }));
    }

    @Override
    public boolean isUserReserved(String ucid) {
        return mExisting.contains(ucid);
    }

    @Override
    public boolean isUserSelected(String ucid) {
        return mSelected.containsKey(ucid);
    }

    @Override
    public boolean isSingleChoose() {
        return false;
    }

    @Override
    public void onSelectionStatusChanged(ShortUserInfo userInfo, boolean isSelected, int source) {
        // With no view, or for a reserved user, nothing changes and nothing is drawn.
        if (mView == null || isUserReserved(userInfo.ucid)) {
            return;
        }
        // Ticking a new user at the limit shows the dialog and reports false, so the view draws
        // that box unticked. Example: with 200 chosen, ticking a 201st user leaves mSelected at
        // 200 and calls notifyDataUpdate(user, false, source).
        if (isSelected && !mSelected.containsKey(userInfo.ucid)) {
            if (mSelected.size() >= MAX_SELECTED) {
                mView.showLimitSelectionDialog();
                isSelected = false;
            } else {
                mSelected.put(userInfo.ucid, userInfo);
                mView.addSelected(userInfo);
            }
        } else if (!isSelected && mSelected.containsKey(userInfo.ucid)) {
            // The view gets the stored value, which may be a different object than userInfo for
            // the same ucid.
            mView.removeSelected(mSelected.remove(userInfo.ucid));
        }
        // Sent for every call that got past the early return, even when the choice already
        // matched, so the view always redraws.
        mView.notifyDataUpdate(userInfo, isSelected, source);
    }

    @Override
    public void onContactSelectionStatusChanged(ShortUserInfo userInfo, boolean isSelected) {
        // Source 0 marks a change made from the bar of chosen avatars.
        onSelectionStatusChanged(userInfo, isSelected, 0);
    }

    @Override
    public boolean isContactSingleChoose() {
        return false;
    }

    /** Every member of the group (key: its id, or the name of the recent contacts) is chosen. */
    @Override
    public boolean isContactGroupSelected(String groupId) {
        // True only if the group has at least one user row and each of them is in mSelected.
        // Unknown ids and groups with only the empty prompt give false.
        List<IContactListChildItem> children = mGroupChildren.get(groupId);
        boolean any = false;
        for (IContactListChildItem child : children == null ? Collections.<IContactListChildItem>emptyList() : children) {
            if (child instanceof LabelMemberChildItem) {
                any = true;
                if (!isUserSelected(((LabelMemberChildItem) child).getUserInfo().ucid)) {
                    return false;
                }
            }
        }
        return any;
    }

    @Override
    public void onContactGroupSelectionStatusChanged(List<IContactListChildItem> children, CheckBox checkBox, boolean isChecked) {
        // Ticks or unticks each user row in order. When ticking, the loop stops at the first new
        // user that would go past MAX_SELECTED, and the users before it stay chosen. Example: with
        // 198 chosen and five new members, two are added and the third brings up the dialog.
        for (IContactListChildItem child : children) {
            if (child instanceof LabelMemberChildItem && mView != null) {
                ShortUserInfo user = ((LabelMemberChildItem) child).getUserInfo();
                // Users already chosen and reserved users never stop the loop, since they do not
                // add to mSelected.
                if (isChecked && !isUserSelected(user.ucid) && !isUserReserved(user.ucid) && mSelected.size() >= MAX_SELECTED) {
                    mView.showLimitSelectionDialog();
                    break;
                }
                onSelectionStatusChanged(user, isChecked, LabelMemberChildItem.SOURCE_TREE);
            }
        }
        // Redraws the tree once after all the changes, so the group and row checkboxes match the
        // new choice.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
