/*
 * Renders a type-thirteen universal card inside a chat message row. The card bean's uiModel JSON
 * is parsed into CardModelThirteen, which fills a background image, an optional logo, a header
 * with icon, title and tappable tail icon, a body with titles and a list of item lines, and a
 * footer. bindDetailView picks where the card bean comes from by message type and hands it to the
 * static setupCardThirteenView, which drives the holder's views and initContentList. One text
 * colour from the model is shared by the header title, both body titles and every generated item
 * line. Type 330 bindings carry a callback that passes an updated card bean, the message and the
 * adapter to UniversalCardMsgHelper; type 331 bindings pass none.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelThirteen;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.List;

/**
 * Description : 消息item-卡片消息处理
 */
public class UniversalCardThirteenMsgHandler extends BaseCardMsgHandler<UniversalCardThirteenMsgHandler.UniversalCardThirteenViewHolder> {

    /**
     * Log tag used when the model's text colour fails to parse.
     */
    private static final String TAG = "UniversalCardThirteenMsgHandler";

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_thirteen_content;
    }

    @Override
    public UniversalCardThirteenViewHolder newDetailViewHolder(View itemView) {
        return new UniversalCardThirteenViewHolder(itemView);
    }

    /**
     * A message type other than 331 or 330 binds nothing and leaves the holder's views as they
     * were. Type 331 parses the card straight from the message content. Type 330 gets it through
     * UniversalCardMsgHelper.getUniversalCardBean, with a callback built on each bind so that it
     * captures this msg and adapter.
     */
    @Override
    public void bindDetailView(final Context context, final ChatContext chatContext,
                                  final ChatAdapter chatAdapter, UniversalCardThirteenViewHolder holder,
                                  final Msg msg, final int position) {

        if (msg.getMsgType() == 331) {
            bindStaticCardThirteenView(context, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            SchemeUtil.NotifyCallback<UniversalCardBean> callback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                @Override
                public void notifyUpdate(UniversalCardBean newUniversalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(newUniversalCardBean, msg, chatAdapter);
                }
            };
            bindCardThirteenView(context, holder, msg, chatContext.getConvBean(), callback);
        }
    }

    /**
     * Returns without touching any view when the helper yields no card bean. The same callback
     * goes to the helper and to the view setup, where the header click handling receives it.
     */
    void bindCardThirteenView(Context context, UniversalCardThirteenViewHolder holder, Msg msg, ConvBean convBean,
                              SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        UniversalCardBean gameCard = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (gameCard == null) {
            return;
        }
        setupCardThirteenView(mActivityContext, context, holder, gameCard, msg, convBean, callback);
    }

    /**
     * The card bean is parsed from the message content as JSON, and a null result leaves the views
     * unchanged. A null callback is passed on, so header click setup gets no callback for these
     * cards.
     */
    void bindStaticCardThirteenView(Context context, UniversalCardThirteenViewHolder holder, Msg msg, ConvBean convBean) {

        UniversalCardBean gameCard = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (gameCard == null) {
            return;
        }
        setupCardThirteenView(mActivityContext, context, holder, gameCard, msg, convBean, null);
    }


    /**
     * Static, so the activity context is passed in, while viewContext serves image loading and
     * resources. Returns before changing any view when uiModel does not parse or has no bg_struct.
     * Sections then fill in order: background, logo, text colour, header, body, footer. The colour
     * has to be resolved before the header and body because both use it.
     */
    public static void setupCardThirteenView(Context activityContext, Context viewContext,
                                             UniversalCardThirteenViewHolder holder,
                                             UniversalCardBean gameCard, Msg msg, ConvBean convBean,
                                             SchemeUtil.NotifyCallback callback) {
        CardModelThirteen uiModel = JsonUtil.fromJson(gameCard.uiModel, CardModelThirteen.class);
        if (uiModel == null) {
            return;
        }
        if (uiModel.bg_struct == null) {
            return;
        }

        //加载背景图
        CydetecImageLoader.loadCenterCrop(viewContext, uiModel.bg_struct.bg_image,
                R.color.chatui_brown_9F9D96, R.color.chatui_brown_9F9D96,
                holder.mDetailBgImg);

        // The logo is optional. An empty bg_logo hides the view; otherwise it loads at the 110dp
        // by 80dp size resources, centered inside, with the brown colour as placeholder and error
        // image.
        if (TextUtils.isEmpty(uiModel.bg_struct.bg_logo)) {
            //无mark图
            holder.mDetailFoImg.setVisibility(View.GONE);
        } else {
            //有mark图
            holder.mDetailFoImg.setVisibility(View.VISIBLE);
            CydetecImageLoader.loadResizeCenterInside(viewContext, uiModel.bg_struct.bg_logo,
                    R.dimen.chatui_dimen_110dp, R.dimen.chatui_dimen_80dp,
                    R.color.chatui_brown_9F9D96,
                    R.color.chatui_brown_9F9D96, holder.mDetailFoImg);
        }
        //文字颜色
        int textColor = viewContext.getResources().getColor(R.color.chatui_white);
        // White stays when text_color is empty or Color.parseColor rejects it. For example
        // "#33AAFF" or "red" parse, while "#12" throws and is only logged.
        if (!TextUtils.isEmpty(uiModel.bg_struct.text_color)) {
            try {
                textColor = Color.parseColor(uiModel.bg_struct.text_color);
            } catch (Exception e) {
                Logg.e(TAG, "setTextColor error", e);
            }
        }
        // These are set on every bind that gets this far, so a reused holder does not keep the
        // previous card's colour on these three views.
        holder.mHeadTitleTv.setTextColor(textColor);
        holder.mBodyTitleTv.setTextColor(textColor);
        holder.mBodyLabelTv.setTextColor(textColor);

        // 头header
        if (uiModel.header != null) {
            holder.mHeadLl.setVisibility(View.VISIBLE);
            //头title-图
            if (TextUtils.isEmpty(uiModel.header.icon)) {
                holder.mHeadTitleIcon.setVisibility(View.GONE);
            } else {
                holder.mHeadTitleIcon.setVisibility(View.VISIBLE);
                CydetecImageLoader.loadResizeCenterInside(viewContext, uiModel.header.icon,
                        R.dimen.chatui_dimen_16dp, R.dimen.chatui_dimen_16dp, UiConstant.getImageLoadingPlaceholder(),
                        UiConstant.getImageLoadingPlaceholder(), holder.mHeadTitleIcon);
            }
            //头title-文字
            holder.mHeadTitleTv.setText(StringUtil.trim(uiModel.header.title));
            // The tail icon shows only when right_click exists. initClickIcon gets both contexts,
            // a 16dp size, the message, the conversation and the callback, which is null for type
            // 331 cards.
            if (uiModel.header.right_click == null) {
                //无点击
                holder.mHeadTailIcon.setVisibility(View.GONE);
            } else {
                //有点击
                holder.mHeadTailIcon.setVisibility(View.VISIBLE);
                UniversalCardMsgHelper.initClickIcon(activityContext, viewContext, uiModel.header.right_click,
                        holder.mHeadTailIcon, R.dimen.chatui_dimen_16dp,
                        msg, convBean, callback);
            }
        } else {
            // INVISIBLE keeps the header's space in the layout, unlike the GONE used for the
            // footer.
            holder.mHeadLl.setVisibility(View.INVISIBLE);
        }

        // 中间body
        if (uiModel.body != null) {
            holder.mBodyRl.setVisibility(View.VISIBLE);

            //body-主标题
            if (TextUtils.isEmpty(StringUtil.trim(uiModel.body.title))) {
                // A blank or whitespace-only title hides the view but keeps its space, while a
                // blank sub_title below collapses with GONE.
                holder.mBodyTitleTv.setVisibility(View.INVISIBLE);
            } else {
                holder.mBodyTitleTv.setVisibility(View.VISIBLE);
                holder.mBodyTitleTv.setText(StringUtil.trim(uiModel.body.title));
            }

            //body-副标题
            if (TextUtils.isEmpty(StringUtil.trim(uiModel.body.sub_title))) {
                holder.mBodyLabelTv.setVisibility(View.GONE);
            } else {
                holder.mBodyLabelTv.setVisibility(View.VISIBLE);
                holder.mBodyLabelTv.setText(StringUtil.trim(uiModel.body.sub_title));
            }

            //body-内容
            initContentList(viewContext, holder.mBodyContentList, uiModel.body.items, textColor);
        } else {
            // The whole body section is hidden but keeps its space when the model has no body.
            holder.mBodyRl.setVisibility(View.INVISIBLE);
        }

        // 底footer
        if (uiModel.footer == null || TextUtils.isEmpty(StringUtil.trim(uiModel.footer.content))) {
            //无底部文字
            holder.mFooterTv.setVisibility(View.GONE);
        } else {
            //有底部文字
            holder.mFooterTv.setVisibility(View.VISIBLE);
            // The footer shows only when footer exists and its trimmed content is non-empty;
            // otherwise it collapses.
            holder.mFooterTv.setText(StringUtil.trim(uiModel.footer.content));
        }
    }

    /**
     * Builds one single-line row per item on each bind. A null or empty list hides the container
     * and returns before removeAllViews, so earlier rows stay attached but hidden.
     */
    public static void initContentList(final Context context, LinearLayout contentList, List<CardModelThirteen.Item> items, int textColor) {
        if (CollectionUtils.isEmpty(items)) {
            contentList.setVisibility(View.GONE);
            return;
        }

        // Clearing first keeps a reused container from stacking this card's rows after the last
        // card's.
        contentList.removeAllViews();
        contentList.setVisibility(View.VISIBLE);
        for (CardModelThirteen.Item item : items) {
            TextView textView = new TextView(context);
            // Size 12 is in scaled pixels, the TextView default unit. The padding converts 2dp to
            // pixels above and below each row.
            textView.setTextSize(12);
            textView.setTextColor(textColor);
            textView.setPadding(0, DensityUtil.dip2px(context, 2), 0, DensityUtil.dip2px(context, 2));
            textView.setIncludeFontPadding(false);
            // A long row is cut to one line that ends in an ellipsis.
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Row text is name, a middle dot, then text. Name "Level" with text "12" gives "Level
            // · 12", and a null name gives " · 12". A null text is appended by StringBuilder as
            // the word null.
            textView.setText(new StringBuilder(item.name == null ? "" : item.name).append(" · ").append(item.text).toString());
            //添加到父View
            contentList.addView(textView);
        }
    }

    /**
     * Looks up the card's views once by ID so each bind reuses them. Header and body containers
     * are toggled as whole sections, and their inner views are shown or hidden one by one.
     */
    public static class UniversalCardThirteenViewHolder {
        // region Member Variables ************************************************************************************

        public final ImageView mDetailBgImg;
        public final ImageView mDetailFoImg;

        public final LinearLayout mHeadLl;
        public final ImageView mHeadTitleIcon;
        public final TextView mHeadTitleTv;
        public final ImageView mHeadTailIcon;

        public final RelativeLayout mBodyRl;
        public final TextView mBodyTitleTv;
        public final TextView mBodyLabelTv;
        public final LinearLayout mBodyContentList;

        public final TextView mFooterTv;

        // endregion ***********************************************************************************************


        public UniversalCardThirteenViewHolder(View v) {
            mDetailBgImg = ViewHelper.findView(v, R.id.detail_bg_img);
            mDetailFoImg = ViewHelper.findView(v, R.id.detail_fo_img);

            mHeadLl = ViewHelper.findView(v, R.id.ll_header);
            mHeadTitleIcon = ViewHelper.findView(v, R.id.head_title_icon);
            mHeadTitleTv = ViewHelper.findView(v, R.id.head_title);
            mHeadTailIcon = ViewHelper.findView(v, R.id.head_tail_icon);

            mBodyRl = ViewHelper.findView(v, R.id.rl_body);
            mBodyTitleTv = ViewHelper.findView(v, R.id.body_title);
            mBodyLabelTv = ViewHelper.findView(v, R.id.body_label);
            mBodyContentList = ViewHelper.findView(v, R.id.body_content_list);

            mFooterTv = ViewHelper.findView(v, R.id.footer_text);
        }
    }
}
