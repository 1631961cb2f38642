/*
 * Connects RecyclerView's ItemTouchHelper to SortPictureAdapter. Only picture cells get drag
 * flags, in all four directions, and no cell gets swipe flags. Each move is passed to the adapter,
 * which reorders its list.
 */
package com.cydetec.photocollection;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets pictures of the sort grid be dragged to another picture's place; drags start from
 * OnStartDragListener, not from a long press.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final SortPictureAdapter mAdapter;

    public ItemTouchHelperCallback(SortPictureAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The add-button and count-line cells return 0, so they can never be picked up.
        if (!mAdapter.isPicture(viewHolder.getAdapterPosition())) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A false result when the target isn't a picture keeps a drag from landing on the add
        // button or the count line.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
