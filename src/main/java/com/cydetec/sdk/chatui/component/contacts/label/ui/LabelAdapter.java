/*
 * RecyclerView adapter that shows labels in sections: an optional default header followed by
 * default labels, then a custom header with a create button, then custom labels. mData is read as
 * default labels first and custom labels after, one list. Adapter positions map to data indices by
 * subtracting the header rows above them. Clicks on headers and rows go to ItemClickListener.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.LabelInfo;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonViewHolder;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import java.util.List;

public class LabelAdapter extends CommonAdapter<LabelInfo> {
    /**
     * Row types: default header, custom header with create button, and a plain label row.
     */
    private static final int VIEW_TYPE_DEFUALT_LABEL = 1;
    private static final int VIEW_TYPE_CREATE_NEW_LABEL = 2;
    private static final int VIEW_TYPE_NAMAL = 3;

    //默认或者自定义的标签
    List<LabelInfo> mDefaultLabels;
    List<LabelInfo> mCustomLabels;

    ItemClickListener mListener;

    public LabelAdapter(Context context, List<LabelInfo> data, List<LabelInfo> defualtLabels, List<LabelInfo> customLabels) {
        super(context, data);
        this.mCustomLabels = customLabels;
        this.mDefaultLabels = defualtLabels;
    }

    @Override
    protected int getViewTypeOfItem(int position) {
        // With 2 defaults: position 0 is the default header, 1–2 are defaults, 3 is the custom
        // header, and later positions are custom labels.
        int startDefaultNum = getDefualtLableSize();
        if (startDefaultNum > 0) {
            if (position == 0) {
                return VIEW_TYPE_DEFUALT_LABEL;
            } else if (position == startDefaultNum + 1) {
                return VIEW_TYPE_CREATE_NEW_LABEL;
            }
            return VIEW_TYPE_NAMAL;
        } else {
            // With no defaults there is no default header, and the custom header takes position 0.
            if (position == 0) {
                return VIEW_TYPE_CREATE_NEW_LABEL;
            }
        }
        return VIEW_TYPE_NAMAL;
    }

    private int getDefualtLableSize() {
        // A null default list counts as zero, which drops the default header.
        return mDefaultLabels == null ? 0 : mDefaultLabels.size();
    }

    @Override
    public CommonViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        if (VIEW_TYPE_DEFUALT_LABEL == viewType) {
            return CommonViewHolder.createViewHolder(parent.getContext(), parent, R.layout.chatui_contacts_labe_category_item);
        } else if (VIEW_TYPE_CREATE_NEW_LABEL == viewType) {
            return CommonViewHolder.createViewHolder(parent.getContext(), parent, R.layout.chatui_contacts_labe_addlabel_item);
        }
        return CommonViewHolder.createViewHolder(parent.getContext(), parent, R.layout.chatui_contacts_labe_item);
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (VIEW_TYPE_CREATE_NEW_LABEL == viewType) {
            TextView tvTitleName = (TextView) holder.getView(R.id.chatui_tv_contacts_labe_name);
            tvTitleName.setText(R.string.chatui_contacts_label_custom);

            TextView mCreatorTv = (TextView) holder.getView(R.id.chatui_contacts_label_tv_add_label);
            // The statistics event is sent before the listener is told, even when no listener is
            // set.
            mCreatorTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onLabelPageNewLabelClick();
                    if (mListener != null) {
                        mListener.onCreatLabelClick();
                    }
                }
            });
        } else if (VIEW_TYPE_DEFUALT_LABEL == viewType) {
            TextView tvTitleName = (TextView) holder.getView(R.id.chatui_tv_contacts_labe_name);
            tvTitleName.setText(R.string.chatui_contacts_label_defualt);
        } else if (VIEW_TYPE_NAMAL == viewType) {
            // Converts the adapter position into an index in mData, leaving out the header rows.
            final int indexIndataList = getIndexInDataList(position);
            final LabelInfo data = mData.get(indexIndataList);
            TextView tvName = (TextView) holder.getView(R.id.chatui_tv_contacts_labe_name);
            TextView tvCount = (TextView) holder.getView(R.id.chatui_contact_label_tv_count);
            // A null or empty ucids list shows "(0)".
            String countStr = "(" + (CollectionUtil.isNotEmpty(data.ucids) ? data.ucids.size() : 0) + ")";
            tvCount.setText(countStr);
            tvName.setText(data.label);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Indices below the default count belong to default labels; both callbacks
                        // get the data index, not the adapter position.
                        if (indexIndataList < getDefualtLableSize()) {
                            mListener.onDefualtLabelItemClick(data, indexIndataList);
                        } else {
                            mListener.onCustomLableItemClick(data, indexIndataList);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int getDataCount() {
        // The custom header row is always counted, and a second header row is added when defaults
        // exist: 2 defaults and 3 custom gives 1 + 1 + 5 = 7.
        int size = 1;
        if (getDefualtLableSize() > 0) {
            size++;
        }
        return size + super.getDataCount();
    }


    /**
     * 根据viewholder的position.得到真实data列表的index.
     */
    private int getIndexInDataList(int position) {
        int indexIndataList;
        int startDefaultNum = getDefualtLableSize();
        // With 2 defaults, position 4 is past the default block, so 4 - 2 = 2; position 1 is
        // within it, so 1 - 1 = 0.
        if (startDefaultNum > 0 && position > startDefaultNum) {
            indexIndataList = position - 2;
        } else {
            indexIndataList = position - 1;
        }
        return indexIndataList;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * The position arguments are indices in the data list.
     */
    public interface ItemClickListener {
        void onCreatLabelClick();

        void onCustomLableItemClick(LabelInfo item, int position);

        void onDefualtLabelItemClick(LabelInfo item, int position);
    }
}
