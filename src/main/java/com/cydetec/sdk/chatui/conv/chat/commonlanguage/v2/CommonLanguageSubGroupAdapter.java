/*
 * Adapter for the horizontal strip of scene names under a phrase group, with one scene selected at
 * a time. Besides the scene names, it holds the phrase list last fetched for the group, so a scene
 * tap lets the fragment re-filter without a new request. The selection changes in setDatas or on a
 * tap. A tap reports the scene and the stored conversation id to the statistics dependency before
 * calling the listener.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonLanguageSubGroupAdapter extends RecyclerView.Adapter<CommonLanguageSubGroupAdapter.ViewHolder> {

    private static final String TAG = "CommonLanguageSubGroupAdapter";
    private Context mContext;
    private List<String> mDatas = new ArrayList<>();
    private long mConvId;
    private SubGroupItemClickListener mGroupItemClickListener;

    /**
     * Phrases of the current group as last handed over by the fragment; getCommonLanguageItems
     * returns this live list, not a copy.
     */
    private List<CommonLanguageItem> mCommonLanguageItems = new ArrayList<>();

    /**
     * Null until the first non-empty setDatas or a tap; it is kept across setDatas calls with an
     * empty list.
     */
    private String mSelectedSceneId;

    public CommonLanguageSubGroupAdapter(Context context,
            SubGroupItemClickListener listener) {
        mContext = context;
        mGroupItemClickListener = listener;
    }

    public void setConvId(long mConvId) {
        this.mConvId = mConvId;
    }

    /**
     * A null list changes nothing. The given id stays selected if the list contains it, otherwise
     * the first entry is chosen; an empty list clears the strip but keeps the old selection.
     * Example: datas [a, b] with id b selects b, and with id c selects a.
     */
    public void setDatas(List<String> datas, String newSetCheckId) {
        if (datas == null) {
            return;
        }
        if (newSetCheckId!=null && datas.contains(newSetCheckId)) {
            mSelectedSceneId = newSetCheckId;
        } else if (datas.size() > 0) {
            mSelectedSceneId = datas.get(0);
        }
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.chatui_phrase_sub_group_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String item = mDatas.get(position);
        holder.mContentTv.setText(StringUtil.trim(item));
        // The selected scene gets green text and a faint green stroke at alpha 0.08; the others
        // get dark text and a fully opaque normal stroke.
        if (TextUtils.equals(item, mSelectedSceneId)) {
            holder.mContentTv.setTextColor(mContext.getResources().getColor(R.color.chatui_link_text_color_green));
            holder.mContentTv.setFill(true);
            holder.mContentTv.setStrokeColor(mContext.getResources().getColor(R.color.chatui_link_text_color_green));
            holder.mContentTv.setStrokeAlpha(0.08f);
        } else {
            holder.mContentTv.setTextColor(mContext.getResources().getColor(R.color.chatui_black_222222_text));
            holder.mContentTv.setFill(true);
            holder.mContentTv.setStrokeColor(mContext.getResources().getColor(R.color.chatui_new_filter_sub_normal_bg_color));
            holder.mContentTv.setStrokeAlpha(1f);
        }

        holder.mContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs because the fragment's filter
                // reads getSelectedSceneId; notifyDataSetChanged then redraws every chip's
                // highlight.
                mSelectedSceneId = item;
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseSubGroupItemClicked(item, mConvId);
                if (mGroupItemClickListener != null) {
                    mGroupItemClickListener.onSubGroupItemClick(v, item);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final RoundLinearLayout mContentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentTv = ViewHelper.findView(itemView, R.id.chatui_tv_quick_function);
        }
    }

    public interface SubGroupItemClickListener {

        void onSubGroupItemClick(View view, String sceneId);
    }

    public String getSelectedSceneId() {
        return mSelectedSceneId;
    }

    /**
     * Replaces the cache instead of appending; null or empty input just empties it.
     */
    public void addCommonLanguageItems(List<CommonLanguageItem> items) {
        mCommonLanguageItems.clear();
        if (items != null && items.size() > 0) {
            mCommonLanguageItems.addAll(items);
        }
    }

    public List<CommonLanguageItem> getCommonLanguageItems() {
        return mCommonLanguageItems;
    }
}
