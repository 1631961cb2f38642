/*
 * Backs a RecyclerView grid of images attached to a report, seeded with one default bean that
 * stays last because addItem inserts at the front. View type 1 creates a separate add-tile layout
 * whose tap calls addBtnClick. Other rows load the image from imagePath and offer delete and
 * full-screen actions. itemDataCallback fires after each add and each delete, so the host can
 * react to the changed list. getItemCount shows at most nine rows. For example, with nine images
 * the list holds ten beans and only the images are shown.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.AccuseImageBean;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AccuseImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AccuseImageAdapter";
    private final Context mContext;
    private final AddImageClickCallback mAddImageClickCallback;
    private final List<AccuseImageBean> mDatas = new ArrayList<>();

    public AccuseImageAdapter(Context context, AddImageClickCallback addImageClickCallback) {
        mContext = context;
        mAddImageClickCallback = addImageClickCallback;
        // Seed entry created before any image is added; inserting at index 0 keeps it at the last
        // index.
        mDatas.add(new AccuseImageBean());
    }

    public void addItem(AccuseImageBean item) {
        mDatas.add(0, item);
        if (mAddImageClickCallback != null) {
            // Fires before the rebind so the host sees the list already holding the new item.
            mAddImageClickCallback.itemDataCallback();
        }
        notifyDataSetChanged();
    }

    public List<AccuseImageBean> getDatas() {
        return mDatas;
    }

    /**
     * Reads the full backing list, including beans past the nine displayed rows, and keeps only
     * non-empty imageUrl values.
     */
    public List<String> getDatasImageUrlList() {
        List<String> list = new ArrayList<>();
        for (AccuseImageBean item : mDatas) {
            if (!TextUtils.isEmpty(item.imageUrl)) {
                list.add(item.imageUrl);
            }
        }
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is the "add image" entry
        if (viewType == 1) {
            return new AddItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_accuse_add, parent, false));
        }
        return new ImageItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_accuse_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final AccuseImageBean item = getItem(position);
        if (item == null) {
            Logg.e(TAG, "getItem is null");
            return;
        }

        if (item.type == 1) {
            AddItemHolder itemHolder = (AddItemHolder) holder;
            itemHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddImageClickCallback != null) {
                        mAddImageClickCallback.addBtnClick();
                    }
                }
            });
        } else {
            ImageItemHolder itemHolder = (ImageItemHolder) holder;
            itemHolder.mDeleateImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by object rather than by position, so a shifted position cannot
                    // delete the wrong bean. A full rebind follows so that every listener's
                    // captured position is refreshed.
                    mDatas.remove(item);
                    if (mAddImageClickCallback != null) {
                        mAddImageClickCallback.itemDataCallback();
                    }
                    notifyDataSetChanged();
                }
            });
            itemHolder.mAccuseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddImageClickCallback != null) {
                        // Passes the position captured at bind time. It stays current because
                        // every add and delete rebinds all rows.
                        mAddImageClickCallback.toFullModeClick(position);
                    }
                }
            });

            // The same placeholder drawable is passed for both drawable arguments while imagePath
            // loads, center-cropped into the tile.
            CydetecImageLoader.loadCenterCrop(itemHolder.mAccuseImageView.getContext(),
                    item.imagePath, R.drawable.chatui_chat_image_loading_placeholder,
                    R.drawable.chatui_chat_image_loading_placeholder, itemHolder.mAccuseImageView);
        }
    }

    public AccuseImageBean getItem(int position) {
        if (position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        // Caps visible rows at nine: a size of 4 shows 4 rows, and a size of 12 shows 9.
        return mDatas.size() <= 9 ? mDatas.size() : 9;
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes getItem is non-null, which holds for positions below getItemCount.
        return getItem(position).type;
    }

    public static class ImageItemHolder extends RecyclerView.ViewHolder {
        private final ImageView mAccuseImageView;
        private final ImageView mDeleateImageView;

        public ImageItemHolder(View itemView) {
            super(itemView);
            mAccuseImageView = itemView.findViewById(R.id.accuseImageView);
            mDeleateImageView = itemView.findViewById(R.id.deleteIconAudioView);
        }
    }

    public interface AddImageClickCallback {

        void addBtnClick();

        /**
         * Called after the list changes through addItem or a delete tap.
         */
        void itemDataCallback();

        /**
         * Receives the adapter position of the tapped image.
         */
        void toFullModeClick(int clickIndex);
    }

    public static class AddItemHolder extends RecyclerView.ViewHolder {
        private final View mRootView;

        public AddItemHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.addImageLayout);
        }
    }
}
