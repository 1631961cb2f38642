/*
 * Shows a flat list of search-recommendation entries in which first-level items act as
 * non-clickable section titles and the other items act as clickable links. The view type picks the
 * layout, and binding sets the text, colour and click handling from each item's isFirstLevel flag.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.net.response.SearchDiscoverBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchDiscoverAdapter extends RecyclerView.Adapter<SearchDiscoverAdapter.ViewHolder> {

    private List<SearchDiscoverBean.SearchBarConfigItem> mDatas =  new ArrayList<>();

    /**
     * Null or empty input is ignored and the previous items stay on screen; any other list
     * replaces the current items in full and redraws.
     */
    public void setDatas(List<SearchDiscoverBean.SearchBarConfigItem> dataList){
        if(dataList == null || dataList.isEmpty()){
            return;
        }
        mDatas.clear();
        mDatas.addAll(dataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for first-level items; both layouts must contain the
        // text view id that ViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.chatui_search_discover_title_item : R.layout.chatui_search_discover_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SearchDiscoverBean.SearchBarConfigItem searchBarConfigItem = mDatas.get(position);
        holder.mItemTextView.setText(searchBarConfigItem.second_title);
        if(searchBarConfigItem.isFirstLevel){
            // Title rows get no click handler and the darker colour.
            holder.mItemTextView.setOnClickListener(null);
            holder.mItemTextView.setTextColor(holder.mItemTextView.getContext().getResources().getColor(R.color.chatui_new_mid_black));
        }else{
            holder.mItemTextView.setTextColor(holder.mItemTextView.getContext().getResources().getColor(R.color.chatui_new_light_black));
            holder.mItemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click first reports the item's second_title to the statistics dependency,
                    // then opens its url through the scheme handler, with the view's context
                    // passed for both context arguments.
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onSearchRecommendItemClickEvent(searchBarConfigItem.second_title);
                    SchemeUtil.handUrlSchemeClick(v.getContext(),v.getContext(),searchBarConfigItem.url);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    @Override
    public int getItemViewType(int position) {
        // 1 marks a first-level title row and 2 marks every other row; onCreateViewHolder maps
        // only 1 to the title layout.
        if(mDatas.get(position).isFirstLevel){
            return 1;
        }
        return 2;
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mItemTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemTextView = (TextView) itemView.findViewById(R.id.chatui_search_discover_item_textview);
        }
    }
}
