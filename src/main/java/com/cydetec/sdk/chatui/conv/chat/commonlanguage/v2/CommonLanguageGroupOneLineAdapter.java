/*
 * Shows phrase groups in a list with two modes. In browse mode, tapping a row opens that group's
 * detail screen. In edit mode, rows can be dragged to reorder, and type-0 groups can be removed
 * after a confirmation dialog. Edits change the working list mDatas, while mAllDatas holds the
 * last committed snapshot, so the caller either commits with saveChange or rolls back with
 * resetDatas. Ids of removed groups build up in mDeleteIds for the caller to read and later clear.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonLanguageGroupOneLineAdapter extends RecyclerView.Adapter<CommonLanguageGroupOneLineAdapter.ViewHolder> implements ItemTouchAdapter {
    private static final String TAG = "CommonLanguageGroupOneLineAdapter";

    /**
     * Working list that is bound to rows; dragging and deleting change it in place.
     */
    private List<CommonLanguageGroupItem> mDatas = new ArrayList<>();
    /**
     * Committed snapshot; only setDatas and saveChange write it, so it survives edits that are
     * later discarded.
     */
    private List<CommonLanguageGroupItem> mAllDatas = new ArrayList<>();

    private Context mContext;

    private boolean isDragMode = false;
    /**
     * Filled only by the delete dialog's confirm button, in the order groups are removed.
     */
    private List<String> mDeleteIds = new ArrayList<>();

    public String mConvId;
    private String mConvAttr;
    private int mConvType;
    public String mPort;

    /**
     * The conversation values are stored only to be passed on to the detail screen intent in
     * browse mode.
     */
    public CommonLanguageGroupOneLineAdapter(Context context, String convId, String convAttr, int convType, String port) {
        this.mContext = context;
        this.mConvId = convId;
        mConvAttr = convAttr;
        mConvType = convType;
        mPort = port;
    }

    /**
     * A null list leaves the current contents alone; otherwise both lists get the same items, so a
     * later resetDatas returns to exactly this input.
     */
    public void setDatas(List<CommonLanguageGroupItem> datas) {
        if (datas == null) return;
        this.mDatas.clear();
        this.mDatas.addAll(datas);

        mAllDatas.clear();
        mAllDatas.addAll(datas);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_useful_expression_group_one_line, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommonLanguageGroupItem item = mDatas.get(position);
        holder.mGroupNameTv.setText(item.name);
        holder.mGroupMemberCountTv.setText(String.valueOf(item.total));

        // Edit mode clears the row click listener because a holder last bound in browse mode would
        // otherwise still open the detail screen.
        if (isDragMode) {
            holder.mDragIconIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chatui_common_language_group_drag));
            //类型为0的分组可删除
            if (item.type == 0) {
                holder.mDeleteIconIv.setVisibility(View.VISIBLE);
                //移除短语组
                holder.mDeleteIconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyAlertDialog dialog = new MyAlertDialog(mContext);
                        dialog.setMessage(R.string.chatui_delete_common_language_group_dialog_content);
                        dialog.setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final CommonLanguageGroupItem groupItem = item;
                                // Removes the bound item by equals rather than by position, so it
                                // finds the right row even if rows were dragged after binding.
                                mDatas.remove(groupItem);
                                Logg.i(TAG, "remove id = " + groupItem.id + ";name = " + groupItem.name);
                                // The group is still in mAllDatas here; it leaves the snapshot
                                // only when saveChange copies mDatas over it.
                                mDeleteIds.add(groupItem.id);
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
            } else {
                // INVISIBLE keeps the icon's space so rows line up with deletable ones, whereas
                // browse mode uses GONE.
                holder.mDeleteIconIv.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(null);
        } else {
            holder.mDeleteIconIv.setVisibility(View.GONE);
            holder.mDragIconIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chatui_common_language_group_enter));
            //进入短语组详情
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseEnterDetailBtnClicked();
                    // Opens the detail screen for this group and passes on the conversation values
                    // given to the constructor.
                    mContext.startActivity(CommonLanguageDetailV2Activity.buildPhraseDetailIntent(mContext, item.id, item.name, item.type, mConvId, mConvAttr, mConvType, mPort));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        Logg.d(TAG, "onItemMove fromPosition = " + srcHolder.getAdapterPosition() + "; toPosition = " + targetHolder.getAdapterPosition());
        // Moves the item with adjacent swaps so the rows in between shift by one; for example,
        // moving from 1 to 3 in [A,B,C,D] swaps (1,2), then (2,3), giving [A,C,D,B].
        if (srcHolder.getLayoutPosition() < targetHolder.getLayoutPosition()) {
            for (int i = srcHolder.getLayoutPosition(); i < targetHolder.getLayoutPosition(); i++) {
                Collections.swap(mDatas, i, i + 1);
            }
        } else {
            for (int i = srcHolder.getLayoutPosition(); i > targetHolder.getLayoutPosition(); i--) {
                Collections.swap(mDatas, i, i - 1);
            }
        }
        //通知移动
        notifyItemMoved(srcHolder.getLayoutPosition(), targetHolder.getLayoutPosition());
        // Rebinds the target row so its content matches the item now at that position.
        notifyItemChanged(targetHolder.getLayoutPosition());
    }

    @Override
    public void onItemDismiss(int position) {
        //删除
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isDragMode() {
        return isDragMode;
    }

    public void setDragMode(boolean dragMode) {

        // Every row is rebound because icons, delete visibility and click listeners all depend on
        // the mode.
        isDragMode = dragMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the live working list, so changes made by the caller show up in the adapter.
     */
    public List<CommonLanguageGroupItem> getDatas() {
        return mDatas;
    }

    public void clearDeleteIds() {
        mDeleteIds.clear();
    }

    /**
     * Neither notifies the adapter nor clears mDeleteIds; a caller discarding edits must do both,
     * for example with notifyDataSetChanged and clearDeleteIds.
     */
    public void resetDatas() {
        mDatas.clear();
        mDatas.addAll(mAllDatas);
    }

    /**
     * Commits the current order and removals so that a later resetDatas returns to this state.
     */
    public void saveChange() {
        mAllDatas.clear();
        mAllDatas.addAll(mDatas);
    }

    public List<String> getDeleteIds() {
        return mDeleteIds;
    }

    /**
     * Looks up the four row views once when the holder is created, then reuses them for every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView mGroupNameTv;
        public final TextView mGroupMemberCountTv;
        public final ImageView mDeleteIconIv;
        public final ImageView mDragIconIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mGroupNameTv = (TextView) ViewHelper.findView(itemView, R.id.groupNameTv);
            mGroupMemberCountTv = (TextView) ViewHelper.findView(itemView, R.id.groupMemberCountTv);
            mDeleteIconIv = (ImageView) ViewHelper.findView(itemView, R.id.deleteIconIv);
            mDragIconIv = (ImageView) ViewHelper.findView(itemView, R.id.dragIconIv);
        }

        @Override
        public void onItemSelected() {
            // Reports the start of a drag to the statistics dependency with the value 1.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseDragBtnCLicked(1);
        }

        @Override
        public void onItemClear() {

        }
    }
}
