/*
 * Keeps an ordered list of selected users and shows each one as an avatar in a RecyclerView,
 * optionally with a name. Callers grow and shrink the list through addContact and removeContact,
 * which post the matching insert or remove notification so only one row changes. Tapping an avatar
 * does not change the list here; it reports that user to the ContactChooseCallback with a false
 * selection status, and the list changes only when a caller then calls removeContact.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.label.ContactChooseCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SelectedLabelMemberAdapter extends RecyclerView.Adapter<SelectedLabelMemberAdapter.ViewHolder> {

    /**
     * Backing list for the rows; duplicates are allowed because addContact does no check.
     */
    private final List<ShortUserInfo> mSelectedMemberList = new ArrayList<>();
    private boolean mIsShowContactName = false;
    private ContactChooseCallback mContactChooseCallback;

    public SelectedLabelMemberAdapter() {
    }

    /**
     * Copies the given members into the adapter's own list, so later changes to the caller's list
     * don't reach it; a null list makes addAll throw NullPointerException.
     */
    public SelectedLabelMemberAdapter(List<ShortUserInfo> initMemberList) {
        mSelectedMemberList.clear();
        mSelectedMemberList.addAll(initMemberList);
    }

    public void setShowContactName(boolean showContactName) {
        mIsShowContactName = showContactName;
    }

    public void addContact(ShortUserInfo contact) {
        // The size before the add is the new element's index, e.g. with 3 items the new one lands
        // at position 3.
        int lastPosition = getItemCount();
        mSelectedMemberList.add(contact);
        notifyItemInserted(lastPosition);
    }

    public void removeContact(ShortUserInfo contact) {
        ListIterator<ShortUserInfo> iterator = mSelectedMemberList.listIterator();
        while (iterator.hasNext()) {
            // Matches by equals and removes only the first match; if nothing matches, the list is
            // unchanged and no notification is sent.
            if (iterator.next().equals(contact)) {
                // Read before remove(): previousIndex is the index of the element next() just
                // returned, e.g. removing B from [A, B, C] gives 1.
                int previousIndex = iterator.previousIndex();
                iterator.remove();
                notifyItemRemoved(previousIndex);
                break;
            }
        }
    }

    public void setContactChooseCallback(ContactChooseCallback contactChooseCallback) {
        mContactChooseCallback = contactChooseCallback;
    }

    @Override
    public SelectedLabelMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_contact_item_label_member_selected, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //noinspection ConstantConditions
        final ShortUserInfo contact = mSelectedMemberList.get(position);
        Context context = holder.itemView.getContext();

        holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time may be stale after inserts or removals, so
                // the current adapter position is read at tap time; NO_POSITION means the row is
                // being removed or is not laid out yet.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ShortUserInfo shortUserInfo = mSelectedMemberList.get(position);

                if (mContactChooseCallback != null) {
                    mContactChooseCallback.onContactSelectionStatusChanged(shortUserInfo, false);
                }
            }
        });

        ConvUiHelper.loadAvatar(
                context,
                contact.avatar,
                holder.mAvatarImageView,
                R.dimen.chatui_group_create_selected_avatar_size,
                R.dimen.chatui_group_create_selected_avatar_size,
                false);

        ContactsUiHelper.setupUserName(contact, holder.mTitleTv);
        // The name shows only when enabled and exactly one member is selected; with two or more,
        // every row hides it.
        if (mIsShowContactName) {
            if (mSelectedMemberList.size() == 1) {
                holder.mTitleTv.setVisibility(View.VISIBLE);
            } else {
                holder.mTitleTv.setVisibility(View.GONE);
            }
        } else {
            holder.mTitleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mSelectedMemberList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatarImageView;
        final TextView mTitleTv;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.iv_selected_avatar);
            mTitleTv = ViewHelper.findView(itemView, R.id.tv_selected_name);
        }
    }
}
