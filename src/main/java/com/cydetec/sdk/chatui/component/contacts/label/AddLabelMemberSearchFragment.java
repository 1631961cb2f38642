/*
 * Runs a contact search for a keyword and lists the matches as rows that can be ticked, leaving
 * the choice itself to the CreateGroupContactsListCallback given through setCallback.
 * performSearch merges the contacts found with the peers of the conversations found into mUsers,
 * deduplicated by ucid. refresh then redraws the list and shows the empty text when nothing
 * matched. The list is built in onViewCreated, but a search may start before that: its rows are
 * kept in mUsers and shown once the adapter exists, because onViewCreated ends with refresh.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * The contacts and recent chat peers matching a keyword, each with the checkbox of the choice.
 */
public class AddLabelMemberSearchFragment extends ChatUiBaseFragment {
    /**
     * Passed as the source of every change made on this screen, so the callback can tell it from
     * changes made in the tree (LabelMemberChildItem passes 1) or from the bar of chosen avatars.
     */
    private static final int SOURCE_SEARCH = 3;

    /**
     * The rows shown, in result order; each search answer replaces them all and an error clears
     * them.
     */
    private final List<ShortUserInfo> mUsers = new ArrayList<>();
    private CreateGroupContactsListCallback mCallback;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private TextView mEmptyView;
    /**
     * The search in flight, kept so that a newer search or onDestroy can cancel it before its
     * answer arrives.
     */
    private Subscription mSearch;

    public void setCallback(CreateGroupContactsListCallback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_label_member_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = findView(view, R.id.chatui_search_empty_textview);
        RecyclerView list = findView(view, R.id.chatui_label_member_search_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chatui_item_contacts, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ShortUserInfo user = mUsers.get(position);
                View row = holder.itemView;
                ContactsUiHelper.setupUserName(user, (TextView) row.findViewById(R.id.chatui_tv_contacts_user_name));
                ContactsUiHelper.setupOrgName(user, (TextView) row.findViewById(R.id.chatui_tv_contacts_org_name));
                ConvUiHelper.loadAvatar(row.getContext(), user.avatar, (ImageView) row.findViewById(R.id.chatui_iv_contacts_avatar),
                        R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
                final CheckBox checkBox = row.findViewById(R.id.chatui_group_create_cb_select);
                // mCallback and SOURCE_SEARCH go to the shared checkbox setup, so ticking here
                // reports to the same callback that holds the choice.
                ContactsUiHelper.setupSelectionCheckbox(user, checkBox, mCallback, SOURCE_SEARCH);
                // A tap anywhere on the row clicks the checkbox, so both take the same path
                // through the checkbox's handling.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.performClick();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mUsers.size();
            }
        };
        list.setAdapter(mAdapter);
        refresh();
    }

    /** Searches; the results show when the view is there. */
    public void performSearch(Context context, String keyword) {
        // Cancelling the earlier search keeps a slow answer for an old keyword from replacing the
        // rows of the newer one.
        if (mSearch != null) {
            mSearch.unsubscribe();
        }
        mSearch = ContactsManager.getInstance().searchContacts(keyword, new CallBackListener<ContactsSearchBean>() {
            @Override
            public void onResponse(ContactsSearchBean response) {
                // The LinkedHashMap keeps contacts first, in answer order, then conversation
                // peers. Example: contacts [a, b] and conversations whose peers are b and c give
                // the rows a, b, c.
                Map<String, ShortUserInfo> users = new LinkedHashMap<>();
                if (response.contactsUsersList != null) {
                    for (ShortUserInfo user : response.contactsUsersList) {
                        users.put(user.ucid, user);
                    }
                }
                if (response.commonConvList != null) {
                    for (ConvBean conv : response.commonConvList) {
                        ShortUserInfo peer = ConvUiHelper.getPeerInfo(conv);
                        // Peers without a ucid are dropped, and a ucid already listed keeps its
                        // earlier entry.
                        if (peer != null && !TextUtils.isEmpty(peer.ucid) && !users.containsKey(peer.ucid)) {
                            users.put(peer.ucid, peer);
                        }
                    }
                }
                // The rows are replaced in one step, only after the merge is done.
                mUsers.clear();
                mUsers.addAll(users.values());
                refresh();
            }

            @Override
            public void onError(IMException e) {
                // A failed search shows no rows, which refresh turns into the empty text.
                mUsers.clear();
                refresh();
            }
        });
    }

    /** The choice changed elsewhere: the checkboxes redraw. */
    public void onSelectionStatusChanged(ShortUserInfo userInfo, boolean isChecked, int source) {
        refresh();
    }

    private void refresh() {
        // Before onViewCreated there is neither an adapter nor an empty view, so nothing is drawn;
        // onViewCreated calls this again once both exist.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending search when the fragment is destroyed.
        if (mSearch != null) {
            mSearch.unsubscribe();
        }
        super.onDestroy();
    }
}
