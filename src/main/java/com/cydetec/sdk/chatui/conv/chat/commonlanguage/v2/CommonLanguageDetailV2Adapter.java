/*
 * Backs the list of phrases inside one group. It has a normal mode, where editable rows show an
 * edit button, and a drag mode, where editable rows can be reordered and deleted. setDatas splits
 * the incoming items into an editable cache and a system cache. setDragMode replaces the shown
 * list with the editable cache. Moves and deletes change only the shown list, and each deleted id
 * is recorded. saveChange commits the shown list as the new editable order, while resetDatas
 * throws away pending edits. A row whose id and phrase are both empty is drawn as a no-data view.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonLanguageDetailV2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    private static final String TAG = "CommonLanguageDetailV2Adapter";

    private Context mContext;
    /**
     * In drag mode this holds only editable items, and onItemMove, onItemDismiss and the delete
     * dialog change it in place.
     */
    private List<CommonLanguageItem> mDatas = new ArrayList<>();        // 当前展示的数据
    /**
     * Refreshed only by setDatas and saveChange; resetDatas rebuilds the shown list from this
     * cache, so it is the committed editable order.
     */
    private List<CommonLanguageItem> mEditableDatas = new ArrayList<>();// 缓存可编辑项

    /**
     * Filled only by setDatas and always appended after the editable items when the list is
     * rebuilt, so system phrases never take part in reordering.
     */
    private List<CommonLanguageItem> mSystemDatas = new ArrayList<>();  // 缓存不可编辑项

    private boolean isDragMode = false;

    private String mGroupId;

    /**
     * resetDatas clears this list, and saveChange calls resetDatas, so callers must read
     * getDeleteIds before calling saveChange.
     */
    private List<String> mDeleteIds = new ArrayList<>();  // 要删除的id集合

    public CommonLanguageDetailV2Adapter(Context context, String groupId) {
        mContext = context;
        mGroupId = groupId;
    }

    /**
     * A null list is ignored and the previous data stays. mDatas keeps the input order here, but
     * resetDatas later regroups it with editable items first.
     */
    public void setDatas(List<CommonLanguageItem> items) {
        if (items == null) {
            return;
        }

        mDatas.clear();
        mDatas.addAll(items);

        mEditableDatas.clear();
        mSystemDatas.clear();
        for (CommonLanguageItem item : items) {
            if (item.isAllowEdit()) {
                mEditableDatas.add(item);
            } else {
                mSystemDatas.add(item);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        CommonLanguageItem item = mDatas.get(position);
        // A blank item, such as the one saveChange adds when nothing is left, maps to view type 1;
        // any other item uses type 0.
        if (TextUtils.isEmpty(item.id) && TextUtils.isEmpty(item.phrase)) {
            return 1;   // 无数据
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_useful_expression_v2_line, parent, false);
            return new ViewHolder(view);
        } else {
            View emptyView = ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(parent.getContext(), parent, false, 5);
            return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Logg.i(TAG, "onBindViewHolder:" + position);

        final CommonLanguageItem item = mDatas.get(position);
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mPhraseTv.setText(item.phrase);
            // The params object is changed per mode and written back at the end, so the icon sits
            // 29dp from the left in drag mode and 58dp otherwise.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mDragIconIv.getLayoutParams();
            if (isDragMode) {
                viewHolder.mDragIconIv.setVisibility(View.VISIBLE);
                // Clearing the listener stops a recycled holder from keeping the edit click it got
                // in normal mode.
                viewHolder.mDragIconIv.setOnClickListener(null);

                // 切换拖动图标
                viewHolder.mDragIconIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chatui_common_language_group_drag));
                layoutParams.leftMargin = DpUtil.dip2px(mContext, 29);

                viewHolder.mDeleteIconIv.setVisibility(View.VISIBLE);
                viewHolder.mDeleteIconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 弹框
                        MyAlertDialog dialog = new MyAlertDialog(mContext);
                        dialog.setMessage(R.string.chatui_delete_common_language_dialog_content_v2);
                        dialog.setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is read when the button is clicked rather than
                                // taken from the bound position, because earlier deletes shift
                                // rows. NO_POSITION means the row left the list while the dialog
                                // was open.
                                int adapterPosition = holder.getAdapterPosition();
                                if (adapterPosition == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                CommonLanguageItem remove = mDatas.remove(adapterPosition);
                                Logg.i(TAG, "remove id = " + remove.id + ";phrase = " + remove.phrase + "; position = " + position + ";adapterPosition = " + adapterPosition);
                                // Only the id is queued here; the item is gone from mDatas but
                                // still sits in mEditableDatas until saveChange.
                                mDeleteIds.add(remove.id);
                                notifyDataSetChanged();
                            }
                        });
                        dialog.setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });

                // 列表不可点击
                viewHolder.itemView.setOnClickListener(null);
            } else {
                // In normal mode the icon slot turns into an edit button for editable items. For
                // other items it is made INVISIBLE rather than GONE, so the row layout keeps its
                // width.
                viewHolder.mDeleteIconIv.setVisibility(View.GONE);

                // 切换编辑图标
                viewHolder.mDragIconIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chatui_common_language_group_edit));
                layoutParams.leftMargin = DpUtil.dip2px(mContext, 58);

                if (item.isAllowEdit()) {
                    viewHolder.mDragIconIv.setVisibility(View.VISIBLE);
                    viewHolder.mDragIconIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseInnerGroupPageEditBtnClicked(2);

                            // Opens the edit screen with this item's id and phrase and the
                            // adapter's group id.
                            mContext.startActivity(CommonLanguageModifyV2Activity.buildEditPhrasIntent(mContext, item.id, item.phrase, mGroupId));
                        }
                    });
                } else {
                    viewHolder.mDragIconIv.setVisibility(View.INVISIBLE);
                }

            }
            viewHolder.mDragIconIv.setLayoutParams(layoutParams);
        } else if (holder instanceof EmptyViewHolder) {
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onItemMove(RecyclerView recyclerView, final RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
        Logg.d(TAG, "onItemMove fromPosition = " + fromHolder.getAdapterPosition() + "; toPosition = " + toHolder.getAdapterPosition());
        // The loop moves the item one step at a time with adjacent swaps, so every item in between
        // shifts by one. For example, moving from 1 to 3 swaps (1,2) and then (2,3): the item ends
        // at 3 and the old items at 2 and 3 move up to 1 and 2.
        if (fromHolder.getLayoutPosition() < toHolder.getLayoutPosition()) {
            for (int i = fromHolder.getLayoutPosition(); i < toHolder.getLayoutPosition(); i++) {
                Collections.swap(mDatas, i, i + 1);
            }
        } else {
            for (int i = fromHolder.getLayoutPosition(); i > toHolder.getLayoutPosition(); i--) {
                Collections.swap(mDatas, i, i - 1);
            }
        }
        notifyItemMoved(fromHolder.getLayoutPosition(), toHolder.getLayoutPosition());

        // Rebinds the target row after the move animation is posted.
        notifyItemChanged(toHolder.getLayoutPosition());
    }

    @Override
    public void onItemDismiss(int position) {
        // Unlike the delete dialog, this path does not record the id in mDeleteIds.
        mDatas.remove(position);
        notifyItemRemoved(position); // Notify any registered observers that the item previously located at position has been removed from the data set.
    }

    public boolean isDragMode() {
        return isDragMode;
    }

    /**
     * Turning drag mode on discards the shown list and shows only the editable cache. Turning it
     * off does not bring back system items; that needs resetDatas or saveChange.
     */
    public void setDragMode(boolean dragMode) {
        isDragMode = dragMode;

        if (isDragMode) {
            // 拖动模式下只展示可编辑项
            mDatas.clear();
            mDatas.addAll(mEditableDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops pending deletes and rebuilds the shown list from the caches. For example, editable
     * [A,B] and system [S] give [A,B,S].
     */
    public void resetDatas() {
        mDeleteIds.clear();

        mDatas.clear();
        mDatas.addAll(mEditableDatas);
        mDatas.addAll(mSystemDatas);
        notifyDataSetChanged();
    }

    /**
     * This expects mDatas to hold only editable items, as drag mode leaves it. If the rebuilt list
     * is empty, a blank item is added so the no-data row shows.
     */
    public void saveChange() {
        mEditableDatas.clear();
        mEditableDatas.addAll(mDatas);
        resetDatas();

        if (mDatas.size() == 0) {
            mDatas.add(new CommonLanguageItem());
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so changing it changes the adapter's state.
     */
    public List<String> getDeleteIds() {
        return mDeleteIds;
    }

    public List<CommonLanguageItem> getDatas() {
        return mDatas;
    }

    public List<CommonLanguageItem> getEditableDatas() {
        return mEditableDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView mPhraseTv;
        public final ImageView mDragIconIv;
        public final ImageView mDeleteIconIv;

        public ViewHolder(View view) {
            super(view);
            mPhraseTv = (TextView) ViewHelper.findView(view, R.id.phraseTv);
            mDeleteIconIv = (ImageView) ViewHelper.findView(view, R.id.deleteIconIv);
            mDragIconIv = (ImageView) ViewHelper.findView(view, R.id.dragIconIv);
        }

        @Override
        public void onItemSelected() {
            // Starting a drag on a row only reports a statistics event.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseDragBtnCLicked(2);
        }

        @Override
        public void onItemClear() {
        }
    }

    protected static class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View view) {
            super(view);
        }
    }
}
