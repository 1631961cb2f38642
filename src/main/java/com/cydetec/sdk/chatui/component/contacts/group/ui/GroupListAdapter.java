/*
 * Shows each contact group as one row with its name and member count. A tap reports the event to
 * the statistics dependency, then opens EditGroupActivity for that group. setDatas copies the
 * groups into mGroups and redraws the whole list.
 */
package com.cydetec.sdk.chatui.component.contacts.group.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {
    private Context mContext;
    private List<ContactGroupInfo> mGroups = new ArrayList<>();

    public GroupListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null or empty argument leaves an empty list, so getItemCount becomes 0.
     */
    public void setDatas(List<ContactGroupInfo> groups) {
        mGroups.clear();
        if (CollectionUtil.isNotEmpty(groups)) {
            mGroups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_contacts_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        final ContactGroupInfo contactGroupInfo = mGroups.get(position);
        // The label is a format string filled with the name and the member count; a null member
        // list counts as 0, e.g. a group with 5 members passes 5.
        holder.mGroupNameTv.setText(mContext.getResources().getString(R.string.chatui_contacts_group_name_count,
                contactGroupInfo.group_name, contactGroupInfo.group_member_list != null ? contactGroupInfo.group_member_list.size() : 0));
        // Set on every bind so the listener uses the group now bound to this recycled holder.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onAllGroupPageItemClick();
                // Only the group's name and id are passed; the edit screen gets no other group
                // data from here.
                Intent intent = EditGroupActivity.getStartIntent(mContext, contactGroupInfo.group_name, contactGroupInfo.group_id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final View mRootView;
        final TextView mGroupNameTv;

        public GroupViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            // Looked up once per holder so binding does not search the view tree again.
            mGroupNameTv = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
