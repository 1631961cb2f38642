/*
 * A bottom dialog showing an optional title, a list of text items from a subclass-supplied
 * adapter, and an optional bottom button. The wrap-content flag and bottom text are read once in
 * onCreate, so their setters must run before the dialog is first shown. Item taps either fire the
 * item listener at once or, in confirm mode, only move the selection that the bottom button later
 * reports. That selection lives in the adapter's mSelectedPosition, which the dialog seeds and
 * reads.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部列表弹窗：可选标题、一列文字条目和底部按钮（通常是"取消"）。
 * 子类在 initAdapter 中给出条目的适配器。
 */
public abstract class BottomDialog<T> extends Dialog {

    /**
     * A sub-interface of the chat adapter's OnItemClickListener, so a dialog listener can be
     * passed wherever that type is expected.
     */
    public interface OnItemClickListener<T> extends com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener<T> {
    }

    private final String mTitle;
    private final List<T> mData;
    /**
     * Initially highlighted row; -1 or any other out-of-range value highlights none.
     */
    private final int mSelectedPosition;
    private boolean mHeightWrapContent;
    private boolean mConfirmAndCancel;
    private String mBottomText;
    private View.OnClickListener mBottomClickListener;
    private OnItemClickListener<T> mItemClickListener;
    private BaseDialogListAdapter<T> mAdapter;

    public BottomDialog(Context context, List<T> data, int selectedPosition) {
        this(context, (String) null, data, selectedPosition);
    }

    public BottomDialog(Context context, int titleRes, List<T> data, int selectedPosition) {
        this(context, context.getString(titleRes), data, selectedPosition);
    }

    public BottomDialog(Context context, String title, List<T> data, int selectedPosition) {
        super(context, R.style.chatui_dialog_bottom);
        mTitle = title;
        // Null data becomes an empty list, so the bottom-button size check never sees null.
        mData = data == null ? new ArrayList<T>() : data;
        mSelectedPosition = selectedPosition;
    }

    protected abstract BaseDialogListAdapter<T> initAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_dialog_bottom_list);
        DialogUtil.setupFullScreen(this);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(mTitle);
        // The title is hidden when null or empty.
        titleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);

        MaxHeightRecyclerView listView = findViewById(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Without wrap-content a long list stops at half the screen and scrolls.
        if (!mHeightWrapContent) {
            // A 2000 px tall screen caps the list at 1000 px.
            listView.setMaxHeight(getContext().getResources().getDisplayMetrics().heightPixels / 2);
        }
        // initAdapter must return a non-null adapter, or the next line throws
        // NullPointerException.
        mAdapter = initAdapter();
        mAdapter.mSelectedPosition = mSelectedPosition;
        // Replaces any listener the subclass set inside initAdapter, since the dialog routes every
        // tap itself.
        mAdapter.setItemClickListener(new OnItemClickListener<T>() {
            @Override
            public void onItemClick(int position, T item, View view) {
                if (mConfirmAndCancel) {
                    // Confirm mode: a tap only moves the selection; the bottom button reports it.
                    mAdapter.mSelectedPosition = position;
                    mAdapter.notifyDataSetChanged();
                } else if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, item, view);
                }
            }
        });
        // Dialog and adapter share one list object, so tapped positions index mData directly.
        mAdapter.setDatas(mData);
        listView.setAdapter(mAdapter);

        TextView bottomView = findViewById(R.id.tv_bottom);
        // The button is hidden when no text was set, though its click handler is still attached.
        bottomView.setVisibility(TextUtils.isEmpty(mBottomText) ? View.GONE : View.VISIBLE);
        bottomView.setText(mBottomText);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = mAdapter.mSelectedPosition;
                // Confirm mode reports the selected row only if it is a valid index; with nothing
                // selected (-1) the tap falls through to the bottom listener or to cancel.
                if (mConfirmAndCancel && mItemClickListener != null && selected >= 0 && selected < mData.size()) {
                    mItemClickListener.onItemClick(selected, mData.get(selected), v);
                } else if (mBottomClickListener != null) {
                    mBottomClickListener.onClick(v);
                } else {
                    // No listener: the bottom button cancels, so an OnCancelListener hears it.
                    cancel();
                }
            }
        });
    }

    public void setHeightWrapContent(boolean heightWrapContent) {
        mHeightWrapContent = heightWrapContent;
    }

    /**
     * true: 点条目只改选中项，由底部按钮确认；false: 点条目立即回调。
     */
    public void setConfirmAndCancel(boolean confirmAndCancel) {
        mConfirmAndCancel = confirmAndCancel;
    }

    /**
     * Both values replace earlier ones; a null listener leaves the button to cancel the dialog.
     */
    public void setmBottomTextView(String text, View.OnClickListener listener) {
        mBottomText = text;
        mBottomClickListener = listener;
    }

    public void setDialogItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    /**
     * 条目适配器：每行一段文字，文字由 getItemData 给出。
     */
    public abstract static class BaseDialogListAdapter<T> extends RecyclerView.Adapter<BaseDialogListAdapter.ItemHolder> {

        protected Context mContext;
        protected List<T> mItems = new ArrayList<>();
        protected com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener<T> mItemClickListener;
        /**
         * Package-private so the enclosing dialog can seed and update it; -1 means no row is
         * highlighted.
         */
        int mSelectedPosition = -1;

        public BaseDialogListAdapter(Context context) {
            mContext = context;
        }

        /**
         * Text for one row, asked for on every bind.
         */
        protected abstract String getItemData(T item);

        public void setDatas(List<T> items) {
            mItems = items == null ? new ArrayList<T>() : items;
            notifyDataSetChanged();
        }

        public void setItemClickListener(com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener<T> listener) {
            mItemClickListener = listener;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_dialog_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            final T item = mItems.get(position);
            holder.tv_item.setText(getItemData(item));
            // The highlighted row is marked through the view's selected state.
            holder.tv_item.setSelected(position == mSelectedPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at tap time, not the bound one, so rows shifted
                    // since binding report the right item; NO_POSITION during a pending update is
                    // ignored.
                    int pos = holder.getAdapterPosition();
                    if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(pos, mItems.get(pos), v);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public static class ItemHolder extends RecyclerView.ViewHolder {
            public TextView tv_item;

            public ItemHolder(View itemView) {
                super(itemView);
                tv_item = itemView.findViewById(R.id.tv_item);
            }
        }
    }
}
