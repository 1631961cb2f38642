// Replaces the common UI library's AlbumFragment (outside library): a grid of the device's images from MediaStore to pick from.
package com.cydetec.common.ui.gallery.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonTitleBar;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.prirevio.apartment.saas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends Fragment {
    private static final int COLUMNS = 4;

    private int mMaxCount;
    private CommonTitleBar mTitleBar;
    private OnSelectListener mSelectListener;
    private final List<String> mImages = new ArrayList<>();
    private final List<String> mSelected = new ArrayList<>();
    private BaseAdapter mAdapter;

    public static AlbumFragment newInstance(int maxCount, boolean immersive, CommonTitleBar titleBar) {
        AlbumFragment fragment = new AlbumFragment();
        fragment.mMaxCount = maxCount;
        fragment.mTitleBar = titleBar;
        return fragment;
    }

    public void setSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(COLUMNS);
        int gap = DensityUtil.dip2px(inflater.getContext(), 2);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setBackgroundColor(Color.BLACK);
        if (mTitleBar != null) {
            mTitleBar.setTitle(getString(R.string.common_ui_album_title));
        }
        final int cell = (getResources().getDisplayMetrics().widthPixels - gap * (COLUMNS - 1)) / COLUMNS;
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public Object getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout item = (FrameLayout) convertView;
                if (item == null) {
                    item = new FrameLayout(parent.getContext());
                    item.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    ImageView image = new ImageView(parent.getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    item.addView(image, new FrameLayout.LayoutParams(cell, cell));
                    TextView mark = new TextView(parent.getContext());
                    mark.setGravity(Gravity.CENTER);
                    mark.setTextColor(Color.WHITE);
                    int size = DensityUtil.dip2px(parent.getContext(), 24);
                    item.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
                }
                String path = mImages.get(position);
                Glide.with(AlbumFragment.this).load(new File(path)).into((ImageView) item.getChildAt(0));
                TextView mark = (TextView) item.getChildAt(1);
                int order = mSelected.indexOf(path);
                // selected: green badge with its order; not selected: a grey empty badge
                mark.setText(order >= 0 ? String.valueOf(order + 1) : "");
                mark.setBackgroundColor(order >= 0 ? 0xFF22AA55 : 0x88888888);
                return item;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mImages.get(position)));
        loadImages(grid);
        return grid;
    }

    private void toggle(String path) {
        if (mSelected.remove(path)) {
            // unselected
        } else if (mSelected.size() >= mMaxCount) {
            ToastUtil.toast(getContext(), getString(R.string.common_ui_select_limit, mMaxCount));
            return;
        } else {
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        if (mSelectListener != null) {
            mSelectListener.onSelectChange(mSelected.size());
        }
    }

    /** Newest images first, read off the main thread. */
    private void loadImages(final View view) {
        final android.content.ContentResolver resolver = requireContext().getContentResolver();
        LJThreadPool.post(() -> {
            final List<String> paths = new ArrayList<>();
            try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
            } catch (RuntimeException e) {
                // no permission or no media provider: an empty album
            }
            view.post(() -> {
                mImages.clear();
                mImages.addAll(paths);
                mAdapter.notifyDataSetChanged();
            });
        });
    }

    /** True when the album used the back press itself; it has no inner pages, so never. */
    public boolean onBackPress() {
        return false;
    }

    /** Hands the picked paths, in picking order, to the listener. */
    public void backWithResult() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(new ArrayList<>(mSelected));
        }
    }

    /** Drops the picks and leaves the page. */
    public void backWithoutResult() {
        mSelected.clear();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public interface OnSelectListener {
        void onSelect(List<String> selectList);

        void onSelectChange(int selectCount);
    }
}
