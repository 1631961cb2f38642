/*
 * Renders an incoming group invitation message. The base handler binds the shared left-side parts,
 * then GroupInvitationMsgHelper binds the invitation content into a view holder of the helper's
 * own type.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

public class LeftGroupInvitationMsgHandler extends
        BaseLeftMsgHandler<LeftGroupInvitationMsgHandler.LeftGroupInvitationMsgViewHolder> {

    public LeftGroupInvitationMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_group_invitation_msg_left);
    }

    @Override
    public void bindView() {
        super.bindView();
        GroupInvitationMsgHelper.bindView(mActivityContext, mContext, mViewHolder.mHolder, mMsg);
    }

    @Override
    public LeftGroupInvitationMsgViewHolder newViewHolder(View v, View detailLayout) {
        return new LeftGroupInvitationMsgViewHolder(v, detailLayout);
    }

    /**
     * Unlike the reply holders, this one passes the whole detail layout to the base class. The
     * nested helper holder is created from that same layout once, when this holder is made.
     */
    static class LeftGroupInvitationMsgViewHolder extends BaseLeftViewHolder {
        final GroupInvitationMsgHelper.GroupInvitationViewHolder mHolder;

        LeftGroupInvitationMsgViewHolder(View v, View detailLayout) {
            super(v, detailLayout);
            mHolder = new GroupInvitationMsgHelper.GroupInvitationViewHolder(detailLayout);
        }
    }

}
