/*
 * Binds a group invitation sent by the current user: the base class binds the common right-side
 * parts, then GroupInvitationMsgHelper fills the invitation views from the message.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

public class RightGroupInvitationMsgHandler extends BaseRightMsgHandler<RightGroupInvitationMsgHandler.RightGroupInvitationMsgViewHolder> {


    public RightGroupInvitationMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_group_invitation_msg_right);
    }

    @Override
    public void bindView() {
        super.bindView();
        GroupInvitationMsgHelper.bindView(mActivityContext, mContext, mViewHolder.mHolder, mMsg);
    }

    @Override
    public RightGroupInvitationMsgViewHolder newViewHolder(View baseLayout, View itemView) {
        return new RightGroupInvitationMsgViewHolder(baseLayout, itemView);
    }

    static class RightGroupInvitationMsgViewHolder extends BaseRightViewHolder {
        final GroupInvitationMsgHelper.GroupInvitationViewHolder mHolder;
        RightGroupInvitationMsgViewHolder(View baseLayout, View itemView) {
            super(baseLayout, itemView);
            // GroupInvitationMsgHelper's holder finds the invitation views in the item view, and
            // bindView passes that holder to the helper together with both contexts.
            mHolder = new GroupInvitationMsgHelper.GroupInvitationViewHolder(itemView);
        }
    }
}
