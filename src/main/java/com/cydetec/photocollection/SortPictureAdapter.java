/*
 * Feeds the sort page's RecyclerView from a PictureEntity list it shares with the caller. Rows are
 * chosen by position: indexes below the list size are pictures, the next index is the add button
 * when editable, and the last one is the count line. In status 100 a touch-down hands the cell to
 * OnStartDragListener, and ItemTouchHelperCallback then calls onItemMove. In status 101 taps
 * toggle positions in a delete set, and each toggle is reported through OnItemClickListener.
 */
package com.cydetec.photocollection;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sort page's grid: the pictures, then the add button when editable, then a full-width line
 * with the count. Status 100 sorts (drag), 101 selects for deletion, 102 shows.
 */
public class SortPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Assigned without a copy, so the caller and this adapter see the same reorders.
     */
    public List<PictureEntity> mBitmapUrlList;
    private final OnStartDragListener mDragListener;
    private final OnItemClickListener mItemClickListener;
    private final int mPictureWidth;
    private final boolean mIsEditable;
    private final String mTitle;
    /**
     * Holds list positions, not entities, so each entry refers to whatever picture sits at that
     * index.
     */
    private final Set<Integer> mDeleteItemSet = new HashSet<>();
    private int mCurrentStatus = 102;

    public SortPictureAdapter(OnStartDragListener dragListener, OnItemClickListener itemClickListener,
                              RecyclerView recyclerView, List<PictureEntity> bitmapUrlList, int pictureWidth,
                              boolean isEditable, String title, boolean singleChoice) {
        mDragListener = dragListener;
        mItemClickListener = itemClickListener;
        mBitmapUrlList = bitmapUrlList;
        mPictureWidth = pictureWidth;
        mIsEditable = isEditable;
        mTitle = title;
    }

    public void setCurrentStatus(int status) {
        mCurrentStatus = status;
        // Leaving delete mode drops every selection, so re-entering it starts empty.
        if (status != 101) {
            mDeleteItemSet.clear();
        }
        notifyDataSetChanged();
    }

    public Set<Integer> getDeleteItemSet() {
        return mDeleteItemSet;
    }

    public void clearDeleteItemList() {
        mDeleteItemSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Selects every picture for deletion.
     */
    public void deleteAll() {
        for (int i = 0; i < mBitmapUrlList.size(); i++) {
            mDeleteItemSet.add(i);
        }
        notifyDataSetChanged();
        // Reports a single selection for the last index rather than one per picture.
        mItemClickListener.clickDeleteButton(mBitmapUrlList.size() - 1, true);
    }

    boolean isPicture(int position) {
        // Only list indexes count, so the add button and the count line fall outside.
        return position >= 0 && position < mBitmapUrlList.size();
    }

    boolean onItemMove(int from, int to) {
        if (!isPicture(from) || !isPicture(to)) {
            return false;
        }
        // Adjacent swaps shift every picture in between by one place. Moving 0 to 3 in A B C D
        // gives B C D A, where a single swap would give D B C A.
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            Collections.swap(mBitmapUrlList, i, i + step);
        }
        // This must follow the list change so RecyclerView animates the order the list now holds.
        notifyItemMoved(from, to);
        return true;
    }

    @Override
    public int getItemCount() {
        int size = mBitmapUrlList.size();
        if (!mIsEditable) {
            // Read-only: the pictures plus the count line, so 3 pictures give 4 rows.
            return size + 1;
        }
        // Editable: 3 pictures give 5 rows, adding the add button and the count line. An empty
        // list gives a single row, the add button, with no count line.
        return size == 0 ? 1 : size + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int size = mBitmapUrlList.size();
        if (position < size) {
            return TYPE_PICTURE;
        }
        // With 3 pictures and editable, position 3 is the add button and 4 is the count line.
        // Read-only, position 3 is the count line.
        return mIsEditable && position == size ? TYPE_ADD : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.WHITE);
            // The count line spans the grid and is a third of a cell tall.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPictureWidth / 3));
            view = footer;
        } else {
            FrameLayout item = new FrameLayout(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(mPictureWidth, mPictureWidth));
            if (viewType == TYPE_PICTURE) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Child 0 is the picture and child 1 is the corner badge, and onBindViewHolder
                // finds them by these indexes.
                item.addView(image, new FrameLayout.LayoutParams(mPictureWidth, mPictureWidth));
                TextView mark = new TextView(parent.getContext());
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                int size = mPictureWidth / 5;
                item.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            } else {
                TextView add = new TextView(parent.getContext());
                add.setGravity(Gravity.CENTER);
                add.setText("+");
                add.setTextSize(32);
                add.setTextColor(Color.WHITE);
                add.setBackgroundColor(0xFF555555);
                item.addView(add, new FrameLayout.LayoutParams(mPictureWidth, mPictureWidth));
            }
            view = item;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(holder.itemView.getContext().getString(
                    R.string.lib_photo_picture_count, mTitle, mBitmapUrlList.size()));
            return;
        }
        if (type == TYPE_ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.clickAddButton(v, holder.getAdapterPosition());
                }
            });
            return;
        }
        FrameLayout item = (FrameLayout) holder.itemView;
        PictureEntity entity = mBitmapUrlList.get(position);
        // A local path wins over the url. Glide is given a File for a path and the plain string
        // for a url.
        String source = TextUtils.isEmpty(entity.getPath()) ? entity.getUrl() : entity.getPath();
        ImageView image = (ImageView) item.getChildAt(0);
        if (TextUtils.isEmpty(entity.getPath())) {
            Glide.with(image).load(source).into(image);
        } else {
            Glide.with(image).load(new File(source)).into(image);
        }
        TextView mark = (TextView) item.getChildAt(1);
        boolean selected = mDeleteItemSet.contains(position);
        mark.setVisibility(mCurrentStatus == 101 ? View.VISIBLE : View.GONE);
        // selected: a green tick; not selected: an empty grey badge
        mark.setText(selected ? "✓" : "");
        mark.setBackgroundColor(selected ? 0xFF22AA55 : 0x88888888);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, because the bound position goes
                // stale after moves.
                int pos = holder.getAdapterPosition();
                if (mCurrentStatus != 101 || !isPicture(pos)) {
                    return;
                }
                // remove returns true when the position was selected, so one call both tests and
                // unselects it.
                boolean select = !mDeleteItemSet.remove(pos);
                if (select) {
                    mDeleteItemSet.add(pos);
                }
                notifyItemChanged(pos);
                mItemClickListener.clickDeleteButton(pos, select);
            }
        });
        item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentStatus == 100 && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragListener.onStartDrag(holder);
                }
                // Returning false lets the item's own click handling still run after a drag is
                // started.
                return false;
            }
        });
    }

    public interface OnItemClickListener {
        void clickAddButton(View view, int position);

        void clickDeleteButton(int position, boolean select);

        void onShowPictureBack();
    }
}
