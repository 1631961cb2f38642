/*
 * Binds a list of CommonLanguageItem phrases to rows, each showing the trimmed phrase text with
 * edit, delete and pin-to-top buttons. Clicks on these buttons go to an OnPhraseClickListener
 * together with the item and its position. Two global flags set through updateAllowState decide
 * which management buttons show. A list of pinned ids set through updateTopStickList decides
 * whether a row shows the pinned marker and the cancel-pin label. Both pieces of state are read on
 * each getView, so a change shows only on rows bound after it.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.view.BaseListAdapter;

import java.util.List;

public class CommonLanguageDetailAdapter extends BaseListAdapter<CommonLanguageItem> {
    private static final String TAG = "CommonLanguageDetailAdapter";

    /**
     * May be null; every click handler checks it before calling, so clicks are then ignored.
     */
    private OnPhraseClickListener mListener;
    /**
     * Ids of pinned items, where null means no item is pinned. Rows are matched against
     * CommonLanguageItem.id with List.contains, so the match is by string equality.
     */
    private List<String> mTopStickListIds;

    /**
     * 是否可以编辑权限，全局
     */
    private boolean mAllowEdit = true;
    /**
     * 是否可以删除权限，全局
     */
    private boolean mAllowDelete = true;

    public CommonLanguageDetailAdapter(Context context, OnPhraseClickListener listener) {
        super(context);
        this.mListener = listener;
    }

    /**
     * 是否有删除和编辑的权限
     *
     * @param allowEdit   是否可以编辑
     * @param allowDelete 是否可以删除
     */
    public void updateAllowState(boolean allowEdit, boolean allowDelete) {
        this.mAllowEdit = allowEdit;
        this.mAllowDelete = allowDelete;
        // Redraws the rows so the new flags apply to visible rows at once.
        notifyDataSetChanged();
    }

    /**
     * 更新置顶id列表
     *
     * @param topStickListIds
     */
    public void updateTopStickList(List<String> topStickListIds) {
        // Unlike updateAllowState, this starts no refresh; the list is read on the next getView,
        // so visible rows change only after the adapter is refreshed.
        this.mTopStickListIds = topStickListIds;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its ViewHolder stored as the tag only when no old row is passed
        // in; otherwise the holder stored on the recycled row is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatui_chat_item_commonlanguage_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommonLanguageItem item = getItem(position);
        holder.mPhraseTv.setText(StringUtil.trim(item.phrase));
        //编辑
        holder.mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onEdit(item, position);
            }
        });
        //删除
        holder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onDelete(item, position);
            }
        });
        //置顶
        holder.mTopStickyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onTopSticky(item, position);
            }
        });

        // Both branches set the visibility and the label, because a recycled row may still carry a
        // pinned row's state. With pinned ids ["7"], an item with id "7" shows the marker and the
        // cancel label, while id "8" hides it.
        if (mTopStickListIds != null && mTopStickListIds.contains(item.id)) {
            holder.mTopStickTag.setVisibility(View.VISIBLE);
            holder.mTopStickyTv.setText(R.string.chatui_top_sticky_item_cancle);
        } else {
            holder.mTopStickTag.setVisibility(View.GONE);
            holder.mTopStickyTv.setText(R.string.chatui_top_sticky_item);
        }
        // With both flags false the whole manage area hides. Otherwise it shows, and each button
        // shows only if its own flag is true, so allowEdit=true and allowDelete=false shows edit
        // and hides delete. The pin button is not governed by these flags.
        if (!mAllowEdit && !mAllowDelete) {
            holder.mManageLayout.setVisibility(View.GONE);
        } else {
            holder.mManageLayout.setVisibility(View.VISIBLE);
            if (mAllowEdit) {
                holder.mEditTv.setVisibility(View.VISIBLE);
            } else {
                holder.mEditTv.setVisibility(View.GONE);
            }
            if (mAllowDelete) {
                holder.mDeleteTv.setVisibility(View.VISIBLE);
            } else {
                holder.mDeleteTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    /**
     * Caches the row's child views so the lookups run once per inflated row instead of on every
     * bind.
     */
    public static class ViewHolder {

        final TextView mPhraseTv;
        final TextView mEditTv;
        final TextView mDeleteTv;
        final TextView mTopStickyTv;
        final LinearLayout mManageLayout;
        final View mTopStickTag;

        public ViewHolder(View rootView) {
            mPhraseTv = (TextView) rootView.findViewById(R.id.tv_phrase_content);
            mEditTv = (TextView) rootView.findViewById(R.id.tv_edit);
            mDeleteTv = (TextView) rootView.findViewById(R.id.tv_delete);
            mTopStickyTv = (TextView) rootView.findViewById(R.id.tv_top_sticky);
            mManageLayout = (LinearLayout) rootView.findViewById(R.id.ll_manage_phrase);
            mTopStickTag = rootView.findViewById(R.id.chatui_phrase_rectangle);
        }
    }

}
