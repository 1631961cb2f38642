/*
 * Backs a RecyclerView that lists debug log entries, one text row each, with a prefix and colour
 * chosen by the entry's level. Entries can only be appended one at a time or cleared all at once,
 * and either change refreshes the whole list.
 */
package com.cydetec.sdk.chatui.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;

import java.util.ArrayList;
import java.util.List;

public class VirtualViewDebugLogAdapter extends RecyclerView.Adapter<VirtualViewDebugLogAdapter.ViewHolder> {
    private List<TestTools.LogBean> mLogBeanList = new ArrayList<>();

    public void addData(TestTools.LogBean bean) {
        mLogBeanList.add(bean);
        // Signals a full data change rather than one inserted row, so each append rebinds every
        // visible item.
        notifyDataSetChanged();
    }

    public void clear() {
        mLogBeanList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_view_virtualview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestTools.LogBean bean = mLogBeanList.get(position);
        // The colour is reset to white on every bind because holders are recycled. Without this, a
        // row reused from an error or warn entry would keep its red or orange.
        holder.logView.setTextColor(holder.logView.getContext().getColor(R.color.chatui_white_common));
        // level 4: error, level 3: warn
        if (bean.level == 4) {
            holder.logView.setText("[error]" + bean.logStr);
            holder.logView.setTextColor(holder.logView.getContext().getColor(R.color.chatui_red_text));
        } else if (bean.level == 3) {
            holder.logView.setText("[warn]" + bean.logStr);
            holder.logView.setTextColor(holder.logView.getContext().getColor(R.color.chatui_check_settings_orange));
        } else {
            // Any level other than 3 or 4 falls through to the info prefix and keeps the white
            // colour set above.
            holder.logView.setText("[info]" + bean.logStr);
        }
    }

    @Override
    public int getItemCount() {
        return mLogBeanList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView logView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logView = itemView.findViewById(R.id.tv_content);
        }
    }
}
