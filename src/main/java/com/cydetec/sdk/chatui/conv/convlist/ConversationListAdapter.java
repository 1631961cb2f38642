package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListBannerViewListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConvBaseItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListEmptyViewListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFilterEmptyListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFoldedAbnormalUserListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFoldedAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListLoadingViewListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListNewFilterListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSearchViewListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastPositionUnreadConvInterface {

    private static final String TAG = "ConversationListAdapter";
    private final LayoutInflater mInflater;
    private final Context mActivityContext;
    private final Context mPluginContext;
    private List<IConvListItem> mDataList;
    private final List<IConvListItem> mConvBeanList = new ArrayList<>();

    private final Set<Long> mExposureSet = new HashSet<>();
    private int mCurrentClickedPosition = -1;
    private int mCurFastUnreadConvPosition = -1;
    private boolean containSearch = false;
    private boolean containFilter = false;
    private boolean isEmptyFilter;
    private ConvListNewFilterListItem mNewFilterListView;
    private ConvListNewFilterListItem.FilterCallBack mFilterCallBack;
    private ConvListFilterInfo mFilterInfo;
    private ConvListBannerViewListItem mConvListBannerViewListItem;
    private ConvListSearchViewListItem mSearchListView;
    private SearchContext mSearchContext;

    public ConversationListAdapter(Context pluginContext, Context activityContext, boolean containSearch, boolean containFilter, ConvListFilterInfo convListFilterInfo) {
        this.containSearch = containSearch;
        this.containFilter = containFilter;
        this.mFilterInfo = convListFilterInfo;
        this.mPluginContext = pluginContext;
        this.mActivityContext = activityContext;
        mInflater = LayoutInflater.from(pluginContext);
        mConvListBannerViewListItem = new ConvListBannerViewListItem();
    }

    public ConversationListAdapter(Context pluginContext, Context activityContext) {
        this(pluginContext, activityContext, false, false, null);
    }

    public void setFilterInfo(ConvListFilterInfo filterInfo) {
        mFilterInfo = filterInfo;
        if (mNewFilterListView != null) {
            mNewFilterListView.updateFilterInfo(filterInfo);
        }
    }

    public void updateUnreadMsgCount(int unreadCount) {
        if (mNewFilterListView != null) {
            mNewFilterListView.setUnreadMsgCount(unreadCount);
        }
    }

    public void setFilterCallBack(ConvListNewFilterListItem.FilterCallBack callBack) {
        mFilterCallBack = callBack;
    }

    public void setFilterSwitch(boolean isSwitch) {
        containFilter = isSwitch;
        setDataList(mDataList);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (position < 0 || CollectionUtil.isEmpty(mConvBeanList) || mConvBeanList.size() <= position)
            return;

        IConvListItem item = mConvBeanList.get(position);
        ConvBean conv = item.getConvBean();
        if (conv == null) return;

        if (mExposureSet.contains(conv.convId)) {
            return;
        }
        mExposureSet.add(conv.convId);

        if (item instanceof ConvListFoldedAbnormalUserListItem) {
            ConvListFoldedAbnormalUserListItem abnormalUserListItem = (ConvListFoldedAbnormalUserListItem) item;
            ConvUserFoldGroupInfo foldGroupInfo = abnormalUserListItem.mConvUserFoldGroupInfo;
            Logg.d(TAG, "Abnormal convBean: " + item.getConvBean());
            Logg.d(TAG, "Abnormal name: " + foldGroupInfo.name);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onNotificationListItemExposureEvent(null, foldGroupInfo.name, "AbnormalUser");
        } else if (item instanceof ConvListFoldedAccountListItem) {
            ConvListFoldedAccountBean convListFoldedAccountBean = ((ConvListFoldedAccountListItem) item).getFoldedAccountBean();
            ChatUiSdk.getChatStatisticalAnalysisDependency().onNotificationListItemExposureEvent(null, convListFoldedAccountBean.mFoldedAccountBean.name, convListFoldedAccountBean.mFoldedAccountBean.key);
        } else if (conv.convType == 3) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onNotificationListItemExposureEvent(conv, null, null);
        } else if (conv.convType == 1 && ConvUiHelper.checkForAbnormalConv(conv)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAbnormalConvExposure(conv);
        } else {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgListItemExposureEvent(conv);
        }
    }

    public void clearExposureSet() {
        mExposureSet.clear();
    }

    public void setSearchContext(SearchContext searchContext) {
        mSearchContext = searchContext;
    }

    public void showLoading() {
        mConvBeanList.clear();
        mConvBeanList.add(new ConvListLoadingViewListItem());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = ConvListConvBaseItem.onCreateViewHolder(mInflater, parent, this);
                break;
            case 1:
                holder = ConvListEmptyViewListItem.onCreateViewHolder(mInflater, parent);
                break;
            case 2:
                holder = ConvListLoadingViewListItem.onCreateViewHolder(mInflater, parent);
                break;
            case 3:
                holder = ConvListSearchViewListItem.onCreateViewHolder(mInflater, parent);
                break;
            case 4:
                holder = ConvListFilterEmptyListItem.onCreateViewHolder(mInflater, parent);
                break;
            case 5:
                holder = ConvListBannerViewListItem.onCreateViewHolder(mInflater, parent);
                break;
            case 6:
                holder = ConvListNewFilterListItem.onCreateViewHolder(mInflater, parent);
                break;
            default:
                throw new AssertionError("unknown view type = " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mConvBeanList.get(position).onBindViewHolder(mActivityContext, mPluginContext, holder, position, mSearchContext);
    }

    @Override
    public int getItemCount() {
        return mConvBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mConvBeanList.get(position).getItemViewType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void removeBannersItem() {
        if (mConvBeanList == null) return;
        if (containSearch) {
            if (mConvBeanList.contains(mConvListBannerViewListItem)) {
                mConvBeanList.remove(mConvListBannerViewListItem);
                mConvListBannerViewListItem.setPartialUIConfigInfo(null);
                notifyDataSetChanged();
            }
        } else {
            if (mConvBeanList.size() >= 1 && mConvBeanList.get(0) == mConvListBannerViewListItem) {
                mConvBeanList.remove(mConvListBannerViewListItem);
                mConvListBannerViewListItem.setPartialUIConfigInfo(null);
                notifyDataSetChanged();
            }
        }
    }

    public void setConvListBanners(PartialUIConfigInfo partialUIConfigInfo) {
        if (partialUIConfigInfo == null || partialUIConfigInfo.items == null || partialUIConfigInfo.items.size() == 0) {
            Logg.i(TAG, "setConvListBanners null");
            removeBannersItem();
            return;
        }

        List<PartialUIConfigInfo.Item> validItems = new ArrayList<>();
        for (PartialUIConfigInfo.Item item : partialUIConfigInfo.items) {
            if (!TextUtils.isEmpty(item.name) && item.data != null) {
                validItems.add(item);
            }
        }
        if (validItems.size() > 0) {
            partialUIConfigInfo.items = validItems;
            mConvListBannerViewListItem.setPartialUIConfigInfo(partialUIConfigInfo);
            if (containSearch) {
                if (mConvBeanList.size() == 1 && mConvBeanList.get(0) instanceof ConvListSearchViewListItem
                        || !containFilter && mConvBeanList.size() > 1 && !(mConvBeanList.get(1) instanceof ConvListBannerViewListItem)) {
                    Logg.i(TAG, "add ConvListBannerViewListItem1...");
                    mConvBeanList.add(1, mConvListBannerViewListItem);
                } else if (containFilter && mConvBeanList.size() > 2 && !(mConvBeanList.get(2) instanceof ConvListBannerViewListItem)) {
                    Logg.i(TAG, "add ConvListBannerViewListItem2...");
                    mConvBeanList.add(2, mConvListBannerViewListItem);
                } else if (mConvBeanList.size() == 0) {
                    mConvBeanList.add(0, mConvListBannerViewListItem);
                }
            } else {
                if (mConvBeanList.size() >= 1 && !(mConvBeanList.get(0) instanceof ConvListBannerViewListItem)) {
                    Logg.i(TAG, "add ConvListBannerViewListItem2...");
                    mConvBeanList.add(0, mConvListBannerViewListItem);
                } else if (mConvBeanList.size() == 0) {
                    mConvBeanList.add(0, mConvListBannerViewListItem);
                }
            }
            notifyDataSetChanged();
        } else {
            Logg.i(TAG, "setConvListBanners null after filter invalid data");
            removeBannersItem();
        }
    }

    public void setDataList(List<IConvListItem> dataList) {
        mDataList = dataList;
        mConvBeanList.clear();
        Logg.i(TAG, "setDataList:" + (mDataList == null ? 0 : mDataList.size()));
        if (CollectionUtil.isNotEmpty(dataList)) {
            addSearchItem();
            addNewFilterListItem();
            if (mConvListBannerViewListItem.getPartialUIConfigInfo() != null && mConvListBannerViewListItem.getPartialUIConfigInfo().items != null && mConvListBannerViewListItem.getPartialUIConfigInfo().items.size() > 0) {
                mConvBeanList.add(mConvListBannerViewListItem);
            }
            mConvBeanList.addAll(dataList);
        } else {
            addSearchItem();
            addNewFilterListItem();
            if (mConvListBannerViewListItem.getPartialUIConfigInfo() != null && mConvListBannerViewListItem.getPartialUIConfigInfo().items != null && mConvListBannerViewListItem.getPartialUIConfigInfo().items.size() > 0) {
                mConvBeanList.add(mConvListBannerViewListItem);
            }
        }
        notifyDataSetChanged();
    }

    private void addSearchItem() {
        if (containSearch) {
            if (mSearchListView == null) {
                mSearchListView = new ConvListSearchViewListItem();
            }
            mConvBeanList.add(mSearchListView);
        }
    }

    private void addNewFilterListItem() {
        Logg.d(TAG, "filter switch:" + containFilter);
        if (!containFilter) return;
        if (mNewFilterListView == null) {
            mNewFilterListView = new ConvListNewFilterListItem(mFilterInfo, mFilterCallBack, mPluginContext, "ConvListNewFilterListItem");
        }
        mConvBeanList.add(mNewFilterListView);
    }

    public boolean isEmpty() {
        if (CollectionUtil.isEmpty(mConvBeanList)) {
            return true;
        } else return mConvBeanList.size() == 1 && !(mConvBeanList.get(0) instanceof ConvListConvBaseItem);
    }

    public void showEmpty(boolean isEmpty) {
        this.isEmptyFilter = isEmpty;
        showEmpty();
    }

    public void showEmpty() {
        mConvBeanList.clear();

        addSearchItem();
        addNewFilterListItem();
        if (mConvListBannerViewListItem.getPartialUIConfigInfo() != null && mConvListBannerViewListItem.getPartialUIConfigInfo().items != null && mConvListBannerViewListItem.getPartialUIConfigInfo().items.size() > 0) {
            mConvBeanList.add(mConvListBannerViewListItem);
        }
        mConvBeanList.add(isEmptyFilter ? new ConvListFilterEmptyListItem() : new ConvListEmptyViewListItem());
        notifyDataSetChanged();
    }

    public void resetFastUnreadConvPosition() {
        mCurFastUnreadConvPosition = -1;
    }

    public int getCurFastUnreadConvPosition() {
        return mCurFastUnreadConvPosition;
    }

    @Override
    public boolean notifyPositionEvent() {
        if (mCurFastUnreadConvPosition >= mConvBeanList.size()) {
            mCurFastUnreadConvPosition = -1;
        }

        int oldPosition = mCurFastUnreadConvPosition;
        mCurFastUnreadConvPosition = findNextUnReadPosition(mCurFastUnreadConvPosition);
        return mCurFastUnreadConvPosition != oldPosition;
    }

    private int findNextUnReadPosition(int position) {

        for (int i = position + 1; i < mConvBeanList.size(); ++i) {
            IConvListItem item = mConvBeanList.get(i);
            if (item.hasUnReadMsg()) {
                return i;
            }
        }

        for (int j = 0; j < position; ++j) {
            IConvListItem curItem = mConvBeanList.get(j);
            if (curItem.hasUnReadMsg()) {
                return j;
            }
        }

        return position;
    }


    public int getCurrentClickedPosition() {
        return mCurrentClickedPosition;
    }

    public void setCurrentClickedPosition(int currentClickedPosition) {
        mCurrentClickedPosition = currentClickedPosition;
        notifyDataSetChanged();
    }

    public void onStart(RecyclerView recyclerView) {
        clearExposureSet();
        notifyDataSetChanged();
        if (mConvListBannerViewListItem != null) {
            mConvListBannerViewListItem.setVisibleToUser(true);
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(1);
            if (viewHolder instanceof ConvListBannerViewListItem.BannerViewHolder && mConvListBannerViewListItem.getPartialUIConfigInfo() != null && mConvListBannerViewListItem.getPartialUIConfigInfo().items != null && mConvListBannerViewListItem.getPartialUIConfigInfo().items.size() > 1) {
                Logg.d(TAG, "onStart");
                ((ConvListBannerViewListItem.BannerViewHolder) viewHolder).bannerView.startPlay();
            }
        }
    }

    public void onStop(RecyclerView recyclerView) {
        if (mConvListBannerViewListItem != null) {
            mConvListBannerViewListItem.setVisibleToUser(false);
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(1);
            if (viewHolder instanceof ConvListBannerViewListItem.BannerViewHolder) {
                Logg.d(TAG, "onStop");
                ((ConvListBannerViewListItem.BannerViewHolder) viewHolder).bannerView.stopPlay();
            }
        }
    }
}
