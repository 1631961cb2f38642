/*
 * Shows the detail page of a group conversation as one RecyclerView list: a top header, member
 * containers grouped by role, a container of the remaining members, and a settings item that
 * routes clicks to title editing, owner transfer, name cards, menu schemes, leaving or dismissing
 * the group. The host supplies cached data through setGroupConvDetailBean before the view is
 * created. onViewCreated renders that data at once and then asks IM for fresh group config, and
 * each config response rebuilds the whole list through refreshUI. EventBus events for the same
 * conversation patch the shared mConvBean or trigger refetches, while a Callback reports updates
 * and leave or dismiss results to the host. Requests are collected in one composite subscription
 * and cancelled, along with the event bus registration, in onDestroyView.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.event.SearchChatMsgEvent;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailSettingsItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupDetaileTopHeader;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupRoleContainerItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.IGroupConvDetailListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.GroupConvConfigBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigMenuItem;
import com.cydetec.sdk.im.net.response.GroupConfigMemberClassify;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Implements IGetActivityCallback so this fragment can be handed to the LifecycleCallbackListener
 * in updateConvInfo; getPluginContext answers with the hosting activity, which is null while the
 * fragment is detached.
 */
public class GroupConvDetailFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback{
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.group.convId";
    public static final String EXTRA_CONV_BEAN = "com.cydetec.sdk.chatui.conv.group.conv_bean";
    public static final String EXTRA_CONV_GROUP_CONFIG = "com.cydetec.sdk.chatui.conv.group.conv_config";
    public static final String EXTRA_CONV_GROUP_TITLE = "com.cydetec.sdk.chatui.conv.group.title";
    //群众短Uid
    public static final String EXTRA_CONV_SHORT_USERS = "com.cydetec.sdk.chatui.conv.group.users";
    //是否是用户群
    public static final String EXTRA_CONV_IS_GROUP_NORMAL_MEMBERS = "com.cydetec.sdk.chatui.conv.group.is.normalgroup";
    public static final String EXTRA_CONV_BASE_PROFILE_URL = "com.cydetec.sdk.chatui.conv.baseprofileurl";

    /**
     * Conversation shown on this page. It is replaced wholesale by updateConvInfo and changed in
     * place by the event handlers. Almost every method returns early while it is null, so nothing
     * renders until setGroupConvDetailBean supplies one.
     */
    private ConvBean mConvBean;
    /**
     * This settings config and the group config below both come from a GroupConvConfigBean and are
     * always replaced together, either in setGroupConvDetailBean or in a refreshConfig response.
     */
    private ConvConfigInfo mConvConfigInfo;
    //群指定信息
    private GroupConvConfig mGroupConvConfig;
    private RecyclerView mGroupMemberRecyclerView;
    private GroupConvDetailAdapter mAdapter;
    private RecyclerView.OnScrollListener mPageScrollListner;
    /**
     * Header item that is rebuilt on each buildUserList call; refreshUI first pushes the new
     * config into the previous instance, which the rebuild then discards.
     */
    private GroupDetaileTopHeader mTopHeaderItem;
    /**
     * Single settings item created in onViewCreated and appended as the last list entry on every
     * rebuild; onConvNameChangeEvent relies on that last position when it redraws the title row.
     */
    private GroupConvDetailSettingsItem mSettingsItem;
    private MyInfoBean mMyInfoBean;
    private Callback mCallback;

    /**
     * Holds every IM request this page starts, so onDestroyView can unsubscribe them all in one
     * call.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    private String mBaseProfileUrl;

    /**
     * Read from the page switch config in onViewCreated with a default of true; it gates the title
     * edit callback and is copied into the settings item.
     */
    private boolean mCapableOfModifyGroup = false;

    /**
     * Takes the cached conversation and, when present, its config bean; a bean without config
     * keeps whatever config fields were set before. It must run before onViewCreated for the first
     * refreshUI to draw anything, and later calls only take effect on the next rebuild.
     */
    public void setGroupConvDetailBean(GroupConvDetailBean detailBean) {
        mConvBean = detailBean.convBean;
        if (detailBean.groupConvConfigBean != null) {
            mConvConfigInfo = detailBean.groupConvConfigBean.convConfigInfo;
            mGroupConvConfig = detailBean.groupConvConfigBean.groupConvConfig;
        }
    }

    public void setBaseProfileUrl(String baseProfileUrl) {
        this.mBaseProfileUrl = baseProfileUrl;
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_group_conv_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch is read before the settings item is built because setCapableOfModifyGroup
        // below copies its value.
        mCapableOfModifyGroup = ChatUiSdk.getChatUiPageConfigDependency()
                .getPageSwitchConfig("chatui.group.capable_of_modify_group.boolean"
                        , true);
        initRecyclerView(view);
        // Created before refreshUI because buildUserList calls setConvBean and setGroupAdmin on it
        // and appends it to the list.
        mSettingsItem = new GroupConvDetailSettingsItem();
        mSettingsItem.setCapableOfModifyGroup(mCapableOfModifyGroup);
        mSettingsItem.setCallback(new GroupConvDetailSettingsItem.Callback() {
            @Override
            public void modifyGroupConvTitle(View v) {
                // Re-checks the switch here, so this callback never opens the title editor when
                // modifying the group is switched off.
                if (!mCapableOfModifyGroup || mConvBean == null) {
                    return;
                }
                GroupConvModifyTitleActivity.startActivity(GroupConvDetailFragment.this, mConvBean);
            }

            @Override
            public void transferGroupConvOwner(View v) {
                if (mConvBean == null) {
                    return;
                }
                GroupConvTransferOwnerActivity.startActivity(GroupConvDetailFragment.this, mConvBean);
            }

            @Override
            public void deleteAndExitGroup(View v) {
                if (mConvBean == null) {
                    return;
                }
                showDeleteAndLeaveConfirmDialog(v);
            }

            @Override
            public void checkGroupNameCard(View v) {
                if (mConvBean == null) {
                    return;
                }
                Intent intent = GroupConvNameCardActivity.getStartIntent(
                        getActivity(), mConvBean);
                getActivity().startActivity(intent);
            }

            @Override
            public void menuItemClick(View v, ConvConfigMenuItem item) {
                if (mConvBean == null) {
                    return;
                }
                // The scheme is always handled. The statistics event is sent only when the menu
                // item carries an event id, and click_ucid is added only when the local user's
                // info is known.
                SchemeUtil.handUrlSchemeClick(getActivity(), getActivity(), mConvBean.convId, item.jump_scheme);
                if (!TextUtils.isEmpty(item.eventid)) {
                    Map<String, String> statics = new HashMap<>();
                    if (mMyInfoBean != null) {
                        statics.put("click_ucid", mMyInfoBean.userId);
                    }
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onPersonPageMenuClick(item.eventid
                            , statics, mConvBean);
                }
            }

            @Override
            public void releaseGroupMembers(View v) {
                if (mConvBean == null) {
                    return;
                }
                showReleaseGroupMemberDialog(v);
            }

            @Override
            public void agreementItemClick(View v) {
                if (mConvBean == null) {
                    return;
                }
                SchemeUtil.handUrlSchemeClick(getActivity(), getActivity(), mConvBean.convId
                        , "https://imh5.example/protocol/group-chat");
            }
        });
        // My info is loaded before refreshUI because isGroupAdmin, called during the list build,
        // compares its userId with the conversation admin.
        mMyInfoBean = ChatUiSdk.getMyInfo();
        // Draws the cached data at once; refreshConfig then fetches fresh config and redraws when
        // it arrives. The bus is registered before that request, so events posted while it is
        // pending are received.
        refreshUI();
        ChatUiSdk.getEventBus().register(this);
        refreshConfig();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the bus and unsubscribes the pending requests before the views go away,
        // so the event handlers no longer reach the old RecyclerView and adapter.
        ChatUiSdk.getEventBus().unregister(this);
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Works whether it is called before or after view creation: before, the listener is stored and
     * attached later by initRecyclerView; after, it is attached immediately. Each call after view
     * creation adds another listener without removing the earlier one.
     */
    public void setOnDetailPageScrollListner(RecyclerView.OnScrollListener pageScrollListner) {
            mPageScrollListner = pageScrollListner;
        if (mGroupMemberRecyclerView != null) {
            mGroupMemberRecyclerView.addOnScrollListener(mPageScrollListner);
        }
    }

    /**
     * The adapter is created here and refreshUI uses it without a null check, so this must run
     * before the first refreshUI.
     */
    private void initRecyclerView(@NonNull View view) {
        mGroupMemberRecyclerView = ViewHelper.findView(view, R.id.chatui_group_rv_group_members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mGroupMemberRecyclerView.setLayoutManager(layoutManager);
        if (mPageScrollListner != null) {
            mGroupMemberRecyclerView.addOnScrollListener(mPageScrollListner);
        }

        mAdapter = new GroupConvDetailAdapter(getContext());
        mGroupMemberRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Pushes the current config into the existing header and settings items, tells the host about
     * the config, rebuilds the full item list from mConvBean.members, swaps it into the adapter
     * and then reports the conversation. The capacity hint is only the member count; the list also
     * holds the header, the role containers and the settings item.
     */
    private void refreshUI() {
        if (mConvBean == null) {
            return;
        }
        if (mTopHeaderItem != null) {
            mTopHeaderItem.setGroupConvConfig(mGroupConvConfig);
        }
        if (mSettingsItem != null) {
            mSettingsItem.setConvConfigInfo(mConvConfigInfo);
            mSettingsItem.setGroupConvConfig(mGroupConvConfig);
        }
        if (mCallback != null) {
            mCallback.onConvGroupConfigUpdated(mGroupConvConfig);
        }
        List<IGroupConvDetailListItem> dataList = new ArrayList<>(mConvBean.members.size());
        buildUserList(dataList, mConvBean, mGroupConvConfig);
        mAdapter.updateDataList(dataList);
        if (mCallback != null) {
            mCallback.onConvBeanUpdated(mConvBean);
        }
    }

    /**
     * Requests the group config for the current convId. A non-null response replaces both config
     * fields together and rebuilds the list, a null response is ignored, and errors are only
     * logged.
     */
    private void refreshConfig() {
        if (mConvBean == null) {
            return;
        }
        Subscription subscription = IM.getInstance().refreshGroupConvConfig(mConvBean.convId
                , new CallBackListener<GroupConvConfigBean>() {
                    @Override
                    public void onResponse(GroupConvConfigBean response) {
                        if (response != null) {
                            mConvConfigInfo = response.convConfigInfo;
                            mGroupConvConfig = response.groupConvConfig;

                            refreshUI();
                        }
                    }

                    @Override
                    public void onError(IMException exception) {
                        Logg.e(TAG, "refreshConfig error", exception);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Appends items in a fixed order: the header at index 0, one container per role classification
     * that matched at least one member, one container flagged as the general member list, and the
     * settings item last. Example: members [A, B, C, D] with classifications Owner [B] and Staff
     * [D, X]; X is not a member and is skipped, positions 1 and 3 are marked, so the list becomes
     * header, Owner [B], Staff [D], members [A, C], settings.
     */
    private List<IGroupConvDetailListItem> buildUserList(List<IGroupConvDetailListItem> displayUserList,
                                                         ConvBean convBean, GroupConvConfig groupConvConfig) {
        mTopHeaderItem = new GroupDetaileTopHeader(convBean,groupConvConfig);
        displayUserList.add(0,mTopHeaderItem);

        // Without any group config nobody is classified, so the whole member list goes into one
        // general container and the method returns early with the same tail items.
        if (mGroupConvConfig == null) {
            GroupRoleContainerItem item = new GroupRoleContainerItem(null,
                    mConvBean, mGroupConvConfig, (ArrayList<ShortUserInfo>) convBean.members, mBaseProfileUrl);
            item.setGroupMemberFlag(true);
            displayUserList.add(item);

            mSettingsItem.setConvBean(mConvBean);
            mSettingsItem.setGroupAdmin(isGroupAdmin());
            displayUserList.add(mSettingsItem);
            return displayUserList;
        }

        // Classifications are used only when the config has a homepage with a classify list;
        // otherwise positionMarks stays empty and every member falls through to the general
        // container.
        boolean roleListAvailable = mGroupConvConfig.getHomepage() != null &&
                mGroupConvConfig.getHomepage().classify != null;

        // positions of members already shown under a role classification
        List<Integer> positionMarks = new ArrayList<>();
        if (roleListAvailable) {
            for(GroupConfigMemberClassify vo : mGroupConvConfig.getHomepage().classify) {
                ArrayList<ShortUserInfo> itemData = new ArrayList<>(vo.ucids.size());
                for (int i = 0; i < vo.ucids.size(); i++) {
                    // Each ucid resolves to its first matching member index. A member listed under
                    // two classifications appears in both containers and is marked twice, which
                    // the contains check below tolerates.
                    UserPostionHolder userPostionHolder = findShortUserByUcid(convBean.members, vo.ucids.get(i));
                    if (userPostionHolder != null) {
                        itemData.add(userPostionHolder.userInfo);
                        positionMarks.add(userPostionHolder.postion);
                    }
                }
                // Classifications with no matching members add no container.
                if (itemData.size() > 0) {
                    displayUserList.add(new GroupRoleContainerItem(
                            vo.name, mConvBean, mGroupConvConfig, itemData,
                            mBaseProfileUrl));
                }
            }
        }

        // Collects the members whose index was never marked, keeping their original order.
        List<ShortUserInfo> itemData = new ArrayList<>();
        for (int i = 0; i < convBean.members.size(); i++) {
            if(!positionMarks.contains(i)) {
                itemData.add(convBean.members.get(i));
            }
        }
        GroupRoleContainerItem item = new GroupRoleContainerItem(
                null, mConvBean, mGroupConvConfig, itemData,
                mBaseProfileUrl);
        item.setGroupMemberFlag(true);
        displayUserList.add(item);

        mSettingsItem.setConvBean(mConvBean);
        mSettingsItem.setGroupAdmin(isGroupAdmin());
        displayUserList.add(mSettingsItem);
        return displayUserList;
    }

    /**
     * Searches linearly for the first member whose ucid equals the given one, using the
     * null-tolerant TextUtils.equals. It returns the index together with the user, or null when
     * none matches. With duplicate ucids only the first index is returned, so later copies stay in
     * the general container.
     */
    private UserPostionHolder findShortUserByUcid(List<ShortUserInfo> users, String ucid) {
        UserPostionHolder userPostionHolder = null;
        for (int i = 0; i < users.size(); i++) {
            if (TextUtils.equals(ucid, users.get(i).ucid)) {
                userPostionHolder = new UserPostionHolder(i, users.get(i));
                break;
            }
        }
        return userPostionHolder;
    }

    /**
     * True only when both my info and the conversation are loaded and my userId equals the
     * conversation's admin id.
     */
    private boolean isGroupAdmin() {
        return mMyInfoBean != null && mConvBean != null &&
                mMyInfoBean.userId != null && mMyInfoBean.userId.equals(mConvBean.admin);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(ConvChangeEvent event) {
        // Returns early when no conversation is loaded or the event's convId differs from this
        // conversation's.
        if (mConvBean == null || mConvBean.convId != event.convId) {
            return;
        }

        boolean changed = false;
        // Empty values in the event mean no change and equal values are skipped, so changed is set
        // only by a real avatar or title update.
        if (!TextUtils.isEmpty(event.newAvatar)
                && !TextUtils.equals(mConvBean.avatarUrl, event.newAvatar)) {
            mConvBean.avatarUrl = event.newAvatar;
            changed = true;
        }
        if (!TextUtils.isEmpty(event.newTitle)
                && !TextUtils.equals(mConvBean.name, event.newTitle)) {
            mConvBean.name = event.newTitle;
            changed = true;
            // The settings item is always the last entry, so this redraws the row that shows the
            // group title.
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
        }
        if (changed) {
            // The settings item and the host get the same mutated mConvBean; the list itself is
            // not rebuilt here.
            mSettingsItem.setConvBean(mConvBean);
            if (mCallback != null) {
                mCallback.onConvBeanUpdated(mConvBean);
            }
        }
        // When the event asks for it, the full conversation is refetched rather than patched
        // locally.
        if (event.needUpdateNum) {
            updateConvInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(GroupConvTransferEvent event) {
        // Skips other conversations and events naming the admin that is already set, so a repeated
        // transfer event does not refetch.
        if (mConvBean == null || mConvBean.convId != event.convId
             || TextUtils.equals(event.newAdminId, mConvBean.admin)) {
            return;
        }

        // The admin is patched locally and the host is told at once. The list, including the
        // settings item's admin flag from isGroupAdmin, is only rebuilt when the refreshConfig
        // response arrives.
        mConvBean.admin = event.newAdminId;
        refreshConfig();
        if (mCallback != null) {
            mCallback.onConvBeanUpdated(mConvBean);
        }
    }

    /**
     * Fetches the full conversation, replaces mConvBean with it and then refreshes the config,
     * whose response rebuilds the list with the new members. A null result leaves everything as it
     * was. The listener gets this fragment through the IGetActivityCallback interface.
     */
    private void updateConvInfo() {
        Subscription subscription = IM.getInstance().fetchConvDetail(mConvBean.convId,
                new LifecycleCallbackListener<ConvBean>(this) {
                    @Override
                    public void onResponseImpl(ConvBean convBean) {
                        if (convBean == null) {
                            return;
                        }
                        mConvBean = convBean;
                        refreshConfig();
                    }

                    @Override
                    public void onErrorImpl(IMException exception) {
                        Logg.e(TAG, "fail to handle add group member event, convId: "
                                +mConvBean.convId, exception);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    //---------------------------------------- 删除并退出群聊 More item --------------------------------------
    private void showDeleteAndLeaveConfirmDialog(View view) {
        final Context context = getContext();
        // Confirm dialog for leaving the group. Both buttons report a statistics event with the
        // button label and 2 as the second argument, where the release dialog sends 1. Only the
        // positive button calls deleteAndLeaveGroup.
        final MyAlertDialog alertDialog = new MyAlertDialog(context);
        alertDialog.setMessage(R.string.chatui_group_detail_delete_and_leave_group_prompt);
        alertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onDismissGroupConvDialogConfirmEvent(mConvBean, String.valueOf(2)
                        , getString(R.string.chatui_group_detail_ok_btn));
                deleteAndLeaveGroup();
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onDismissGroupConvDialogConfirmEvent(mConvBean, String.valueOf(2)
                        , getString(R.string.chatui_group_detail_cancel_btn));
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showReleaseGroupMemberDialog(View view) {
        final Context context = getContext();
        // Confirm dialog for dismissing the group. The positive button starts releaseGroupMember
        // before reporting statistics; the negative one only reports and closes.
        final MyAlertDialog alertDialog = new MyAlertDialog(context);
        alertDialog.setMessage(R.string.chatui_group_detail_release_group_member_prompt);
        alertDialog.setPositiveButton(R.string.chatui_release, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                releaseGroupMember();
                ChatUiSdk.getChatStatisticalAnalysisDependency().onDismissGroupConvDialogConfirmEvent(mConvBean, String.valueOf(1)
                        , getString(R.string.chatui_release));
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onDismissGroupConvDialogConfirmEvent(mConvBean, String.valueOf(1)
                        , getString(R.string.chatui_group_detail_cancel_btn));
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Asks IM to delete and leave the conversation. A null response shows the failure text;
     * otherwise the server's error text is shown whatever errno is, and only errno 0 notifies the
     * host through onDeleteAndLeaveGroup. Transport errors show the failure text and are logged.
     */
    private void deleteAndLeaveGroup() {
        if (mConvBean == null) {
            return;
        }
        Subscription subscription = IM.getInstance().deleteAndLeaveGroupConv(mConvBean.convId,
                new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo response) {
                        Logg.d(TAG, "deleteAndLeaveGroup.response = " + response);
                        if (response == null) {
                            ToastUtil.toast(getContext(),
                                    R.string.chatui_group_detail_delete_and_leave_group_failed);
                        } else {
                            ToastUtil.toast(getContext(), response.error);
                            if (response.errno == 0 && mCallback != null) {
                                mCallback.onDeleteAndLeaveGroup();
                            }
                        }
                    }

                    @Override
                    public void onError(IMException exception) {
                        ToastUtil.toast(getContext(),
                                R.string.chatui_group_detail_delete_and_leave_group_failed);
                        Logg.e(TAG, "exit group conv failed: convId = " + mConvBean.convId, exception);
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    /**
     * Asks IM to dismiss the group, handling the response like deleteAndLeaveGroup but reporting
     * success through onReleaseGroupMember.
     */
    private void releaseGroupMember() {
        if (mConvBean == null) {
            return;
        }
        List<String> ucids = new ArrayList(mConvBean.members.size() - 1);
        for (ShortUserInfo userInfo : mConvBean.members) {
            if (TextUtils.equals(mMyInfoBean.userId, userInfo.ucid)) {
               continue;
            }
            ucids.add(userInfo.ucid);
        }
        Subscription subscription = IM.getInstance().dismissGroupConv(mConvBean.convId,
                new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo response) {
                        Logg.d(TAG, "deleteAndLeaveGroup.response = " + response);
                        if (response == null) {
                            ToastUtil.toast(getContext(),
                                    R.string.chatui_group_detail_release_group_members_failed);
                        } else {
                            ToastUtil.toast(getContext(), response.error);
                            if (response.errno == 0 && mCallback != null) {
                                mCallback.onReleaseGroupMember();
                            }
                        }
                    }

                    @Override
                    public void onError(IMException exception) {
                        ToastUtil.toast(getContext(),
                                R.string.chatui_group_detail_release_group_members_failed);
                        Logg.e(TAG, "exit group conv failed: convId = " + mConvBean.convId, exception);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this group detail page as the current page each time it comes to the foreground.
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONVDETAILE_GROUP));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChatMsgClick(SearchChatMsgEvent event) {
        if (mConvBean == null) {
            return;
        }
        // Opens message search only for events whose convId matches this conversation, passing the
        // current group config along.
        if (event.convId == mConvBean.convId) {
            SingleSearchActivity.startSeatchMsgRecordForConvActivity(getActivity(), mConvBean.convId, mConvBean.name,
                    "", mGroupConvConfig);
        }
    }

    /**
     * Host hooks, each call null-guarded so the host may leave the callback unset. refreshUI calls
     * onConvGroupConfigUpdated before the list rebuild and onConvBeanUpdated after it; the last
     * two fire only on responses with errno 0.
     */
    public interface Callback {
        void onConvBeanUpdated(ConvBean convBean);

        void onConvGroupConfigUpdated(GroupConvConfig convConfigInfo);

        void onDeleteAndLeaveGroup();

        void onReleaseGroupMember();
    }

}
