/*
 * Fills a ListView of plain text choices for an alert dialog, reusing recycled rows through an
 * ItemHolder stored as the view tag.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class AlertListAdapter extends BaseListAdapter<CharSequence> {
    public AlertListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        // A fresh row is inflated and tagged with its holder; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatui_common_ui_dialog_alert_list_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.tv_item.setText(getItem(position));
        hideLastPositionView(position, holder.iv_divider);
        // The last row gets the bottom-item selector background, and every other row gets the
        // ordinary item selector.
        if (position == getCount() - 1) {
            holder.tv_item.setBackgroundResource(R.drawable.chatui_common_dialog_item_bottom_selector);
        } else {
            holder.tv_item.setBackgroundResource(R.drawable.chatui_common_item_selector);
        }
        return convertView;
    }

    private static class ItemHolder {
        public TextView tv_item;
        public View iv_divider;
        public ItemHolder(View convertView) {
            tv_item = ViewHelper.findView(convertView, R.id.tv_item);
            iv_divider = ViewHelper.findView(convertView, R.id.divider);
        }
    }

}
