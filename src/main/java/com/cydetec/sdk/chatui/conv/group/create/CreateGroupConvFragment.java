/*
 * Builds the member choice for a new group and then creates it. Candidates come first from the
 * argument list, where each starts chosen, and then from the peers of fetched conversations, which
 * start unchosen. Own user, blank and repeated ucids are skipped. Tapping a row toggles its
 * choice, redraws the list and reports the count. The create button copies the choice, sends its
 * ucids to createConv and reports the result to the given callback.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * Picks the members of a new group among the given members and the peers of recent chats; the
 * given members start chosen. Creating makes a group of the chosen members.
 */
public class CreateGroupConvFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback {

    /**
     * When makeCreateGroupArgument gets null, this key is absent and the list starts with no
     * chosen members.
     */
    public static final String EXTRA_INITIAL_MEMBERS = "com.cydetec.sdk.chatui.conv.group.create.EXTRA_INITIAL_MEMBERS";
    /** 0 opens the new group's chat, 1 hands the chosen members back to the caller. */
    public static final String EXTRA_ACTION_TYPE = "com.cydetec.sdk.chatui.conv.group.create.EXTRA_ACTION_TYPE";

    /** Follows the number of chosen members. */
    public interface Callback {
        void onSelectedMemberCountChanged(int count);
    }

    public interface CreateGroupCallback {
        void onCreateSucceed(ConvBean conv, ArrayList<ShortUserInfo> userList, int createGroupActionType);

        void onCreateFailed(int code);
    }

    /**
     * Unique by ucid and never holding the own user; the initial members come first, in argument
     * order.
     */
    private final List<ShortUserInfo> mCandidates = new ArrayList<>();
    /**
     * Always a subset of mCandidates. Toggling uses remove and contains, so it relies on
     * ShortUserInfo's equals.
     */
    private final ArrayList<ShortUserInfo> mSelected = new ArrayList<>();
    private MemberAdapter mAdapter;
    private Callback mCallback;

    public static Bundle makeCreateGroupArgument(ArrayList<ShortUserInfo> initialMembers) {
        Bundle bundle = new Bundle();
        if (initialMembers != null) {
            bundle.putParcelableArrayList(EXTRA_INITIAL_MEMBERS, initialMembers);
        }
        return bundle;
    }

    public static CreateGroupConvFragment newInstance(Bundle args) {
        CreateGroupConvFragment fragment = new CreateGroupConvFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports the count at once, so a late-set callback still sees the current choice, e.g. 2
     * after two initial members.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
        notifyCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_create_group_conv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<ShortUserInfo> initial = getArguments() == null ? null
                : getArguments().<ShortUserInfo>getParcelableArrayList(EXTRA_INITIAL_MEMBERS);
        if (initial != null) {
            for (ShortUserInfo user : initial) {
                addCandidate(user, true);
            }
        }
        ListView listView = ViewHelper.findView(view, R.id.chatui_create_group_member_list);
        mAdapter = new MemberAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ShortUserInfo user = mAdapter.getItem(position);
                // remove returns true when the user was chosen, which unchooses it; otherwise the
                // user is added. Any number may be chosen.
                if (!mSelected.remove(user)) {
                    mSelected.add(user);
                }
                mAdapter.notifyDataSetChanged();
                notifyCount();
            }
        });
        mAdapter.setDatas(mCandidates);
        notifyCount();
        // Peers of the conversations fetched for the single type value 1 join the list unchosen.
        // The fragment passes itself so the listener can reach its activity.
        mCompositeSubscription.add(IM.getInstance().fetchSpecificConvList(Collections.singletonList(1),
                new LifecycleCallbackListener<List<ConvBean>>(this) {
                    @Override
                    public void onResponseImpl(List<ConvBean> response) {
                        if (response != null) {
                            for (ConvBean convBean : response) {
                                addCandidate(ConvUiHelper.getPeerInfo(convBean), false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        // The initial members stay usable when the fetch fails.
                        ToastUtil.toast(getContext(), R.string.chatui_conv_fail_to_get_converation_list);
                    }
                }));
    }

    /**
     * The first entry for a ucid wins. For example, initial member A and a later chat with A leave
     * one A, still chosen.
     */
    private void addCandidate(ShortUserInfo user, boolean selected) {
        if (user == null || TextUtils.isEmpty(user.ucid) || TextUtils.equals(user.ucid, ConvUiHelper.getMyUserId())) {
            return;
        }
        for (ShortUserInfo candidate : mCandidates) {
            if (TextUtils.equals(candidate.ucid, user.ucid)) {
                return;
            }
        }
        mCandidates.add(user);
        if (selected) {
            mSelected.add(user);
        }
    }

    /**
     * Nothing is reported before a callback is set; setCallback catches up.
     */
    private void notifyCount() {
        if (mCallback != null) {
            mCallback.onSelectedMemberCountChanged(mSelected.size());
        }
    }

    /** Creates the group of the chosen members; null when none is chosen. */
    public Subscription onClickCreateButton(final CreateGroupCallback callback) {
        // No request is sent and the callback is not called when nobody is chosen.
        if (mSelected.isEmpty()) {
            return null;
        }
        // A copy, so toggles made while the request runs don't change the list handed to
        // onCreateSucceed.
        final ArrayList<ShortUserInfo> members = new ArrayList<>(mSelected);
        List<String> ucids = new ArrayList<>(members.size());
        for (ShortUserInfo user : members) {
            ucids.add(user.ucid);
        }
        // Defaults to 0, opening the chat, when there are no arguments or no action type.
        final int actionType = getArguments() == null ? 0 : getArguments().getInt(EXTRA_ACTION_TYPE, 0);
        return IM.getInstance().createConv(ucids, 2, new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean response) {
                // Success needs errno 0 and data. errno 0 with null data still fails, with code 0.
                // A null response fails with -1, and the toast falls back to the generic text.
                if (response != null && response.errno == 0 && response.data != null) {
                    callback.onCreateSucceed(response.data, members, actionType);
                } else {
                    ToastUtil.toast(getContext(), response == null || TextUtils.isEmpty(response.error)
                            ? getString(R.string.chatui_group_create_failed) : response.error);
                    callback.onCreateFailed(response == null ? -1 : response.errno);
                }
            }

            @Override
            public void onError(IMException e) {
                // Transport errors always report -1.
                ToastUtil.toast(getContext(), R.string.chatui_group_create_failed);
                callback.onCreateFailed(-1);
            }
        });
    }

    /**
     * The checkbox state is read from mSelected on each bind, so notifyDataSetChanged is enough
     * after a toggle.
     */
    private class MemberAdapter extends BaseListAdapter<ShortUserInfo> {

        MemberAdapter() {
            // Built in onViewCreated, so the fragment is attached and getContext is set.
            super(CreateGroupConvFragment.this.getContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.chatui_item_create_group_member, parent, false);
            }
            ShortUserInfo user = getItem(position);
            ConvUiHelper.loadAvatar(mContext, user.avatar, (ImageView) ViewHelper.findView(convertView, R.id.chatui_member_avatar),
                    R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
            ((TextView) ViewHelper.findView(convertView, R.id.chatui_member_name)).setText(ConvUiHelper.getPeerDisplayName(user));
            ((CheckBox) ViewHelper.findView(convertView, R.id.chatui_member_check)).setChecked(mSelected.contains(user));
            return convertView;
        }
    }
}
