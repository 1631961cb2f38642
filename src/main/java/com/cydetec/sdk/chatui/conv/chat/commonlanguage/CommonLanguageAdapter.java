/*
 * RecyclerView adapter for a phrase list with two view types. Normal phrase rows use type 0. An
 * item with neither id nor phrase is type 1 and is drawn with the SDK's no-data view; clear()
 * inserts exactly one such item so the list shows its empty state. Tapping a phrase's text passes
 * it to the interaction callback. In V2 mode the tap is first reported to statistics along with
 * the conversation id and scene set through the setters.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CommonLanguageItem> mDatas = new ArrayList<>();

    private CommonLanguageInteractions mCommonLanguageInteractions;

    /**
     * Applied to the text view only when mIsV2 is true; otherwise the layout's own line limit
     * stays.
     */
    private int mMaxLines = 1;
    private boolean mIsV2 = false;
    private long mConvId;
    private String mSelectedScene;

    public CommonLanguageAdapter(Context context, CommonLanguageInteractions phraseInteractions) {
        this(context, 1, false, phraseInteractions);
    }

    public CommonLanguageAdapter(Context context,
                                  int maxLines,
                                  boolean isV2,
                                  CommonLanguageInteractions phraseInteractions) {
        mContext = context;
        mCommonLanguageInteractions = phraseInteractions;
        mMaxLines = maxLines;
        mIsV2 = isV2;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the items are copied into the
     * adapter's own list, so later changes to the caller's list object are not seen.
     */
    public void setDatas(List<CommonLanguageItem> phraseItems) {
        if (phraseItems == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(phraseItems);
        notifyDataSetChanged();
    }

    /**
     * Leaves a single blank item rather than an empty list; getItemViewType maps it to type 1, the
     * no-data view.
     */
    public void clear() {
        mDatas.clear();
        mDatas.add(new CommonLanguageItem());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 gets the normal phrase row.
        if (viewType != 1) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_common_language, parent, false);
            return new CommonLanguageAdapter.ViewHolder(itemView);
        }

        View inflate = ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(parent.getContext(), parent, false, 4);
        return new CommonLanguageAdapter.EmptyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CommonLanguageItem item = mDatas.get(position);
        if (holder instanceof CommonLanguageAdapter.ViewHolder) {
            final CommonLanguageAdapter.ViewHolder viewHolder = (CommonLanguageAdapter.ViewHolder) holder;
            if (item.is_new) {
                viewHolder.mNewIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mNewIcon.setVisibility(View.GONE);
            }
            viewHolder.mContentTv.setText(StringUtil.trim(item.phrase));
            // Only V2 overrides the line limit, which is why the constructor's maxLines has no
            // effect when isV2 is false.
            if (mIsV2) {
                viewHolder.mContentTv.setMaxLines(mMaxLines);
            }
            // A new listener is set on each bind. getAdapterPosition is read at click time, so it
            // reflects the row's current position rather than the one at bind time.
            viewHolder.mContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsV2) {
                        // The position is reported as a string. mConvId and mSelectedScene are
                        // whatever the setters last stored; they are 0 and null if never set.
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseItemClicked(
                                String.valueOf(viewHolder.getAdapterPosition()), item.phrase, item.rid, mConvId, mSelectedScene);
                    }
                    if (mCommonLanguageInteractions != null) {
                        mCommonLanguageInteractions.onCommonLanguageItemClick(item, viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        CommonLanguageItem item = mDatas.get(position);
        // Both fields must be empty for the placeholder. An item with empty id and empty phrase is
        // type 1; an item with empty id but phrase "hi" is still a normal row.
        if (TextUtils.isEmpty(item.id) && TextUtils.isEmpty(item.phrase)) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Used only by the V2 click statistics.
     */
    public void setConvId(long convId) {
        this.mConvId = convId;
    }

    public void setSelectedScene(String selectedScene) {
        this.mSelectedScene = selectedScene;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mContentTv;
        public final ImageView mNewIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentTv = (TextView) ViewHelper.findView(itemView, R.id.tv_content);
            mNewIcon = (ImageView) ViewHelper.findView(itemView, R.id.phrase_item_new);
        }
    }

    /**
     * Needs no binding: onBindViewHolder skips everything for holders that are not ViewHolder.
     */
    protected static class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
