/*
 * Backs a grid of images picked for a mass send, followed by an add entry created in the
 * constructor. New images are inserted at index 0, so the constructor's entry stays last. Each
 * entry's type picks its layout: type 1 is the add button and any other type is an image with a
 * delete icon. Every add or delete calls itemDataCallback and then redraws the whole grid. The
 * getters return only the entries whose imageUrl is not empty, either as URLs, as new ImageMsgBean
 * objects or as the entries themselves.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.adapter;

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
import com.cydetec.sdk.chatui.component.contacts.bean.MassSendingImageBean;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;

import java.util.ArrayList;
import java.util.List;

public class MassSendingSelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MassSendingSelectedImageAdapter";
    /**
     * Holds the picked images plus the entry added at construction, which stays at the end because
     * additions go to the front.
     */
    private final List<MassSendingImageBean> mDatas = new ArrayList<>();
    private final Context mContext;
    private final AddImageClickCallback mAddImageClickCallback;

    public MassSendingSelectedImageAdapter(Context context, AddImageClickCallback addAccuseImageClick) {
        mContext = context;
        mAddImageClickCallback = addAccuseImageClick;
        mDatas.add(new MassSendingImageBean());
    }

    public void addItem(MassSendingImageBean item) {
        // Inserting at the front puts the newest pick first and leaves the add entry last.
        mDatas.add(0, item);
        if (mAddImageClickCallback != null) {
            mAddImageClickCallback.itemDataCallback();
        }
        notifyDataSetChanged();
    }

    public void addItems(List<MassSendingImageBean> items) {
        // The whole batch goes to the front in the given order, ahead of the entries already in
        // the list.
        mDatas.addAll(0, items);
        if (mAddImageClickCallback != null) {
            mAddImageClickCallback.itemDataCallback();
        }
        notifyDataSetChanged();
    }

    public List<MassSendingImageBean> getDatas() {
        return mDatas;
    }

    /**
     * Entries whose imageUrl is null or empty are skipped, so the list keeps only entries that
     * have a URL, in display order.
     */
    public List<String> getDatasImageUrlList() {
        List<String> datas = new ArrayList<>();
        for (MassSendingImageBean bean : mDatas) {
            if (!TextUtils.isEmpty(bean.imageUrl)) {
                datas.add(bean.imageUrl);
            }
        }
        return datas;
    }

    /**
     * Builds a new ImageMsgBean for each entry that has a URL, using imageUrl as original and
     * copying the thumbnail.
     */
    public List<ImageMsgBean> getImageMsgBeanList() {
        List<ImageMsgBean> datas = new ArrayList<>();
        for (MassSendingImageBean bean : mDatas) {
            if (TextUtils.isEmpty(bean.imageUrl)) {
                continue;
            }
            ImageMsgBean imageMsgBean = new ImageMsgBean();
            imageMsgBean.original = bean.imageUrl;
            imageMsgBean.thumbnail = bean.thumbnail;
            datas.add(imageMsgBean);
        }
        return datas;
    }

    /**
     * Returns the same bean objects that the adapter holds, filtered to those with a URL, in a new
     * list.
     */
    public List<MassSendingImageBean> getMassSendingImageBeanList() {
        List<MassSendingImageBean> datas = new ArrayList<>();
        for (MassSendingImageBean bean : mDatas) {
            if (TextUtils.isEmpty(bean.imageUrl)) {
                continue;
            }
            datas.add(bean);
        }
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from the bean's type, so 1 selects the add-button layout and any
        // other value selects the image layout.
        if (viewType == 1) {
            return new AddItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_accuse_add, parent, false));
        }
        return new ImageItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_accuse_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MassSendingImageBean item = getItem(position);
        if (item == null) {
            Logg.e(TAG, "getItem is null");
            return;
        }
        // The same type test as onCreateViewHolder, so each cast below matches the holder that was
        // created.
        if (item.type == 1) {
            ((AddItemHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddImageClickCallback != null) {
                        mAddImageClickCallback.addBtnClick();
                    }
                }
            });
        } else {
            final ImageItemHolder itemHolder = (ImageItemHolder) holder;
            itemHolder.mDeleateImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the bean captured at bind time by object rather than by index, then
                    // notifies the callback and redraws.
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
                        // Passes the position from bind time to the callback.
                        mAddImageClickCallback.toFullModeClick(position);
                    }
                }
            });
            // The thumbnail comes from the local imagePath, not imageUrl; the same placeholder is
            // shown while loading and on error.
            CydetecImageLoader.loadCenterCrop(itemHolder.mAccuseImageView.getContext(),
                    item.imagePath, R.drawable.chatui_chat_image_loading_placeholder,
                    R.drawable.chatui_chat_image_loading_placeholder, itemHolder.mAccuseImageView);
        }
    }

    public MassSendingImageBean getItem(int pos) {
        if (pos >= mDatas.size()) {
            return null;
        }
        return mDatas.get(pos);
    }

    @Override
    public int getItemCount() {
        // At most 9 rows are shown: with 10 entries, positions 0 to 8 appear and the last entry,
        // the add entry if it is still there, is not shown.
        return mDatas.size() <= 9 ? mDatas.size() : 9;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * Holder for the add button; clicks are taken by the addImageLayout view inside the row.
     */
    public static class AddItemHolder extends RecyclerView.ViewHolder {
        private final View mRootView;

        public AddItemHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.addImageLayout);
        }
    }

    /**
     * Holder for a picked image: accuseImageView opens full mode and deleteIconAudioView removes
     * the entry.
     */
    public static class ImageItemHolder extends RecyclerView.ViewHolder {
        private final ImageView mAccuseImageView;
        private final ImageView mDeleateImageView;

        public ImageItemHolder(@NonNull View itemView) {
            super(itemView);
            mAccuseImageView = itemView.findViewById(R.id.accuseImageView);
            mDeleateImageView = itemView.findViewById(R.id.deleteIconAudioView);
        }
    }

    /**
     * Callbacks to the host: itemDataCallback runs after each add or delete, before the grid is
     * redrawn.
     */
    public interface AddImageClickCallback {
        void addBtnClick();

        void toFullModeClick(int position);

        void itemDataCallback();
    }
}
