/*
 * Backs a RecyclerView of attached audio files, seeded with one default bean that stays last
 * because new entries are inserted at the front. Binding branches on the bean's type. A type 1 row
 * sends taps to AddAudioClickCallback.addBtnClick, and any other row shows the uppercase file
 * extension and a delete button that removes that entry. getItemCount shows at most three rows.
 * For example, after three addItem calls the list holds four beans, but only the three files are
 * displayed. getDatasAudioUrlList collects every non-empty audioUrl, including entries beyond the
 * displayed three.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.AccuseAudioBean;

import java.util.ArrayList;
import java.util.List;

public class AccuseAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AccuseAudioAdapter";
    private final Context mContext;
    private final AddAudioClickCallback mAddAudioClickCallback;
    private final List<AccuseAudioBean> mDatas = new ArrayList<>();

    public AccuseAudioAdapter(Context context, AddAudioClickCallback addAudioClickCallback) {
        mContext = context;
        mAddAudioClickCallback = addAudioClickCallback;
        // Seed entry created before any file is added; every later addItem goes in front of it, so
        // it keeps the last index.
        mDatas.add(new AccuseAudioBean());
    }

    public void addItem(AccuseAudioBean item) {
        // Inserting at index 0 shifts every existing position by one, so the whole list is rebound
        // rather than a single insert being notified.
        mDatas.add(0, item);
        notifyDataSetChanged();
    }

    public List<AccuseAudioBean> getDatas() {
        return mDatas;
    }

    /**
     * Walks the full backing list, not just the rows getItemCount exposes, and skips beans whose
     * audioUrl is null or empty.
     */
    public List<String> getDatasAudioUrlList() {
        List<String> list = new ArrayList<>();
        for (AccuseAudioBean item : mDatas) {
            if (!TextUtils.isEmpty(item.audioUrl)) {
                list.add(item.audioUrl);
            }
        }
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_accuse_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final AccuseAudioBean item = getItem(position);
        if (item == null) {
            Logg.e(TAG, "getItem is null");
            return;
        }

        // The cast always holds because onCreateViewHolder builds an ImageItemHolder for every
        // view type.
        ImageItemHolder itemHolder = (ImageItemHolder) holder;
        // type 1 is the trailing "add file" entry
        if (item.type == 1) {
            itemHolder.mDeleteImageView.setVisibility(View.GONE);
            itemHolder.mSubHintTv.setVisibility(View.VISIBLE);
            itemHolder.mHintTv.setText(R.string.chatui_common_conv_accuse_upload_file);
            itemHolder.mIconImageView.setImageDrawable(
                    mContext.getResources().getDrawable(R.drawable.chatui_common_conv_accuse_upload_file));

            itemHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddAudioClickCallback != null) {
                        mAddAudioClickCallback.addBtnClick();
                    }
                }
            });
        } else {
            itemHolder.mDeleteImageView.setVisibility(View.VISIBLE);
            itemHolder.mSubHintTv.setVisibility(View.GONE);
            // Holders are recycled and a previous bind may have hidden the hint, so it is made
            // visible first and hidden again only when there is no extension.
            itemHolder.mHintTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.fileExtension)) {
                itemHolder.mHintTv.setText(item.fileExtension.toUpperCase());
            } else {
                itemHolder.mHintTv.setVisibility(View.GONE);
            }
            itemHolder.mIconImageView.setImageDrawable(
                    mContext.getResources().getDrawable(R.drawable.chatui_common_conv_accuse_icon_file));

            itemHolder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time rather than taken from the bound
                    // position, because later inserts or removals shift positions. A result of -1
                    // means the bean is already gone, for example after a double tap.
                    int index = mDatas.indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    mDatas.remove(index);
                    // Only the removed row is notified, so the rows after it animate up instead of
                    // the whole list rebinding.
                    notifyItemRemoved(index);
                }
            });
        }
    }

    public AccuseAudioBean getItem(int position) {
        // Positions at or past the end return null, which onBindViewHolder logs and skips;
        // negative positions are not checked.
        if (position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        // Caps visible rows at three: a size of 2 shows 2 rows, and a size of 5 shows 3.
        return mDatas.size() <= 3 ? mDatas.size() : 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on getItem returning non-null, which holds for every position below getItemCount.
        return getItem(position).type;
    }

    public static class ImageItemHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final ImageView mIconImageView;
        private final ImageView mDeleteImageView;
        private final TextView mHintTv;
        private final TextView mSubHintTv;

        public ImageItemHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.addAudioLayout);
            mIconImageView = itemView.findViewById(R.id.iconAudioView);
            mDeleteImageView = itemView.findViewById(R.id.deleteIconAudioView);
            mHintTv = itemView.findViewById(R.id.tv_hint);
            mSubHintTv = itemView.findViewById(R.id.tv_sub_hint);
        }
    }

    /**
     * Implemented by the host to start picking a file when the add row is tapped.
     */
    public interface AddAudioClickCallback {

        void addBtnClick();
    }
}
