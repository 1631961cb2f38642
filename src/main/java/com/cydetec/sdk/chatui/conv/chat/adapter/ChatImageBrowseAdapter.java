/*
 * Gives a ViewPager one full-size ImageView per entry of the list, built when the pager asks for
 * that page and removed when it drops it.
 */
package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.photoview.PhotoViewAttacher;

import java.util.List;

/**
 * The pages of a picture browser: one picture (url or local path) each; a tap and a long press
 * are passed on.
 */
public class ChatImageBrowseAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mImages;
    private final PhotoViewAttacher.OnViewTapListener mTapListener;
    private final View.OnLongClickListener mLongClickListener;

    public ChatImageBrowseAdapter(Context context, List<String> images, PhotoViewAttacher.OnViewTapListener tapListener,
                                  View.OnLongClickListener longClickListener) {
        mContext = context;
        // The list is kept by reference, so the count follows it, but the pager must still be told
        // of changes through notifyDataSetChanged.
        mImages = images;
        mTapListener = tapListener;
        mLongClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A plain click stands in for the photo-view tap: the listener gets the view with zero
        // coordinates, not the touch point.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTapListener != null) {
                    mTapListener.onViewTap(v, 0, 0);
                }
            }
        });
        imageView.setOnLongClickListener(mLongClickListener);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Loading starts after the view is attached; placeholders show while loading and on
        // failure.
        CydetecImageLoader.loadFitCenter(mContext, mImages.get(position), UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view itself, so it is removed directly.
        container.removeView((View) object);
    }
}
