/*
 * Builds the row views for the fifteen-template list. getView picks one of three layouts based on
 * which of text2 and text3 are present, then fills in an image and up to four texts. Each row
 * inflates a fresh view and loads its image with center crop, passing the default image drawable
 * as both fallback arguments. Extra text is styled with spans, and a click that runs the row's
 * action is attached. The message and conversation given to the constructor are shared by every
 * row for scheme handling and click statistics.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelFifteen;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SafeSpannableStringBuilder;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListAdapter;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 十五号模板 list item 数据设置及逻辑处理
 */
public class UniversalCardFifteenListAdapter extends FullListAdapter<CardModelFifteen.Item> {
    private final Msg mMsg;
    private final ConvBean mConvBean;
    /**
     * Passed to SchemeUtil as the activity context, separately from the context handed to the
     * superclass.
     */
    private final Context mActivityContext;

    public UniversalCardFifteenListAdapter(Context activityContext, Context context, Msg msg, ConvBean convBean) {
        super(context);
        this.mMsg = msg;
        this.mConvBean = convBean;
        this.mActivityContext = activityContext;
    }

    @Override
    public View getView(ViewGroup viewGroup, int itemCount, CardModelFifteen.Item item) {
        // Both text2 and text3 empty gives layout one (image and text1); exactly one present gives
        // layout two; both present gives layout three. For example, text2 "" with text3 "99" uses
        // layout two, showing "99" in the second line.
        if (TextUtils.isEmpty(item.text2) && TextUtils.isEmpty(item.text3)) {
            return initItemOne(viewGroup, itemCount, item);
        } else if (!TextUtils.isEmpty(item.text2) && TextUtils.isEmpty(item.text3)) {
            return initItemTwo(viewGroup, itemCount, item);
        } else if (TextUtils.isEmpty(item.text2) && !TextUtils.isEmpty(item.text3)) {
            return initItemTwo(viewGroup, itemCount, item);
        } else if (!TextUtils.isEmpty(item.text2) && !TextUtils.isEmpty(item.text3)) {
            return initItemThree(viewGroup, itemCount, item);
        }
        return null;
    }

    /**
     * 点击事件处理
     */
    private void initItemClick(View view, final String title, final String action) {
        // Rows without an action get no click listener at all, so they don't react to taps.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the action with no change callback, then reports the click with text1 as
                // the button title.
                SchemeUtil.handUrlSchemeClick(mActivityContext, mContext, mMsg, action, null);
                // 小卡片-按钮-点击事件-统计
                ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent(mMsg, mConvBean, title, action);
            }
        });
    }

    /**
     * 初始化样式一
     */
    private View initItemOne(ViewGroup viewGroup, int itemCount, CardModelFifteen.Item item) {
        // Layout one shows only the image and text1; text4 is never displayed in it.
        View view = mInflate.inflate(R.layout.chatui_chat_item_detail_universal_card_fifteen_content_item_one, viewGroup, false);
        ImageView iv_image = (ImageView) ViewHelper.findView(view, R.id.iv_image);
        TextView tv_text = (TextView) ViewHelper.findView(view, R.id.tv_text);

        CydetecImageLoader.loadCenterCrop(mContext, item.image, R.drawable.chatui_default_image, R.drawable.chatui_default_image, iv_image);
        tv_text.setText(StringUtil.trim(item.text1));
        initItemClick(view, item.text1, item.action);
        return view;
    }

    /**
     * 初始化样式二
     */
    private View initItemTwo(ViewGroup viewGroup, int itemCount, CardModelFifteen.Item item) {
        View view = mInflate.inflate(R.layout.chatui_chat_item_detail_universal_card_fifteen_content_item_two, viewGroup, false);
        ImageView iv_image = (ImageView) ViewHelper.findView(view, R.id.iv_image);
        TextView tv_text1 = (TextView) ViewHelper.findView(view, R.id.tv_text1);
        TextView tv_text2 = (TextView) ViewHelper.findView(view, R.id.tv_text2);

        CydetecImageLoader.loadCenterCrop(mContext, item.image, R.drawable.chatui_default_image, R.drawable.chatui_default_image, iv_image);
        tv_text1.setText(StringUtil.trim(item.text1));
        // An empty text2 here means text3 is non-empty, because getView only sends that
        // combination to layout two.
        if (TextUtils.isEmpty(item.text2)) {
            // 如果 Text2 为空时，Text3和Text4同级显示
            SafeSpannableStringBuilder text3Builder = new SafeSpannableStringBuilder(StringUtil.trim(item.text3));
            // The second argument true makes 14 a dip size. All three spans cover exactly the
            // text3 characters.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(viewGroup.getContext().getResources().getColor(R.color.chatui_red_text));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // INCLUSIVE_EXCLUSIVE keeps the spans from growing over text appended at their end.
            // The space and text4 added below therefore keep the TextView's default style: "99"
            // followed by " off" shows bold red "99", then plain " off".
            text3Builder.setSpan(foregroundSpan, 0, text3Builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text3Builder.setSpan(sizeSpan, 0, text3Builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text3Builder.setSpan(boldSpan, 0, text3Builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (TextUtils.isEmpty(item.text4)) {
                tv_text2.setText(text3Builder);
            } else {
                SafeSpannableStringBuilder spannableString = text3Builder.append(' ');
                // text4 is appended as given, without the trim applied to text3.
                tv_text2.setText(spannableString.append(item.text4));
            }
        } else {
            // When text2 is present, text3 is empty here and text4 is not displayed in layout two.
            tv_text2.setText(StringUtil.trim(item.text2));
        }
        initItemClick(view, item.text1, item.action);
        return view;
    }

    /**
     * 初始化样式三
     */
    private View initItemThree(ViewGroup viewGroup, int itemCount, CardModelFifteen.Item item) {
        View view = mInflate.inflate(R.layout.chatui_chat_item_detail_universal_card_fifteen_content_item_three, viewGroup, false);
        ImageView iv_image = (ImageView) ViewHelper.findView(view, R.id.iv_image);
        TextView tv_text1 = (TextView) ViewHelper.findView(view, R.id.tv_text1);
        TextView tv_text2 = (TextView) ViewHelper.findView(view, R.id.tv_text2);
        TextView tv_text3 = (TextView) ViewHelper.findView(view, R.id.tv_text3);

        CydetecImageLoader.loadCenterCrop(mContext, item.image, R.drawable.chatui_default_image, R.drawable.chatui_default_image, iv_image);
        tv_text1.setText(StringUtil.trim(item.text1));
        tv_text2.setText(StringUtil.trim(item.text2));
        // In layout three, text3 keeps the default style. Only text4 gets the 12 dip light-black
        // spans, and it is appended after a single space.
        if (TextUtils.isEmpty(item.text4)) {
            tv_text3.setText(StringUtil.trim(item.text3));
        } else {
            SafeSpannableStringBuilder text3Builder = new SafeSpannableStringBuilder(StringUtil.trim(item.text3));
            SafeSpannableStringBuilder text4Builder = new SafeSpannableStringBuilder(StringUtil.trim(item.text4));
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(viewGroup.getContext().getResources().getColor(R.color.chatui_new_light_black));
            text4Builder.setSpan(foregroundSpan, 0, text4Builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text4Builder.setSpan(sizeSpan, 0, text4Builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SafeSpannableStringBuilder spannableString = text3Builder.append(' ');
            tv_text3.setText(spannableString.append(text4Builder));
        }
        initItemClick(view, item.text1, item.action);
        return view;
    }
}
