/*
 * Renders an incoming rich text message with up to two menu buttons underneath. bindView parses
 * the message into a RichTextMsgBean, lets RichTextHelper lay out the content, and shows or hides
 * the menu strip depending on whether the bean has menus. refreshMenu rebuilds the strip from
 * scratch on each bind that has menus, adding equal-width buttons separated by thin dividers. Each
 * button reports its menu type and key through IM.accountMenuClick for the conversation's peer.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.RichTextMsgBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

// 左侧富文本消息（带菜单按钮）
public class LeftNewRichTextMsgHandler extends BaseLeftMsgHandler<LeftNewRichTextMsgHandler.RichTextMsgViewHolder> {
    public LeftNewRichTextMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_rich_text_msg_left);
    }

    @Override
    protected RichTextMsgViewHolder newViewHolder(View v, View detailLayout) {
        return new RichTextMsgViewHolder(v, detailLayout);
    }

    @Override
    protected void bindView() {
        super.bindView();
        RichTextMsgBean bean = MsgContentUtils.getRichTextMsgBean(mMsg);
        //设置链接字体颜色
        mViewHolder.mRichTextTv.setLinkTextColor(mContext.getResources().getColor(R.color.chatui_chat_link_rich_text_color));
        // Empty content clears the text, so a recycled view does not keep the previous message's
        // text.
        if (TextUtils.isEmpty(bean.content)) {
            mViewHolder.mRichTextTv.setText("");
        } else {
            RichTextHelper.setupView(mActivityContext, mContext, mChatContext, bean.content, mViewHolder.mRichTextTv, mMsg, true);
        }
        // The divider and the menu layout are shown and hidden together. With no menus both are
        // GONE and refreshMenu is not called.
        if (CollectionUtil.isNotEmpty(bean.menus)) {
            mViewHolder.mDivider.setVisibility(View.VISIBLE);
            mViewHolder.mRichTextMenuLayout.setVisibility(View.VISIBLE);
            refreshMenu(bean.menus);
        } else {
            mViewHolder.mDivider.setVisibility(View.GONE);
            mViewHolder.mRichTextMenuLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Upper bound on the buttons refreshMenu builds; menus beyond it are dropped.
     */
    public static final int MAX_MENU_ITEM_NUM = 2;

    private void refreshMenu(List<RichTextMsgBean.MsgMenu> menus) {
        // Old buttons are removed first, otherwise each rebind of a recycled view would append
        // another set.
        mViewHolder.mRichTextMenuLayout.removeAllViews();
        int menuLength;
        // menuLength is the smaller of the list size and the cap: 3 menus give 2 buttons, 1 menu
        // gives 1.
        int menuSize = menus.size();
        if (menuSize > MAX_MENU_ITEM_NUM) {
            menuLength = MAX_MENU_ITEM_NUM;
        } else {
            menuLength = menuSize;
        }
        for (int i = 0; i < menuLength; i++) {
            final RichTextMsgBean.MsgMenu buttonInfo = menus.get(i);

            TextView button = new TextView(mContext);

            button.setGravity(Gravity.CENTER);
            button.setText(buttonInfo.name);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(mContext.getResources().getColor(R.color.chatui_green_03BF6D));
            button.setSingleLine(true);
            button.setBackgroundResource(R.drawable.chatui_chat_item_bg_new_rich_text_menu_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the current user's info the peer cannot be resolved, so the click is
                    // logged and dropped.
                    if (ChatUiSdk.getMyInfo() == null) {
                        Logg.w(TAG, "refreshMenu invalid, because not init");
                        return;
                    }
                    // The peer is resolved from the current user id and the conversation. If none
                    // is found, the click sends nothing.
                    ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId,
                            mChatContext.getConvBean());

                    // 获取服务器发送过来用于标识这个点击事件是针对那个公众号的
                    if (null != peerInfo) {
                        IM.getInstance().accountMenuClick(mChatContext.getConvBean().convId,
                                peerInfo.ucid,
                                buttonInfo.type, buttonInfo.key,null);
                    }
                }
            });

            // Zero width with weight 1 makes the buttons share the row equally. Two buttons each
            // get half of the width left after the fixed-width divider.
            LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            buttonParam.weight = 1;
            mViewHolder.mRichTextMenuLayout.addView(button, buttonParam);
            // Dividers go only between buttons: two buttons get one divider, and a single button
            // gets none.
            if (i != menuLength - 1) {
                View divider = new View(mContext);
                divider.setBackgroundColor(mContext.getResources().getColor(R.color.chatui_background));
                LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.chatui_divider_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.chatui_dimen_15dp));
                mViewHolder.mRichTextMenuLayout.addView(divider, dividerParam);
            }


        }
    }

    /**
     * Fields are filled once from the detail layout. The menu layout is the container that
     * refreshMenu clears and refills.
     */
    public static class RichTextMsgViewHolder extends BaseLeftViewHolder {
        TextView mRichTextTv;//头，头部一般用来放标题
        LinearLayout mRichTextMenuLayout;//底，用来放置菜单
        View mDivider;

        public RichTextMsgViewHolder(View v, View detailLayout) {
            super(v, detailLayout);
            mRichTextTv = detailLayout.findViewById(R.id.chat_item_rich_text_content);
            mRichTextMenuLayout = detailLayout.findViewById(R.id.chat_item_rich_text_menu_layout);
            mDivider = detailLayout.findViewById(R.id.chat_item_rich_text_divider);
        }
    }
}
