/*
 * Shows a bottom-sheet dialog in which the user picks a report category from a three-column grid
 * and, when that category has sub-options, one sub-option from a vertical list below it. The two
 * nested adapters report clicks through the same Callback interface, each passing null for the
 * level it doesn't own, and the dialog keeps the pending pair in two fields. Picking a category
 * with sub-options disables the confirm text view; picking one without them, or picking a
 * sub-option, enables it. Confirm hands the pair to the caller's Callback and dismisses the
 * dialog, while cancel only dismisses it.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.DialogUtil;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.AccuseConfigResultBean;

import java.util.ArrayList;
import java.util.List;

public class AccuseTypeBottomDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout rl_base_dialog;
    private TextView tv_dialog_title;
    private RecyclerView rv_item_list;
    private RelativeLayout rl_dialog_title;
    private RecyclerView rv_sub_item_list;
    private AccuseTypeDialogListAdapter mAdapter;
    private AccuseSubTypeDialogListAdapter mSubAdapter;
    private TextView mSubTypeHintTv;
    private TextView mBottomTextView;
    private List<AccuseConfigResultBean.AccuseType> mData;
    /**
     * Pending selection, seeded from the constructor and overwritten by both adapters' callbacks;
     * the caller only sees it when confirm is clicked.
     */
    private AccuseConfigResultBean.AccuseType mCurSelectedAccuseTypeBean;
    private String mCurSelectedAccuseSubTypeStr;
    private Callback buttonConfirmCallback;

    /**
     * Serves both as the caller's confirm result and as the adapters' click report; an adapter
     * passes null for the level it does not handle.
     */
    public interface Callback {
        void updateDate(AccuseConfigResultBean.AccuseType accuseTypeBean, String accuseSubTypes);
    }

    /**
     * Either of the preselected category or sub-option may be null, which simply leaves nothing
     * highlighted at that level.
     */
    public AccuseTypeBottomDialog(Context context, List<AccuseConfigResultBean.AccuseType> mData,
                                  AccuseConfigResultBean.AccuseType curSelectedAccuseTypeBean, String curSelectedAccuseSubTypeStr,
                                  Callback buttonConfirmCallback) {
        super(context, R.style.chatui_dialog_bottom);
        this.mData = mData;
        this.mCurSelectedAccuseTypeBean = curSelectedAccuseTypeBean;
        this.mCurSelectedAccuseSubTypeStr = curSelectedAccuseSubTypeStr;
        this.buttonConfirmCallback = buttonConfirmCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.setupFullScreen(this);
        setContentView(R.layout.chatui_dialog_accuse_type_list);
        // initView must run before initData, because initData uses every view that initView looks
        // up.
        initView();
        initData();
    }

    public void initView() {
        rl_base_dialog = findViewById(R.id.chatui_base_dialog);
        tv_dialog_title = findViewById(R.id.chatui_tv_dialog_title);
        rv_item_list = findViewById(R.id.chatui_rv_item_list);
        rv_sub_item_list = findViewById(R.id.chatui_rv_item_sub_list);
        mSubTypeHintTv = findViewById(R.id.chatui_sub_type_hint);
        mBottomTextView = findViewById(R.id.chatui_tv_bottom_button);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void initData() {
        // init listener
        rl_base_dialog.setOnClickListener(this);
        // init list
        mAdapter = new AccuseTypeDialogListAdapter(getContext(), new Callback() {
            @Override
            public void updateDate(AccuseConfigResultBean.AccuseType accuseTypeBean, String accuseSubTypes) {
                // A category click always arrives with a null sub-option, so any earlier
                // sub-choice is cleared here and the sub list then shows no row as selected.
                mCurSelectedAccuseTypeBean = accuseTypeBean;
                mCurSelectedAccuseSubTypeStr = accuseSubTypes;
                // has sub options
                if (mCurSelectedAccuseTypeBean != null && mCurSelectedAccuseTypeBean.suboptions != null && mCurSelectedAccuseTypeBean.suboptions.size() > 0) {
                    // mSubAdapter is only assigned further down in initData; that is fine because
                    // this callback runs on a click, after initData has finished.
                    mSubAdapter.setCurrentAccuseSubTypeStr(mCurSelectedAccuseSubTypeStr);
                    mSubAdapter.setDatas(mCurSelectedAccuseTypeBean.suboptions);
                    rv_sub_item_list.setVisibility(View.VISIBLE);
                    mSubTypeHintTv.setVisibility(View.VISIBLE);
                    // Confirm stays off until a sub-option of the new category is clicked.
                    mBottomTextView.setEnabled(false);
                } else {
                    rv_sub_item_list.setVisibility(View.GONE);
                    mSubTypeHintTv.setVisibility(View.GONE);
                    mBottomTextView.setEnabled(true);
                }
            }
        });
        // Set before the data so that the first bind already highlights the preselected category.
        mAdapter.setCurrentAccuseTypeBean(mCurSelectedAccuseTypeBean);
        GridLayoutManager listLayoutManager = new GridLayoutManager(getContext(), 3);
        rv_item_list.setLayoutManager(listLayoutManager);
        // Gaps of 15 and 12 dp are converted to pixels for the grid divider.
        rv_item_list.addItemDecoration(new GridDividerItemDecoration(DpUtil.dip2px(getContext(), 15), DpUtil.dip2px(getContext(), 12), getContext().getResources().getColor(R.color.chatui_white)));
        rv_item_list.setAdapter(mAdapter);
        mAdapter.setDatas(mData);

        // The sub adapter always passes null as the category, so this callback ignores that
        // argument and keeps the category chosen in the grid.
        mSubAdapter = new AccuseSubTypeDialogListAdapter(getContext(), new Callback() {
            @Override
            public void updateDate(AccuseConfigResultBean.AccuseType accuseTypeBean, String accuseSubTypes) {
                mCurSelectedAccuseSubTypeStr = accuseSubTypes;
                mBottomTextView.setEnabled(true);
            }
        });
        mSubAdapter.setCurrentAccuseSubTypeStr(mCurSelectedAccuseSubTypeStr);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rv_sub_item_list.setLayoutManager(linearLayoutManager);
        rv_sub_item_list.setAdapter(mSubAdapter);
        // Initial visibility mirrors the category callback, but the confirm button is not touched
        // here; for a preselected sub-option it is enabled when that row is bound and the sub
        // adapter calls back.
        if (mCurSelectedAccuseTypeBean != null && mCurSelectedAccuseTypeBean.suboptions != null && mCurSelectedAccuseTypeBean.suboptions.size() > 0) {
            rv_sub_item_list.setVisibility(View.VISIBLE);
            mSubTypeHintTv.setVisibility(View.VISIBLE);
            mSubAdapter.setCurrentAccuseSubTypeStr(mCurSelectedAccuseSubTypeStr);
            mSubAdapter.setDatas(mCurSelectedAccuseTypeBean.suboptions);
        } else {
            rv_sub_item_list.setVisibility(View.GONE);
            mSubTypeHintTv.setVisibility(View.GONE);
        }
        mBottomTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the backdrop layout are also routed here and match neither id, so they leave
        // the dialog open.
        if (v.getId() == R.id.chatui_tv_bottom_button) {
            if (buttonConfirmCallback != null) {
                // The sub-option sent here is null when the chosen category has no sub-options.
                buttonConfirmCallback.updateDate(mCurSelectedAccuseTypeBean, mCurSelectedAccuseSubTypeStr);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    /**
     * Grid adapter for the categories; it tracks the highlighted category itself and reports each
     * click to the dialog.
     */
    public static class AccuseTypeDialogListAdapter extends RecyclerView.Adapter<AccuseTypeDialogListAdapter.ItemHolder> {
        public AccuseConfigResultBean.AccuseType mCurrentAccuseTypeBean = null;
        protected final Context mContext;
        protected List<AccuseConfigResultBean.AccuseType> mItems = new ArrayList<>();
        private Callback mCallback;

        public AccuseTypeDialogListAdapter(Context context, Callback callback) {
            mContext = context;
            mCallback = callback;
        }

        public void setCurrentAccuseTypeBean(AccuseConfigResultBean.AccuseType currentAccuseTypeBean) {
            this.mCurrentAccuseTypeBean = currentAccuseTypeBean;
            notifyDataSetChanged();
        }

        public void setDatas(List<AccuseConfigResultBean.AccuseType> datas) {
            // The caller's list is kept as is, not copied.
            mItems = datas;
            notifyDataSetChanged();
        }

        public AccuseConfigResultBean.AccuseType getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_accuse_sub_type_grid, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            final AccuseConfigResultBean.AccuseType item = mItems.get(position);
            holder.mContentTv.setBackground(mContext.getResources().getDrawable(R.drawable.chatui_common_language_group_bg_selector));
            holder.mContentTv.setGravity(Gravity.CENTER);
            holder.mContentTv.setText(StringUtil.trim(item.title));
            // Matching is by id rather than by instance, so a preselected bean rebuilt elsewhere
            // with the same id is still highlighted; a null current bean highlights no cell.
            holder.mContentTv.setSelected(mCurrentAccuseTypeBean != null && TextUtils.equals(item.id, mCurrentAccuseTypeBean.id));
            holder.mContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentAccuseTypeBean = item;
                    // Rebinding every cell is what clears the highlight from the previously
                    // selected one.
                    notifyDataSetChanged();
                    if (mCallback != null) {
                        mCallback.updateDate(mCurrentAccuseTypeBean, null);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public static class ItemHolder extends RecyclerView.ViewHolder {
            public final TextView mContentTv;

            public ItemHolder(View view) {
                super(view);
                mContentTv = ViewHelper.findView(itemView, R.id.tv_content);
            }
        }
    }

    /**
     * Vertical list adapter for the sub-option strings of the current category; the selected row
     * is the one whose text equals mCurrentAccuseSubTypeStr.
     */
    public static class AccuseSubTypeDialogListAdapter extends RecyclerView.Adapter<AccuseSubTypeDialogListAdapter.ItemHolder> {
        public String mCurrentAccuseSubTypeStr = null;
        protected final Context mContext;
        protected List<String> mItems = new ArrayList<>();
        private Callback mCallback;

        public AccuseSubTypeDialogListAdapter(Context context, Callback callback) {
            mContext = context;
            mCallback = callback;
        }

        public void setCurrentAccuseSubTypeStr(String currentAccuseTypeBean) {
            this.mCurrentAccuseSubTypeStr = currentAccuseTypeBean;
            notifyDataSetChanged();
        }

        public void setDatas(List<String> datas) {
            mItems = datas;
            notifyDataSetChanged();
        }

        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_dialog_accuse_type_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            final String item = mItems.get(position);
            holder.tvItem.setText(item);
            holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.chatui_black_222222_text));
            // TextUtils.equals is null-safe, so a null current value selects no row.
            if (TextUtils.equals(item, mCurrentAccuseSubTypeStr)) {
                holder.selectIv.setSelected(true);
                // The callback fires from binding, and again on every rebind of the matching row,
                // for example after notifyDataSetChanged or scrolling; this is how a preselected
                // sub-option re-enables confirm.
                if (mCallback != null) {
                    mCallback.updateDate(null, item);
                }
            } else {
                holder.selectIv.setSelected(false);
                holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.chatui_black_222222_text));
            }
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the notify so that the rebind marks only this row.
                    mCurrentAccuseSubTypeStr = item;
                    notifyDataSetChanged();
                    if (mCallback != null) {
                        mCallback.updateDate(null, item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public static class ItemHolder extends RecyclerView.ViewHolder {
            public RelativeLayout ll_item;
            public TextView tvItem;
            public TextView tvSubItem;
            public ImageView selectIv;

            public ItemHolder(View view) {
                super(view);
                ll_item = view.findViewById(R.id.ll_item);
                tvItem = view.findViewById(R.id.tv_title);
                tvSubItem = view.findViewById(R.id.tv_sub_title);
                selectIv = view.findViewById(R.id.selectIv);
            }
        }
    }
}
