/*
 * Builds the rows of a CardModelTen card inside a chat message, one row per CardModelTen.Item,
 * picking a layout from the item's view_type and filling it from the JSON held in view_model.
 * Every click goes first through doItemClickDig, which re-reads the card from the stored message,
 * reports the click to the SDK's statistics dependency, and returns the card's business_data for
 * the follow-up action: a URL scheme or the image viewer. Checkbox toggles flip isSelected on the
 * item objects themselves, and updataMsg then writes the whole item list back into the message
 * content, so the selection is kept in the stored message.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.bean.UniversalCardTenViewOneBean;
import com.cydetec.sdk.chatui.conv.bean.UniversalCardTenViewThreeBean;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.ChatSmartImageActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SafeSpannableStringBuilder;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.ChatImageView;
import com.cydetec.sdk.chatui.view.fulllist.FullListAdapter;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardTenListAdapter extends FullListAdapter<CardModelTen.Item> {

    /**
     * Message that owns this card; click handlers re-parse its content, and checkbox toggles
     * rewrite that content.
     */
    private Msg mMsg;
    /**
     * Position of the owning message in the chat list, -1 until set; copied into the click event
     * as sourceMsgPosition.
     */
    private int mMsgPosition = -1;
    private ConvBean convBean;
    /**
     * Passed to SchemeUtil together with mContext from the base adapter when a row's action URL is
     * opened.
     */
    private Context mActivityContext;

    public UniversalCardTenListAdapter(Context activityContext, Context context, Msg msg, ConvBean convBean, int msgPosition) {
        super(context);
        this.mMsg = msg;
        this.mMsgPosition = msgPosition;
        this.convBean = convBean;
        this.mActivityContext = activityContext;
    }

    /**
     * Chooses the row builder by item.view_type: 1 is a text row with an optional label, 2 is a
     * strip of up to three images, 3 is a cover card with title and two text lines.
     */
    @Override
    public View getView(ViewGroup parent, int position, CardModelTen.Item item) {
        switch (item.view_type) {
            case 1:
                return initViewTypeOne(parent, position, item);
            case 2:
                return initViewTypeTwo(parent, position, item);
            case 3:
                return initViewTypeThree(parent, position, item);
            default:
                return initViewTypeUnknown(parent, position, item);
        }
    }

    private View initViewTypeOne(ViewGroup parent, int position, final CardModelTen.Item item) {
        final View view = mInflate.inflate(R.layout.chatui_chat_item_universal_card_ten_view_type_one, parent, false);

        TextView mTvContent = ViewHelper.findView(view, R.id.tv_content);
        TextView mTvLabel = ViewHelper.findView(view, R.id.tv_label);

        // If view_model does not parse, the bare inflated row is returned with empty text and no
        // click handling.
        UniversalCardTenViewOneBean universalCardTenViewOneBean = JsonUtil.fromJson(item.view_model, UniversalCardTenViewOneBean.class);
        if (universalCardTenViewOneBean == null) {
            return view;
        }
        mTvContent.setText(StringUtil.trim(universalCardTenViewOneBean.title));
        mTvLabel.setVisibility(StringUtil.isBlanks(universalCardTenViewOneBean.label) ? View.GONE : View.VISIBLE);
        mTvLabel.setText(StringUtil.trim(universalCardTenViewOneBean.label));

        // Only items with a non-empty action get a click handler; rows without one stay inert.
        if (!TextUtils.isEmpty(item.action)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported first; if the card cannot be re-read from the message,
                    // the whole navigation is skipped.
                    CardModelTen cardModelTen = doItemClickDig(item, item.msg_payload);
                    if (cardModelTen == null) {
                        return;
                    }
                    cardModelTen.business_data = cardModelTen.business_data != null ? cardModelTen.business_data : new CardModelTen.BusinessData();

                    SmartAssistantNoticeItemClickEvent itemClickEvent
                            = new SmartAssistantNoticeItemClickEvent(cardModelTen.business_data.send_event_id
                            , item.position, item.id, item.msg_type, item.msg_payload, item.msg_track, cardModelTen.business_data.massage_id, cardModelTen.business_data.answer_type, cardModelTen.business_data.business_id, item.view_type);

                    itemClickEvent.sourceMsgPosition = mMsgPosition;
                    String url = item.action;
                    if (SchemeUtil.needAppendMsgData(url)) {
                             /* 注意传递数据  */
                        url += (url.contains("?") ? "&" : "?") + "im_msg_data" + "=" + Uri.encode(JsonUtil.toJson(new MsgKernelElement(item.msg_type, item.msg_payload, item.msg_track)));
                        url += "&" + "im_dig_data" + "=" + Uri.encode(JsonUtil.toJson(itemClickEvent));
                    }
                    SchemeUtil.handUrlSchemeClick(mActivityContext, mContext, mMsg, url, null);
                }
            });
        }
        return view;
    }

    /**
     * Re-parses the card from mMsg on every click instead of caching it, so it always reflects the
     * current message content. It returns null when the message holds no card bean or uiModel
     * fails to parse. An absent business_data is replaced by an empty one, so the field reads here
     * and in callers do not hit null. payload is the item's msg_payload for text rows and null for
     * image and cover rows.
     */
    private CardModelTen doItemClickDig(CardModelTen.Item item, String payload) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getCardBean(mMsg);
        if (universalCardBean == null) {
            return null;
        }
        CardModelTen cardModelTen = JsonUtil.fromJson(universalCardBean.uiModel, CardModelTen.class);
        if (cardModelTen == null) {
            return null;
        }
        cardModelTen.business_data = cardModelTen.business_data != null ? cardModelTen.business_data : new CardModelTen.BusinessData();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(cardModelTen.business_data.click_event_id, convBean, item.position, String.valueOf(item.id), payload, cardModelTen.business_data.massage_id, cardModelTen.business_data.answer_type, item.msg_type, item.msg_track, item.view_type, cardModelTen.business_data.business_id);
        return cardModelTen;
    }

    /**
     * The item itself always fills the first slot; its associatedItems fill slots two and three.
     */
    private View initViewTypeTwo(ViewGroup parent, int position, final CardModelTen.Item item) {
        View view = mInflate.inflate(R.layout.chatui_chat_item_universal_card_ten_view_type_two, parent, false);
        ImageView ivImage1 = ViewHelper.findView(view, R.id.image1);
        ImageView ivImage2 = ViewHelper.findView(view, R.id.image2);
        ImageView ivImage3 = ViewHelper.findView(view, R.id.image3);

        RelativeLayout layout2 = ViewHelper.findView(view, R.id.layout2);
        RelativeLayout layout3 = ViewHelper.findView(view, R.id.layout3);

        ImageView checkBox1 = ViewHelper.findView(view, R.id.iv_checkbox1);
        ImageView checkBox2 = ViewHelper.findView(view, R.id.iv_checkbox2);
        ImageView checkBox3 = ViewHelper.findView(view, R.id.iv_checkbox3);


        // INVISIBLE rather than GONE keeps the empty slots' space reserved in the layout. Slots
        // stay hidden unless associated items exist.
        layout2.setVisibility(View.INVISIBLE);
        layout3.setVisibility(View.INVISIBLE);

        if (item.associatedItems != null) {
            // Example: one associated item shows slot two and leaves slot three invisible. Five
            // associated items stop at the break after the second, so the rest are never shown.
            for (int i = 0; i < item.associatedItems.size(); i++) {
                if (i == 0) {
                    layout2.setVisibility(View.VISIBLE);
                    loadImage(position, item.associatedItems.get(0), ivImage2, checkBox2);
                } else if (i == 1) {
                    layout3.setVisibility(View.VISIBLE);
                    loadImage(position, item.associatedItems.get(1), ivImage3, checkBox3);
                    break;
                }
            }
        }
        loadImage(position, item, ivImage1, checkBox1);
        return view;
    }

    /**
     * Shared by all three image slots. If view_model is not a valid ImageMsgBean, it returns
     * before loading or wiring anything, leaving the slot's image and checkbox as inflated.
     */
    private void loadImage(int position, final CardModelTen.Item item, ImageView imageView, final ImageView checkBox) {
        ImageMsgBean imageMsgBean = JsonUtil.fromJson(item.view_model, ImageMsgBean.class);
        if (imageMsgBean == null) {
            return;
        }
        CydetecImageLoader.loadRoundCenterCrop(mContext, imageMsgBean.thumbnail,
                UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageLoadingPlaceholder(),
                imageView,10);
        // The checkbox exists only for selectable items; on toggle the view and item.isSelected
        // are flipped together, then the list is persisted through updataMsg.
        if (item.enable_selected) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(item.isSelected);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setSelected(!item.isSelected);
                    item.isSelected = !item.isSelected;
                    updataMsg();
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }


        // Tapping the image reports the click with a null payload, logs the item's identifiers,
        // and opens ChatSmartImageActivity with the event and business identifiers from the card.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardModelTen cardModelTen = doItemClickDig(item, null);
                if (cardModelTen == null) {
                    return;
                }
                Logg.i("SmartAssistantNotice", "click ImageMsg Item : answerPosition = " + item.position
                        + "; answerInfoId = " + item.id + "; answerPayload = " + item.msg_payload + "; msgid = " + mMsg.getMsgId() + "; msgType = " + item.msg_type);
                cardModelTen.business_data = cardModelTen.business_data != null ? cardModelTen.business_data : new CardModelTen.BusinessData();
                ChatSmartImageActivity.startSmartImageActivity(mContext, cardModelTen.business_data.send_event_id, String.valueOf(item.id), item.msg_type, item.msg_payload, item.position, item.msg_track, cardModelTen.business_data.massage_id, cardModelTen.business_data.business_id, cardModelTen.business_data.answer_type, item.view_type, convBean);
            }
        });
    }


    private View initViewTypeThree(ViewGroup parent, int position, final CardModelTen.Item item) {
        final View view = mInflate.inflate(R.layout.chatui_chat_item_universal_card_ten_view_type_three, parent, false);
        ChatImageView mIvCardCover = ViewHelper.findView(view, R.id.iv_card_cover);
        TextView mTvTitle = ViewHelper.findView(view, R.id.tv_title);
        TextView mTvContent1 = ViewHelper.findView(view, R.id.tv_content1);
        TextView mTvContent2 = ViewHelper.findView(view, R.id.tv_content2);
        LinearLayout mLlCard = ViewHelper.findView(view, R.id.ll_card);
        ImageView checkBox = ViewHelper.findView(view, R.id.iv_checkbox);

        UniversalCardTenViewThreeBean universalCardTenViewThreeBean = JsonUtil.fromJson(item.view_model, UniversalCardTenViewThreeBean.class);
        // An unparseable cover card hides the whole row instead of showing an empty template.
        if (universalCardTenViewThreeBean == null) {
            view.setVisibility(View.GONE);
            return view;
        }
        mTvTitle.setText(StringUtil.trim(universalCardTenViewThreeBean.title));

        // Counts visible text lines, starting at 1 for the title. Example: content1 present and
        // content2/content3 both empty gives 2, so the block is centered. Content1 present and
        // either content2 or content3 present gives 3, so it is top-aligned.
        int lineCount = 1;
        if (StringUtil.isBlanks(universalCardTenViewThreeBean.content1)) {
            mTvContent1.setVisibility(View.GONE);
        } else {
            mTvContent1.setVisibility(View.VISIBLE);
            mTvContent1.setText(StringUtil.trim(universalCardTenViewThreeBean.content1));
            lineCount++;
        }

        SafeSpannableStringBuilder ssb_content2
                = new SafeSpannableStringBuilder(StringUtil.trim(universalCardTenViewThreeBean.content2));
        SafeSpannableStringBuilder ssb_content3
                = new SafeSpannableStringBuilder(StringUtil.trim(universalCardTenViewThreeBean.content3));

        // The second argument true makes the 14 a size in dip rather than pixels.
        AbsoluteSizeSpan boldSizeSpan = new AbsoluteSizeSpan(14, true);

        // Spans cover only the current text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing
        // when " " and content3 are appended below. Only content2 is bold and 14dip, and only
        // content3 is colored.
        ssb_content2.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb_content2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb_content2.setSpan(boldSizeSpan, 0, ssb_content2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb_content3.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.chatui_new_light_black)), 0, ssb_content3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // content2 and content3 share one TextView, joined by a single space; the line is hidden
        // only when both are empty.
        if (TextUtils.isEmpty(ssb_content2) && TextUtils.isEmpty(ssb_content3)) {
            mTvContent2.setVisibility(View.GONE);
        } else {
            mTvContent2.setVisibility(View.VISIBLE);
            mTvContent2.setText(ssb_content2.append(" ").append(ssb_content3));
            lineCount++;
        }
        // fewer than three text lines: center the text block next to the cover
        if (lineCount < 3) {
            mLlCard.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            mLlCard.setGravity(Gravity.TOP);
        }

        // Cover corners are rounded by 2dip converted to pixels, unlike the image strip, which
        // passes 10 directly.
        CydetecImageLoader.loadRoundCenterCrop(mContext, universalCardTenViewThreeBean.image_url,
                UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageLoadingPlaceholder(),
                mIvCardCover, DpUtil.dip2px(mContext, 2));


        if (item.enable_selected) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(item.isSelected);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setSelected(!item.isSelected);
                    item.isSelected = !item.isSelected;
                    updataMsg();
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // Unlike type one, this row opens item.action unchanged, through the overload taking the
        // conversation id, with no message or click data appended.
        if (!TextUtils.isEmpty(item.action)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardModelTen cardModelTen = doItemClickDig(item, null);
                    if (cardModelTen == null) {
                        return;
                    }
                    SchemeUtil.handUrlSchemeClick(mActivityContext, mContext, mMsg.getConvId(), item.action);
                }
            });
        }
        return view;
    }

    /**
     * Parses mMsg's raw content directly, replaces the card's items with mInfos, the base
     * adapter's list whose item objects the checkboxes mutate, and re-serializes it. uiModel must
     * be a JsonObject, so the card is turned into a JSON string and parsed back. If either parse
     * fails it returns silently, and the toggled flags stay only in memory.
     */
    private void updataMsg() {
        UniversalCardBean universalCardBean = JsonUtil.fromJson(mMsg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null)
            return;
        CardModelTen cardModelTen = JsonUtil.fromJson(universalCardBean.uiModel, CardModelTen.class);
        if (cardModelTen == null)
            return;
        cardModelTen.items = mInfos;
        universalCardBean.uiModel = new JsonParser().parse(JsonUtil.toJson(cardModelTen)).getAsJsonObject();
        UniversalCardMsgHelper.updateMsgContent(mMsg, universalCardBean);
    }


    /**
     * Prefers the thumbnail and falls back to the original; with neither URL set, or a null bean,
     * nothing is loaded and the view keeps whatever it showed.
     */
    private void loadImageFromNetwork(final Context context, ImageMsgBean imageMsgBean, ImageView
            imageView) {
        if (imageMsgBean != null) {
            String imageUrl = null;
            if (!TextUtils.isEmpty(imageMsgBean.thumbnail)) {
                imageUrl = imageMsgBean.thumbnail;
            } else if (!TextUtils.isEmpty(imageMsgBean.original)) {
                imageUrl = imageMsgBean.original;
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                CydetecImageLoader.loadCenterInside(context, imageUrl, UiConstant.getImageLoadingPlaceholder(),
                        UiConstant.getImageDownloadFailPlaceholder(), imageView);
            }
        }
    }

    /**
     * Any view_type other than 1, 2 or 3 lands here; no view is built and null is returned.
     */
    private View initViewTypeUnknown(ViewGroup parent, int position, CardModelTen.Item item) {
        return null;
    }
}
