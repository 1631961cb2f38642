/*
 * Backs the gallery grid with a list of media items that it owns and replaces as a whole. New
 * folder contents arrive through call, which lets an RxJava stream feed the adapter directly, and
 * single selection changes come through updateItem. Each bind loads a center-cropped thumbnail and
 * shows the selection mark, except when opened from the emoticon manager. For items of type 1 (the
 * videos GalleryUseCase loads) it also shows the length as minutes and seconds. Taps go to the
 * listener set by setOnItemClickListener.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The gallery's grid: thumbnails with their selection mark (and a video's length).
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> implements Action1<List<ImageItem>> {
    private final Context mContext;
    private final int mFrom;
    /**
     * A copy of the items handed to call, so later changes to the caller's list do not reach the
     * grid without a new call.
     */
    private final List<ImageItem> mItems = new ArrayList<>();
    private OnItemClickListener<ImageItem> mListener;

    public GalleryAdapter(Context context, int from) {
        mContext = context;
        mFrom = from;
    }

    public void setOnItemClickListener(OnItemClickListener<ImageItem> listener) {
        mListener = listener;
    }

    /** Shows another folder's items. */
    @Override
    public void call(List<ImageItem> items) {
        mItems.clear();
        // Null is treated as an empty folder and clears the grid.
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void updateItem(ImageItem item, boolean selected) {
        // The lookup uses ImageItem.equals, so the item passed in must equal one in the list.
        // Unknown items are ignored and nothing is redrawn.
        int position = mItems.indexOf(item);
        if (position >= 0) {
            mItems.get(position).setSelected(selected);
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ImageItem item = mItems.get(position);
        CydetecImageLoader.loadCenterCrop(mContext, item.getImagePath(), UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), holder.mImage);
        holder.mSelected.setVisibility(mFrom == GalleryActivity.FROM_EMOTION_MANAGE_ACTIVITY ? View.GONE : View.VISIBLE);
        holder.mSelected.setSelected(item.isSelected());
        if (item.getType() == 1) {
            holder.mDuration.setVisibility(View.VISIBLE);
            // Duration is in milliseconds and is cut to whole seconds. For example, 125500 ms
            // gives 125 s and shows "2:05".
            long seconds = item.getDuration() / 1000;
            holder.mDuration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        } else {
            holder.mDuration.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after rows are inserted or moved. It can be NO_POSITION while
                    // the row is being removed.
                    mListener.onItemClick(holder.getAdapterPosition(), item, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final View mSelected;
        final TextView mDuration;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_gallery_image);
            mSelected = itemView.findViewById(R.id.iv_gallery_selected);
            mDuration = itemView.findViewById(R.id.tv_gallery_duration);
        }
    }
}
