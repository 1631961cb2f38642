/*
 * Shows each recent conversation as an avatar and a name. A row reuses convertView when one is
 * given and otherwise inflates the item layout. For convType 1 the row shows the first member
 * other than the signed-in user, with the remark preferred over the name, and that member's
 * avatar. Other types, or a chat with no such member, fall back to the conversation's own name and
 * avatarUrl.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Recent conversations as avatar and name: the peer's for a chat, the conversation's for a group.
 */
public class RecentContactsAdapter extends BaseListAdapter<ConvBean> {

    /** imageLoadTag names the page the avatars load for. */
    public RecentContactsAdapter(Context context, String imageLoadTag) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatui_item_recent_contact, parent, false);
        }
        ConvBean convBean = getItem(position);
        ShortUserInfo peer = convBean.convType == 1 ? ConvUiHelper.getPeerInfo(convBean) : null;
        String name = peer != null ? ConvUiHelper.getPeerDisplayName(peer) : convBean.name;
        String avatar = peer != null ? peer.avatar : convBean.avatarUrl;
        ImageView avatarView = ViewHelper.findView(convertView, R.id.chatui_recent_contact_avatar);
        // The avatar is drawn as a circle at the contacts list size, with the default avatar as
        // both placeholder and error image.
        ConvUiHelper.loadAvatar(mContext, avatar, avatarView, R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size, false);
        TextView nameView = ViewHelper.findView(convertView, R.id.chatui_recent_contact_name);
        // A null or empty name is shown as blank text.
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        return convertView;
    }
}
