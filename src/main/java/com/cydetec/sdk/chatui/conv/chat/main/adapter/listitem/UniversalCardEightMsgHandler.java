/*
 * Draws universal card 8 in a chat row, along with the label beneath it. bindDetailView gets the
 * card, parses its uiModel into a title and detail cells, and lays the cells into the panel.
 * setupExternal reads the card again and passes it to bindCardEightExternalView, which shows or
 * hides the label and wires its button. Both paths parse the same uiModel JSON into two different
 * shapes, CardModelEight and ExternalLabelModel.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.DetailLabel;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * Universal card 8: a title over label/value cells (two or one per row), with a tappable label
 * below the card.
 */
public class UniversalCardEightMsgHandler extends BaseCardMsgHandler<UniversalCardEightViewHolder> {

    /** The ui model of card 8. */
    static class CardModelEight {
        String title;
        /**
         * Holds the double and single cell lists, which are read by initDetailItems.
         */
        DetailLabel detail;
    }

    /** The label below the card, read from the card's ui model. */
    static class ExternalLabelModel {
        CardButtonBean label;
    }

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_eight_content;
    }

    @Override
    public UniversalCardEightViewHolder newDetailViewHolder(View itemView) {
        return new UniversalCardEightViewHolder(itemView);
    }

    @Override
    public void bindDetailView(Context context, ChatContext chatContext, final ChatAdapter chatAdapter,
                               UniversalCardEightViewHolder holder, final Msg msg, final int position) {
        // Type 331 is read as it is, with no expiry check. Other types go through
        // getUniversalCardBean, whose callback stores a refreshed card and redraws the list.
        UniversalCardBean card = msg.getMsgType() == 331 ? UniversalCardMsgHelper.getCardBean(msg)
                : UniversalCardMsgHelper.getUniversalCardBean(msg, new SchemeUtil.NotifyCallback<UniversalCardBean>() {
            @Override
            public void notifyUpdate(UniversalCardBean cardBean) {
                UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(cardBean, msg, chatAdapter);
            }
        });
        initEightCardDetail(context, holder, msg, chatContext.getConvBean(), card);
    }

    @Override
    protected void setupExternal(Context context, ChatContext chatContext, final ChatAdapter chatAdapter, LinearLayout llLabelContainer,
                                 ImageView ivLabelIcon, TextView tvLabel, final Msg msg, final int position) {
        // Read without the expiry refresh; the only refresh in this handler is the one
        // bindDetailView may start.
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) {
            return;
        }
        // CardModelEight is parsed here only so a null result hides the label; the label itself is
        // read again as ExternalLabelModel.
        bindCardEightExternalView(context, llLabelContainer, ivLabelIcon, tvLabel, chatContext.getConvBean(), msg, cardBean,
                JsonUtil.fromJson(cardBean.uiModel, CardModelEight.class), new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                    @Override
                    public void notifyUpdate(UniversalCardBean savingCardBean) {
                        UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(savingCardBean, msg, chatAdapter);
                    }
                });
    }

    protected void initEightCardDetail(Context context, UniversalCardEightViewHolder holder, Msg msg, ConvBean convBean, UniversalCardBean cardBean) {
        if (cardBean == null) {
            return;
        }
        CardModelEight model = JsonUtil.fromJson(cardBean.uiModel, CardModelEight.class);
        if (model == null) {
            return;
        }
        // The title is hidden when it is null or empty, but its text is still set, so a reused
        // view never shows an old title.
        holder.mTitle.setVisibility(TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE);
        holder.mTitle.setText(model.title);
        if (model.detail == null) {
            // The panel is cleared even when there are no details, so a reused row does not show
            // another message's cells.
            holder.mDetailPanel.removeAllViews();
        } else {
            initDetailItems(model.detail.double_cells, model.detail.single_cells, holder.mDetailPanel, context);
        }
    }

    /** Fills the panel with "label value" cells: the double ones two per row, then the single ones. */
    protected void initDetailItems(List<DetailLabel.Cell> doubleCells, List<DetailLabel.Cell> singleCells, LinearLayout panel, Context context) {
        // Cleared first because the same panel is reused each time a message is bound.
        panel.removeAllViews();
        if (doubleCells != null) {
            // Steps by two. For example, five double cells give rows (0,1), (2,3) and (4); each
            // cell has width 0 and weight 1, so the last cell sits alone at half width.
            for (int i = 0; i < doubleCells.size(); i += 2) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(cellView(context, doubleCells.get(i)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // Guards the second cell of the last row when the count is odd.
                if (i + 1 < doubleCells.size()) {
                    row.addView(cellView(context, doubleCells.get(i + 1)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                panel.addView(row);
            }
        }
        if (singleCells != null) {
            for (DetailLabel.Cell cell : singleCells) {
                panel.addView(cellView(context, cell));
            }
        }
    }

    private static TextView cellView(Context context, DetailLabel.Cell cell) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.chatui_new_light_black));
        // With no label the value shows alone; otherwise the label, two spaces, then the value,
        // such as "Age  32".
        textView.setText(TextUtils.isEmpty(cell.label) ? cell.value : cell.label + "  " + cell.value);
        return textView;
    }

    /**
     * The label below the card (the ui model's "label" button): its icon and text; a tap runs
     * its scheme, and a card sent back is saved through callback. Without a label it is hidden.
     */
    protected void bindCardEightExternalView(Context context, LinearLayout llLabelContainer, ImageView ivLabelIcon, TextView tvLabel,
                                             ConvBean convBean, Msg msg, UniversalCardBean cardBean, Object cardModel,
                                             SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        // A null cardModel hides the label without parsing anything.
        ExternalLabelModel labelModel = cardModel == null ? null : JsonUtil.fromJson(cardBean.uiModel, ExternalLabelModel.class);
        if (labelModel == null || labelModel.label == null) {
            llLabelContainer.setVisibility(View.GONE);
            return;
        }
        llLabelContainer.setVisibility(View.VISIBLE);
        // An empty icon hides only the image, and the text still shows.
        if (TextUtils.isEmpty(labelModel.label.icon)) {
            ivLabelIcon.setVisibility(View.GONE);
        } else {
            ivLabelIcon.setVisibility(View.VISIBLE);
            CydetecImageLoader.loadCenterCrop(context, labelModel.label.icon, 0, 0, ivLabelIcon);
        }
        // The label is never null here, so initCardButton sets its text and colour and a click
        // that runs the action's scheme with the base handler's activity context. A card sent back
        // reaches callback.
        UniversalCardMsgHelper.initCardButton(mActivityContext, context, labelModel.label, tvLabel, msg, convBean, callback);
    }
}
