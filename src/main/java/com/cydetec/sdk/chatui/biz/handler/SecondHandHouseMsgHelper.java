/*
 * Fills a house card's image, texts and optional action buttons through static helpers. setupView
 * and setupDaikanView both blank the card and hide the type label when the bean is null; otherwise
 * both call setupHouseCardView. That method takes its title, description and price either from
 * server-provided lines or from values computed from bean fields, then loads the image. For
 * messages of type 1 it also builds at most two buttons: they are filtered by text and by target
 * user, then bound with click listeners that drop repeat taps within one second. The ViewHolder
 * classes look up their views by id, either inside a given view or in an activity's content.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

public class SecondHandHouseMsgHelper {

    /**
     * Fills the card without a message or conversation, so no buttons are built. The type label
     * always shows the rushi text, whatever the houseType.
     */
    public static void setupDaikanView(Context activityContext, Context context, ViewHolder holder, TextView typeTextView,
                                       SecondHandHouseCardBean houseCardBean) {
        int defaultImageLong = UiConstant.getHouseDefaultImageLong();
        if (houseCardBean == null) {
            holder.mTitleTextView.setText("");
            holder.mDescriptionTextView.setText("");
            holder.mPriceTagTextView.setText("");
            holder.mHouseImageView.setImageResource(defaultImageLong);
            typeTextView.setVisibility(View.GONE);
            return;
        }
        // Passing null for msg skips setupHouseCardButtons, so the button container is left as it
        // is.
        setupHouseCardView(activityContext, context, holder, houseCardBean, null, null, defaultImageLong);
        typeTextView.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);
        typeTextView.setVisibility(View.VISIBLE);
    }

    public static void setupView(Context activityContext, Context context, ViewHolder holder, TextView typeTextView,
                                 SecondHandHouseCardBean houseCardBean, Msg msg, ConvBean convBean) {
        int defaultImageLong = UiConstant.getHouseDefaultImageLong();
        // For a null bean only the texts, image and type label are reset; the button row is not
        // touched.
        if (houseCardBean == null) {
            holder.mTitleTextView.setText("");
            holder.mDescriptionTextView.setText("");
            holder.mPriceTagTextView.setText("");
            holder.mHouseImageView.setImageResource(defaultImageLong);
            typeTextView.setVisibility(View.GONE);
            return;
        }
        setupHouseCardView(activityContext, context, holder, houseCardBean, msg, convBean, defaultImageLong);
        // houseType 1 selects the second-hand label; any other value, for example 2 or 0, selects
        // the rent label.
        typeTextView.setText(houseCardBean.houseType == 1 ?
                R.string.chatui_chat_card_type_second_hand_house : R.string.chatui_chat_card_type_rent);
        typeTextView.setVisibility(View.VISIBLE);
    }

    public static void setupHouseCardView(Context activityContext, Context context, ViewHolder holder,
                                          SecondHandHouseCardBean houseCardBean, Msg msg, ConvBean convBean, int houseDefaultImageLong) {
        // Both views are reset to visible first because the custom-line branch below may hide
        // them, and the same holder can be filled again for another message.
        holder.mDescriptionTextView.setVisibility(View.VISIBLE);
        holder.mPriceTagTextView.setVisibility(View.VISIBLE);

        // An empty lineText1 means the card has no custom lines, so the title, description and
        // price are built from the bean's house fields. Otherwise the three lines are used as
        // sent. For example, lineText1 "A", lineText2 "" and lineText3 "B" give title A, a hidden
        // description and price text B.
        if (TextUtils.isEmpty(houseCardBean.lineText1)) {
            holder.mTitleTextView.setText(houseCardBean.houseName);
            String desc = HouseUtil.getSecondHandHouseDescription(context, houseCardBean);
            holder.mDescriptionTextView.setText(desc);
            // The price text is built from houseType, the numeric price and price_text together.
            String price = HouseUtil.getHousePriceDisplayString(context, houseCardBean.houseType, houseCardBean.price, houseCardBean.price_text);
            holder.mPriceTagTextView.setText(price);
        } else {
            holder.mTitleTextView.setText(houseCardBean.lineText1);
            if (TextUtils.isEmpty(houseCardBean.lineText2)) {
                holder.mDescriptionTextView.setVisibility(View.GONE);
            } else {
                holder.mDescriptionTextView.setText(houseCardBean.lineText2);
            }
            if (TextUtils.isEmpty(houseCardBean.lineText3)) {
                holder.mPriceTagTextView.setVisibility(View.GONE);
            } else {
                holder.mPriceTagTextView.setText(houseCardBean.lineText3);
            }
        }

        // The image is loaded in both branches, and the default drawable id is passed in both
        // size/placeholder positions of the loader call.
        CydetecImageLoader.loadCenterCrop(context, houseCardBean.houseImgUrl, houseDefaultImageLong, houseDefaultImageLong, holder.mHouseImageView);
        // Buttons are built only for a non-null message whose type is 1. For any other message the
        // container keeps whatever visibility it already had.
        if (msg != null && msg.getMsgType() == 1) {
            setupHouseCardButtons(activityContext, context, holder, houseCardBean.buttons, msg, convBean);
        }
    }

    private static void setupHouseCardButtons(Context activityContext, Context context, ViewHolder holder, List<SecondHandHouseCardBean.SecondHandHouseButton> buttonList, Msg msg, ConvBean convBean) {
        // A null or empty button list hides the whole button row.
        if (CollectionUtil.isEmpty(buttonList)) {
            holder.mButtonContainerLl.setVisibility(View.GONE);
            return;
        }
        // 过滤掉非法字段的按钮
        List<Integer> realPositionList = new ArrayList<>(2);
        // Without user info or a user id, no button passes the filter below, so the row ends up
        // hidden.
        String userId = ChatUiSdk.getMyInfo() == null ? null : ChatUiSdk.getMyInfo().userId;
        if (!TextUtils.isEmpty(userId)) {
            // Scans in list order and stops once two buttons are accepted. It stores their indices
            // into buttonList, not the buttons themselves.
            for (int i = 0, realPosition = 0; i < buttonList.size() && realPosition < 2; i++) {
                SecondHandHouseCardBean.SecondHandHouseButton button = buttonList.get(i);
                // A button counts only if it is non-null, has text, and either targets no one or
                // targets the current user. For example, with user "u1" the list [null, {text
                // "Call", target "u2"}, {text "View"}, {text "Map", target "u1"}] keeps indices 2
                // and 3.
                if (button != null && !TextUtils.isEmpty(button.text)) {
                    if (TextUtils.isEmpty(button.target_ucid) || TextUtils.equals(button.target_ucid, userId)) {
                        realPositionList.add(i);
                        realPosition++;
                    }
                }
            }
        }
        if (realPositionList.size() == 0) {
            holder.mButtonContainerLl.setVisibility(View.GONE);
            return;
        }
        // At least one button passed the filter here, so the row is shown.
        holder.mButtonContainerLl.setVisibility(View.VISIBLE);

        // btn1
        holder.mActionBtn1.setVisibility(View.VISIBLE);
        // The first accepted button always goes into slot 1.
        initHouseButton(activityContext, context, buttonList.get(realPositionList.get(0)), msg, convBean, holder.mActionBtn1);

        // btn2
        if (realPositionList.size() > 1) {
            // A second accepted button fills slot 2; otherwise slot 2 is hidden so that slot 1
            // stands alone.
            holder.mActionBtn2.setVisibility(View.VISIBLE);
            initHouseButton(activityContext, context, buttonList.get(realPositionList.get(1)), msg, convBean, holder.mActionBtn2);
        } else {
            holder.mActionBtn2.setVisibility(View.GONE);
        }
    }

    private static void initHouseButton(final Context activityContext, final Context context, final SecondHandHouseCardBean.SecondHandHouseButton houseButton, final Msg msg, final ConvBean convBean,
                                        TextView btnView) {
        // Every button uses the SDK main colour, whatever the server sends.
        btnView.setTextColor(context.getResources().getColor(UiConstant.getMainColor()));
        // The text here is known to be non-empty, because the filter above required it.
        btnView.setText(StringUtil.trim(houseButton.text));
        // Without a message the label is set but no listener is added or cleared.
        if (msg == null) {
            return;
        }
        // An empty action clears any listener left from an earlier bind, so tapping does nothing.
        if (TextUtils.isEmpty(houseButton.action)) {
            btnView.setOnClickListener(null);
            return;
        }
        btnView.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own last-handled time. It starts at 0, so the first tap is
            // always handled.
            long startTime = 0;

            @Override
            public void onClick(View view) {
                // Taps less than 1000 ms after the last handled tap are dropped. Because startTime
                // changes only when a tap is handled, taps at t, t+400 and t+1200 run at t and
                // t+1200.
                if (System.currentTimeMillis() - startTime < 1000) {
                    return;
                }

                // The action is first passed to the scheme handler, then reported to the analytics
                // dependency along with the button text.
                SchemeUtil.handUrlSchemeClick(activityContext, context, msg, houseButton.action, null);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent(msg, convBean, houseButton.text, houseButton.action);
                startTime = System.currentTimeMillis();
            }
        });
    }

    // -------------------- inner class --------------------
    public static class ViewHolder {

        /**
         * The seven base card views, shared by the plain and rushi layouts.
         */
        final ImageView mHouseImageView;
        final TextView mTitleTextView;
        final TextView mDescriptionTextView;
        final TextView mPriceTagTextView;
        final LinearLayout mButtonContainerLl;
        final TextView mActionBtn1;
        final TextView mActionBtn2;

        /**
         * Looks up the views by id inside a given view, such as a chat list item's detail view.
         */
        public ViewHolder(View msgHolder) {
            mHouseImageView = ViewHelper.findView(msgHolder, R.id.iv_second_hand_house_image);
            mTitleTextView = ViewHelper.findView(msgHolder, R.id.tv_house_source_title);
            mDescriptionTextView = ViewHelper.findView(msgHolder, R.id.tv_house_source_description);
            mPriceTagTextView = ViewHelper.findView(msgHolder, R.id.tv_house_source_price_tag);
            mButtonContainerLl = ViewHelper.findView(msgHolder, R.id.ll_button_container);
            mActionBtn1 = ViewHelper.findView(msgHolder, R.id.btn_action_1);
            mActionBtn2 = ViewHelper.findView(msgHolder, R.id.btn_action_2);
        }

        /**
         * Looks up the same ids in an activity's content, for screens that show the card outside a
         * list item.
         */
        public ViewHolder(Activity activity) {
            mHouseImageView = ViewHelper.findView(activity, R.id.iv_second_hand_house_image);
            mTitleTextView = ViewHelper.findView(activity, R.id.tv_house_source_title);
            mDescriptionTextView = ViewHelper.findView(activity, R.id.tv_house_source_description);
            mPriceTagTextView = ViewHelper.findView(activity, R.id.tv_house_source_price_tag);
            mButtonContainerLl = ViewHelper.findView(activity, R.id.ll_button_container);
            mActionBtn1 = ViewHelper.findView(activity, R.id.btn_action_1);
            mActionBtn2 = ViewHelper.findView(activity, R.id.btn_action_2);
        }
    }

    /**
     * Adds the logo, label, divider and entry views. As a subclass of ViewHolder, it can be passed
     * anywhere the base holder is expected.
     */
    public static class RushiViewHolder extends ViewHolder {
        public final ImageView mRushiLogoImageView;
        public final TextView mRushiLabelTextView;
        public final View mDividerView;
        public final TextView mEnterDaikanTextView;

        /**
         * The base views are looked up first, then the extra ids are looked up in the same view.
         */
        public RushiViewHolder(View itemView) {
            super(itemView);
            mRushiLogoImageView = ViewHelper.findView(itemView, R.id.iv_second_hand_house_rushi_logo);
            mRushiLabelTextView = ViewHelper.findView(itemView, R.id.tv_label);
            mDividerView = ViewHelper.findView(itemView, R.id.divider);
            mEnterDaikanTextView = ViewHelper.findView(itemView, R.id.tv_enter_daikan);
        }

        public RushiViewHolder(Activity activity) {
            super(activity);
            mRushiLogoImageView = ViewHelper.findView(activity, R.id.iv_second_hand_house_rushi_logo);
            mRushiLabelTextView = ViewHelper.findView(activity, R.id.tv_label);
            mDividerView = ViewHelper.findView(activity, R.id.divider);
            mEnterDaikanTextView = ViewHelper.findView(activity, R.id.tv_enter_daikan);
        }
    }
}
