/*
 * Lists label members as rows with name, organisation and avatar. It supports appending a batch
 * and deleting by ucid, and reports exact item changes to the RecyclerView. Row taps and long
 * presses report the member together with its current index in the data.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonViewHolder;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

public class LabelMemberAdapter extends CommonAdapter<ShortUserInfo> {
    private ItemClickListener mListener;

    public LabelMemberAdapter(Context context, List<ShortUserInfo> data) {
        // Passes a null callback to the three-argument constructor.
        this(context, data, null);
    }

    public void add(List<ShortUserInfo> list) {
        // A null or empty list changes nothing.
        if (list != null && list.size() > 0) {
            // New rows go after the existing ones: with 3 rows, adding 2 inserts at positions 3–4.
            int positionStart = getDataCount();
            getData().addAll(list);
            notifyItemRangeInserted(positionStart, list.size());
        }
    }

    public void del(ShortUserInfo userInfo) {
        for (int i = 0; i < getData().size(); i++) {
            // Matches by ucid rather than by object and removes only the first match;
            // TextUtils.equals treats two null ucids as equal.
            if (TextUtils.equals(getData().get(i).ucid, userInfo.ucid)) {
                getData().remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public LabelMemberAdapter(Context context, List<ShortUserInfo> data, ContactsOperationCallback contactsOperationCallback) {
        super(context, data);
    }

    @Override
    public CommonViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        final CommonViewHolder holder = CommonViewHolder.createViewHolder(mContext, parent, R.layout.chatui_contacts_label_member_item);
        return holder;
    }

    @Override
    public void bindData(CommonViewHolder holder, final int position) {
        final ShortUserInfo shortUserInfo = getData().get(position);
        //名片左部分,名称与组织。
        TextView mUserNameTv = (TextView) holder.getView(R.id.chatui_tv_contacts_user_name);
        ContactsUiHelper.setupUserName(shortUserInfo, mUserNameTv);

        TextView mOrgNameTv = (TextView) holder.getView(R.id.chatui_tv_contacts_org_name);
        ContactsUiHelper.setupOrgName(shortUserInfo, mOrgNameTv);
        //头像
        ImageView avatarIv = (ImageView) holder.getView(R.id.chatui_iv_contacts_avatar);
        // The same dimension is used for width and height, so the avatar is loaded square.
        ConvUiHelper.loadAvatar(mContext, shortUserInfo.avatar, avatarIv, R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
        //点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The item bound to this row is reported with its current index in the data.
                    mListener.onItemClick(shortUserInfo, getData().indexOf(shortUserInfo));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(shortUserInfo, getData().indexOf(shortUserInfo));
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also run when the finger lifts.
                return true;
            }
        });
    }


    @Override
    public int getDataCount() {
        // Equals the plain data size, since this adapter has no header rows.
        int size = super.getDataCount();
        return size;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * The position is the member's index from indexOf, and may be -1 if it is no longer in the
     * data.
     */
    public interface ItemClickListener {
        void onItemLongClick(ShortUserInfo item, int position);

        void onItemClick(ShortUserInfo item, int position);
    }
}
