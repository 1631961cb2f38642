/*
 * Creates view holders for five top bar layouts keyed by the items' view type, then delegates
 * binding to the item at each wrapped position. Each item's appearance is reported once per
 * adapter instance; the keys in mExploreSet persist across setDatas calls.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;

import java.util.HashSet;
import java.util.Set;

public class TopBarBannerAdapter extends QuickAdapter<TopBarBaseItem> {
    private static final String TAG = "TopBarBannerAdapter";

    private Context mActivityContext;
    private Set<String> mExploreSet = new HashSet<>();

    public TopBarBannerAdapter(Context context) {
        mExploreSet.clear();
        mActivityContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0 to 4 must match what the item classes return from getItemType
        // (TopBarFourItem returns 4). Any other value logs and throws.
        switch (viewType) {
            case 0:
                return TopBarZeroItem.onCreateViewHolder(parent, mActivityContext);
            case 1:
                return TopBarOneItem.onCreateViewHolder(parent);
            case 2:
                return TopBarTwoItem.onCreateViewHolder(parent);
            case 3:
                return TopBarThreeItem.onCreateViewHolder(parent);
            case 4:
                return TopBarFourItem.onCreateViewHolder(parent);
            default:
                Logg.e(TAG, "unknown viewType = %d", viewType);
                throw new AssertionError("unknown viewType = " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no data nothing is bound. getItemViewType returns 1 in that case, so a holder can
        // still be created without touching the list.
        if (mDatas.size() == 0) {
            Logg.e(TAG, "empty datas");
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.size() == 0) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void convert(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        mDatas.get(position % mDatas.size()).convert(holder, item, position);
        if (item == null || item.mItem == null) {
            return;
        }
        // The key is the item id, prefixed by the conversation id when a convBean exists, so the
        // same item in two conversations is reported separately.
        String key = item.mItem.id;
        if (item.mItem.convBean != null) {
            key = item.mItem.convBean.convId + item.mItem.id;
        }
        if (!mExploreSet.contains(key)) {
            mExploreSet.add(key);
            mDatas.get(position % mDatas.size()).explore(holder, item, position);
        }
    }

}
