/*
 * Binds a list of OaRemindDate items to rows of a BottomDialog list. Each row shows the item's
 * trimmed date text and a checkbox set from its isChecked flag. The context, item list and click
 * listener come from BaseDialogListAdapter. A tap on a row is passed to the click listener with
 * the position, item and view, and the row is then rebound so that any change the listener made to
 * isChecked becomes visible.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.view.BottomDialog;

public class AccountTimeSettingAdapter extends BottomDialog.BaseDialogListAdapter<AccountRemindOptionsBean.OaRemindDate> {

    public AccountTimeSettingAdapter(Context context) {
        super(context);
    }


    @Override
    protected String getItemData(AccountRemindOptionsBean.OaRemindDate item) {
        return item.date;
    }

    @Override
    public WithCbItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached; the list attaches rows
        // itself.
        final View itemView = LayoutInflater.from(mContext).inflate(com.cydetec.sdk.chatui.R.layout.chatui_dialog_date_list_item, parent, false);
        return new WithCbItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final AccountRemindOptionsBean.OaRemindDate item = mItems.get(position);
        // The cast holds because onCreateViewHolder only returns WithCbItemHolder.
        final WithCbItemHolder h = (WithCbItemHolder) holder;

        h.tv_date.setText(StringUtil.trim(getItemData(item)));
        h.cb_date.setChecked(item.isChecked);

        h.rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, item, v);
                }
                // Rebinding after the listener runs redraws the checkbox from item.isChecked.
                notifyItemChanged(position);
            }
        });
    }

    public static class WithCbItemHolder extends ItemHolder {

        public RelativeLayout rl_date;
        public TextView tv_date;
        public CheckBox cb_date;

        public WithCbItemHolder(View itemView) {
            super(itemView);
            rl_date = itemView.findViewById(R.id.rl_date);
            tv_date = itemView.findViewById(com.cydetec.sdk.chatui.R.id.tv_date);
            cb_date = itemView.findViewById(com.cydetec.sdk.chatui.R.id.cb_check);
        }
    }
}
