/*
 * Touch callback that lets a list reorder items by vertical drag and forwards moves and dismissals
 * to an ItemTouchAdapter. The view holders must implement ItemTouchHelperViewHolder, because they
 * are told when they are picked up and released. Long-press dragging is off until
 * setLongPressDragEnabled(true) is called.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ChatUIItemTouchHelper.Callback {

    private final ItemTouchAdapter mAdapter;
    /**
     * 是否支持拖拽
     */
    private boolean isLongPressDragEnabled = false;

    public SimpleItemTouchHelperCallback(ItemTouchAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returns false whatever swipe flags getMovementFlags declares.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;// 卡片的滑动效果(Callback.ACTION_STATE_SWIPE状态)
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A drop onto a holder of another view type is refused and the adapter is not told, so
        // items only move among their own type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        //callback回调目标位置(整个拖拽详细过程最终以此为依据,其它方法按需重写,如果某个位置没有数据使用RecyclerView.NO_POSITION来判断)
        mAdapter.onItemMove(recyclerView, source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int direction) {
        //Callback回调滑动方法
        mAdapter.onItemDismiss(source.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state marks the holder as selected; the cast throws ClassCastException for
        // a holder that does not implement ItemTouchHelperViewHolder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            //Callback回调选中/选中取消状态改变,此时根据actionState类型进行具体操作,不要改变数据源,显示层操作在重写的具体方法进行,比如：改变背景颜色
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base cleanup runs before the holder's own onItemClear.
        super.clearView(recyclerView, viewHolder);
        //Callback回调取消或者完成拖拽还原状态方法,清除选中时显示状态
        ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        // Takes effect the next time isLongPressDragEnabled is queried.
        isLongPressDragEnabled = longPressDragEnabled;
    }
}
