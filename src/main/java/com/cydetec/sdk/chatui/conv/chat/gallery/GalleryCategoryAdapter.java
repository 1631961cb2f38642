/*
 * Backs the album list with a copy of the folders it is given through call, so an Rx stream can
 * feed it directly. Each row shows the folder name and how many items the folder holds. The row's
 * selected state shows whether the folder is checked. Taps go to the listener, and after the
 * caller moves the check from one folder to another, updateItem redraws just those two rows.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The gallery's albums: name, count and which one is shown.
 */
public class GalleryCategoryAdapter extends RecyclerView.Adapter<GalleryCategoryAdapter.ViewHolder> implements Action1<List<FolderEntity>> {
    private final Context mContext;
    private final List<FolderEntity> mFolders = new ArrayList<>();
    private OnItemClickListener<FolderEntity> mListener;

    public GalleryCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<FolderEntity> listener) {
        mListener = listener;
    }

    @Override
    public void call(List<FolderEntity> folders) {
        mFolders.clear();
        if (folders != null) {
            // A null list clears the rows rather than failing.
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    public void updateItem(FolderEntity oldFolder, FolderEntity newFolder) {
        // This only redraws rows, so the caller must already have changed the checked flags on the
        // folder objects. Both folders are found with indexOf, so they must equal entries of the
        // list.
        notifyItemChanged(mFolders.indexOf(oldFolder));
        notifyItemChanged(mFolders.indexOf(newFolder));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_gallery_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final FolderEntity folder = mFolders.get(position);
        holder.mName.setText(folder.getFolderName());
        // A folder with no item list counts as 0.
        holder.mCount.setText(String.valueOf(folder.getImageEntities() == null ? 0 : folder.getImageEntities().size()));
        // The folder's checked flag is drawn as the row's selected state.
        holder.itemView.setSelected(folder.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition(), folder, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final TextView mCount;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_category_name);
            mCount = itemView.findViewById(R.id.tv_category_count);
        }
    }
}
