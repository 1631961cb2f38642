/*
 * Shows the contacts screen as an expandable list. On view creation it reads the contacts config
 * and asks the contacts GroupRepository for group data, and the repository's callback rebuilds
 * mDataSetList (top header, a pinned label, one tag item per group) and hands it to
 * ContactsListAdapter. ContactsPreloader fills each group's child list, and the adapter's preload
 * requests also drive it. Event-bus group or follow changes only set needRefresh, which onResume
 * turns into a forced reload; onResume also fetches the conversation list for the adapter.
 * Subscriptions, the event-bus registration and the loading dialog are released in onDestroyView.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.GroupRepository;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowSettingEvent;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.EmptyListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.LabelListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.TopHeaderItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.LoadingDialog;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.chatui.view.DataFailedView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class ContactsListFragment extends ChatUiBaseFragment implements ContactsListAdapter.IPreloadListener
        , MakePhoneCallback {
    /**
     * Collects the rx subscriptions of conversation fetches and virtual-number calls so
     * onDestroyView can cancel them together.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    /**
     * Rebuilt in place by buildAndSetDataList; preload reads it by group position, so its order
     * must match the adapter's groups.
     */
    private List<IContactListItem> mDataSetList = new ArrayList<>();
    private ContactsPreloader mPreLoader;

    private DataFailedView dataFailedView;
    private UserConfigInfo.ContactsConfig contactsConfig;
    private LinearLayout topStickContainer;
    /**
     * Created once and then reused, so the header keeps the contactsConfig that was loaded when
     * the first list was built.
     */
    private IContactListItem mListHeader = null;
    private ContactsOperationCallback mCallback;
    private ContactsListAdapter mContactsListAdapter;

    private LoadingDialog loadingDialog;

    /**
     * Passes the conversation list to the adapter so it can mark conversation state; errors are
     * ignored, and the null check covers the adapter not existing yet.
     */
    protected final CallBackListener<List<ConvBean>> mFetchConvCallBack = new CallBackListener<List<ConvBean>>() {
        @Override
        public void onResponse(List<ConvBean> response) {
            if (mContactsListAdapter != null) {
                mContactsListAdapter.setConvListStatus(response);
            }
        }

        @Override
        public void onError(IMException t) {
        }
    };

    /**
     * Repository callback for both cached-first and forced loads; every result replaces the whole
     * list.
     */
    private IGroupDataSource.GroupLoadCallback onContactsEvent = new IGroupDataSource.GroupLoadCallback() {
        @Override
        public void onGroupInfoLoaded(List<ContactGroupInfo> groupList) {
            buildAndSetDataList(groupList);
        }
    };

    /**
     * Used by the failed view and by the empty list item; unlike requestContactsData it shows no
     * loading dialog and does not call syncContacts.
     */
    private DataFailedView.RetryListener retryListener = new DataFailedView.RetryListener() {
        @Override
        public void onRetry() {
            //  刷新列表
            GroupRepository groupRepository = ContactsManager.getInstance().getContactsRepository();
            groupRepository.getContactsGroupInfo(onContactsEvent);
        }
    };
    // 请求联系人列表到db 需要刷新标记
    private boolean needRefresh = false;
    /**
     * Conversation types passed to fetchSpecificConvList; filled in onViewCreated.
     */
    private List<Integer> listConvTypes = new ArrayList<>();

    // 全部联系人
    private LabelListItem labelItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_contacts_main, container, false);
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The failed view gets the same retry path as the empty list item.
        dataFailedView = new DataFailedView(getContext());
        dataFailedView.setRetryListener(retryListener);
        // Passing this as the MakePhoneCallback routes phone calls from list items to
        // makePhoneCall below; no profile URL is given, so profile screens receive null.
        mCallback = new ContactsOperationCallbackImpl(getActivity(), null, this);
        topStickContainer = (LinearLayout) view.findViewById(R.id.chatui_contacts_top_stick_container);
        ExpandableListView expandableListView = (ExpandableListView) ViewHelper.findView(view,
                R.id.expandable_list_view_contacts_list);
        mContactsListAdapter = new ContactsListAdapter(getActivity());
        // The adapter must exist before the preloader, which fills child lists for it; the adapter
        // then reports preload requests back to this fragment.
        mPreLoader = new ContactsPreloader(mContactsListAdapter, mCallback);
        mContactsListAdapter.setPreloaderListner(this);

        expandableListView.setAdapter(mContactsListAdapter);
        expandableListView.setOnChildClickListener(mContactsListAdapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 埋点
                String groupName = mContactsListAdapter.getGroup(groupPosition).getGroupItemName();
                // Reports the expanded group's name to the analytics dependency.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onContactPageGroupTagClick(groupName);
            }
        });
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Flat position of the pinned label the last time it was the first visible item; -1
            // until then.
            private int stickerPos = -1;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Returns early so getItem is never called on an empty list.
                if((absListView.getAdapter().getCount())<=0) {
                    return;
                }
                Object object = absListView.getAdapter().getItem(firstVisibleItem);
                // Only the label built with tag id -8 in buildAndSetDataList is pinned, and its
                // sticker view is moved into topStickContainer. Example: when the label at flat
                // position 2 reaches the top, stickerPos becomes 2.
                if (object instanceof LabelListItem) {
                    LabelListItem sticker = (LabelListItem) object;
                    // 固钉
                    if (sticker.getmTagId() == -8) {
                        View stickerView = sticker.getStickerView();
                        if (stickerView != null) {
                            topStickContainer.removeAllViews();
                            topStickContainer.addView(stickerView);
                        }

                        stickerPos = firstVisibleItem;
                    }

                }
                // Scrolling back above the pinned label lets labelItem put its view back into the
                // list. Example: first visible 1 with stickerPos 2.
                if ((firstVisibleItem < stickerPos) && (labelItem != null)) {
                    labelItem.restoreListDataView();
                }

            }
        });
        // Cleared first so a recreated view does not add the type twice.
        listConvTypes.clear();
        listConvTypes.add(1);
        // Must run before requestContactsData so that the header built in buildMenu receives
        // contactsConfig.
        initTitleBar();
        requestContactsData(false);
        // Paired with the unregister in onDestroyView.
        ChatUiSdk.getEventBus().register(this);
    }

    private void initTitleBar() {
        // contactsConfig stays null when no config is stored, and the title menu in onResume is
        // then skipped.
        UserConfigInfo config = UserConfigSP.getInstance(getActivity()).getMsgConfig();
        if (null != config) {
            contactsConfig = config.contacts_config;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so events that arrive during the load schedule
        // another refresh.
        if (needRefresh) {
            needRefresh = false;
            requestContactsData(true);
        }
        // 设置title
        FragmentActivity activity = getActivity();
        if (activity instanceof ContactsListActivity) {
            // The title action appears only when the host is ContactsListActivity, the top config
            // and its category menu are both open, and the menu has non-empty text and action.
            if (null != contactsConfig && contactsConfig.contacts_top != null
                    && contactsConfig.contacts_top.is_open && contactsConfig.contacts_top.category_menu != null &&
                    contactsConfig.contacts_top.category_menu.is_open ) {

                final UserConfigInfo.ContactsCategoryMenu topConfmenu = contactsConfig.contacts_top.category_menu;

                if ( !TextUtils.isEmpty(topConfmenu.text) && !TextUtils.isEmpty(topConfmenu.action)) {
                    ((ContactsListActivity) activity).setContactsTitleBar(
                            getString(R.string.chatui_permission_name_contacts),
                            topConfmenu.text,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the configured action as a URL scheme, then reports
                                    // the click.
                                    SchemeUtil.handUrlSchemeClick(getActivity(), getActivity(), topConfmenu.action);
                                    ChatUiSdk.getChatStatisticalAnalysisDependency().onContactPageSetGroupClick();
                                }
                            }
                    );
                }

            }


        }
        // Runs on every resume, so the conversation state is fetched again each time the page
        // returns.
        getConvList();
        setCurrentPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the page when the fragment becomes user-visible, not only on resume.
        if (isVisibleToUser) {
            setCurrentPage();
        }
    }

    private void setCurrentPage() {
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONTACTS_ALL));
    }

    /**
     * isForce true fetches fresh data; false lets the repository serve its cache first.
     * syncContacts runs in both cases. The loading dialog is dismissed in buildAndSetDataList or
     * onDestroyView, so it stays up until the callback fires or the view goes away. A null
     * repository returns before showing it.
     */
    private void requestContactsData(boolean isForce) {
        GroupRepository groupRepository = ContactsManager.getInstance().getContactsRepository();
        if (groupRepository == null) {
            return;
        }
        showLoadingDialog();
        if (isForce) {
            groupRepository.getContactsGroupInfo(onContactsEvent);
        } else {
            groupRepository.getCachedContactsGroupInfoFirst(onContactsEvent);
        }
        // The sync is started after the read request in both modes.
        groupRepository.syncContacts();
    }

    private void buildMenu(List<IContactListItem> dataSet) {
        if (mListHeader == null) {
            mListHeader = new TopHeaderItem(getActivity(),contactsConfig);
        }
        // The header is always the first entry of the rebuilt list.
        dataSet.add(mListHeader);
    }

    private void buildAndSetDataList(List<ContactGroupInfo> groupInfoList) {
        // The same list instance is cleared and refilled. Example: 3 groups give the header, the
        // label, then 3 tag items (5 entries); null or no groups give the header plus one empty
        // item wired to retryListener.
        mDataSetList.clear();
        buildMenu(mDataSetList);
        List<IContactListItem> listItems = convertGroupList2ListItem(groupInfoList);
        if (listItems != null && listItems.size() > 0) {
            if (null == labelItem) {
                // Reused across rebuilds so the scroll listener's labelItem is the same object the
                // list shows.
                labelItem = new LabelListItem(-8, "全部联系人");
            }
            mDataSetList.add(labelItem);
            mDataSetList.addAll(listItems);
        }
        if (listItems == null || listItems.size() == 0) {
            IContactListItem emptyItem = new EmptyListItem(true, retryListener);
            mDataSetList.add(emptyItem);
        }
        mContactsListAdapter.updateList(mDataSetList);
        // Ends the dialog shown by requestContactsData; a retry load shows none, so the dialog is
        // found not showing and nothing happens.
        cancelLoadingDialog();
    }

    public List<IContactListItem> convertGroupList2ListItem(List<ContactGroupInfo> groupInfoList) {
        List<IContactListItem> result = new ArrayList<>();
        if (groupInfoList != null) {
            for (ContactGroupInfo groupInfo : groupInfoList) {
                // Each group owns its child list, and the preloader fills it after the item is
                // created.
                CopyOnWriteArrayList<IContactListChildItem> dataList = new CopyOnWriteArrayList<>();
                IContactListItem item = new ContactTagListItem(-1, groupInfo.group_name, dataList, groupInfo);
                result.add(item);
                // A group with no members gets one placeholder child with the empty-group prompt
                // and is not preloaded.
                if (CollectionUtil.isEmpty(groupInfo.group_member_list)) {
                    Logg.d(TAG, "groupList is empty: " + groupInfo);
                    IContactListChildItem listItemData = new EmptyViewChildItem(ContextHolder.appContext().getString(R.string.chatui_contacts_empty_groups_prompt));
                    dataList.add(listItemData);
                    continue;
                }
                // 预加载组相关配置信息
                mPreLoader.loadData(groupInfo.group_id, groupInfo.group_member_list, dataList);
            }
        }
        // Null input yields an empty list, which buildAndSetDataList shows as the empty item.
        return result;
    }

    private void getConvList() {
        Subscription subscription = IM.getInstance().fetchSpecificConvList(listConvTypes
                , mFetchConvCallBack);

        // Tracked so that onDestroyView cancels a fetch that is still running.
        mSubscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        ChatUiSdk.getEventBus().unregister(this);
        mSubscriptions.unsubscribe();
        // A fresh container holds subscriptions made after the view is created again.
        mSubscriptions = new TrimOnAddCompositeSubscription();
        cancelLoadingDialog();
        // Dropped so the next showLoadingDialog builds a dialog for the current activity.
        loadingDialog = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChangeEvent(FollowSettingEvent event) {
        Logg.i(TAG, "FollowSettingEvent");
        needRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactGroupChangeEvent(ContactGroupEvent event) {
        Logg.i(TAG, "onContactGroupChangeEvent");
        needRefresh = true;
    }

    private void showLoadingDialog() {
        // Created lazily and bound to the activity current at the first show after each view creation.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    private void cancelLoadingDialog() {
        // Does nothing when no dialog was created or it is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void preload(int groupPosition, int childPosition) {
        // The size check skips positions beyond the current list. Only ContactTagListItem entries
        // carry group info, so the header and label positions do nothing.
        if (mPreLoader != null && mDataSetList.size() > groupPosition) {
            IContactListItem contactListItem = mDataSetList.get(groupPosition);
            ContactGroupInfo contactGroupInfo = null;
            if (contactListItem instanceof ContactTagListItem) {
                contactGroupInfo = ((ContactTagListItem) contactListItem).getContactGroupInfo();
            }
            if (contactGroupInfo != null) {
                mPreLoader.preLoadData(contactGroupInfo.group_id);
            }
        }
    }

    @Override
    public void makePhoneCall(ShortUserInfo userInfo) {
        // Requests a virtual number; the first callback shows the loading dialog and the second
        // dismisses it, and the fragment's subscription container is handed over with the request.
        ContactsUtil.makePhoneCallByVirtualNumber(getActivity(), userInfo, mSubscriptions, new VirtualNumberRequestCallback() {
            @Override
            public void action() {
                showLoadingDialog();
            }
        }, new VirtualNumberRequestCallback() {
            @Override
            public void action() {
                cancelLoadingDialog();
            }
        });
    }
}
