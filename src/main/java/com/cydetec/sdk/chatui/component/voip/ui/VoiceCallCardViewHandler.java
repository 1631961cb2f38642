/*
 * Turns card JSON into a CardBean and writes its fields into view holders that keep the card
 * layouts' views. The house card shows a title, a description and a centre-cropped image loaded
 * through the activity. The report card shows only the title and description. A holder is built
 * once for each inflated root view, and the bind methods can then be called again with new JSON.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.UiConstant;

/**
 * Fills the house card and the house report card of a business voice call from their JSON.
 */
public class VoiceCallCardViewHandler {
    /**
     * Activity handed to the image loader for the house card's picture.
     */
    private final Activity mActivity;

    public VoiceCallCardViewHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * The card JSON: {"title", "desc", "image"}.
     */
    static class CardBean {
        String title;
        String desc;
        String image;
    }

    static class HouseInfoCardViewHolder {
        final ImageView mImage;
        final TextView mTitle;
        final TextView mDesc;

        /**
         * rootView must hold the house image, title and description ids, or the fields stay null.
         */
        HouseInfoCardViewHolder(View rootView) {
            mImage = rootView.findViewById(R.id.iv_house_image);
            mTitle = rootView.findViewById(R.id.tv_house_title);
            mDesc = rootView.findViewById(R.id.tv_house_desc);
        }
    }

    static class HouseReportCardViewHolder {
        final TextView mTitle;
        final TextView mDesc;

        /**
         * rootView must hold the report title and description ids.
         */
        HouseReportCardViewHolder(View rootView) {
            mTitle = rootView.findViewById(R.id.tv_report_title);
            mDesc = rootView.findViewById(R.id.tv_report_desc);
        }
    }

    public void bindHouseInfoCardView(HouseInfoCardViewHolder holder, String json) {
        // When parsing yields null, the views keep whatever they showed before; nothing is
        // cleared.
        CardBean bean = JsonUtil.fromJson(json, CardBean.class);
        if (bean == null) {
            return;
        }
        holder.mTitle.setText(bean.title);
        holder.mDesc.setText(bean.desc);
        // The same fail placeholder is passed for both image slots.
        CydetecImageLoader.loadCenterCrop(mActivity, bean.image, UiConstant.getImageDownloadFailPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), holder.mImage);
    }

    public void bindHouseReportCardView(HouseReportCardViewHolder holder, String json) {
        CardBean bean = JsonUtil.fromJson(json, CardBean.class);
        // When parsing yields null, the old text stays.
        if (bean == null) {
            return;
        }
        holder.mTitle.setText(bean.title);
        holder.mDesc.setText(bean.desc);
    }
}
