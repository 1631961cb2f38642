/*
 * Shows a top-bar entry of type 0 as a dynamic view. The holder creates a full-width DynamicView
 * with an event handler bound to the activity context. Each bind sets the entry's template,
 * renders its ui model converted to JSON, and attaches the conversation, the entry and its id as
 * business data. Explore reports the entry's appearance in the same way as the other types.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bk.dynamic.DynamicView;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMDVChatTopBarDataBean;
import com.cydetec.sdk.chatui.init.dv.IMDynamicViewEventInfo;
import com.cydetec.sdk.chatui.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type 0 entry: a dynamic-view template drawn from the entry's ui model; taps go through the
 * template's own schemes.
 */
public class TopBarZeroItem extends TopBarBaseItem<TopBarZeroItem.ViewHolder> {
    private static final String TAG = "TopBarZeroItem";

    /**
     * The view is built from the parent's context, while the event handler gets activityContext;
     * the RecyclerView layout params make the view match the list's width and wrap its height.
     */
    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent, Context activityContext) {
        DynamicView dynamicView = new DynamicView(parent.getContext());
        dynamicView.registerEventInfoHandler(new IMDynamicViewEventInfo(activityContext));
        dynamicView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(dynamicView);
    }

    public TopBarZeroItem(TopBarInfo.Item itemData, ITopBarBanner callback) {
        super(itemData, callback);
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        holder.dynamicView.setTemplateInfo(mItem.template, null);
        // ui_model is serialized to a JSON string and parsed back into a JSONObject; if parsing
        // throws, the error is logged and setBusinessData is skipped for this bind.
        try {
            holder.dynamicView.render(new JSONObject(JsonUtil.toJson(mItem.ui_model)));
            holder.dynamicView.setBusinessData(new IMDVChatTopBarDataBean(mItem.convBean, mItem, mItem.id));
        } catch (JSONException e) {
            Logg.e(TAG, "render exception:", e);
        }
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, mItem.url, mItem.id);
    }

    static class ViewHolder extends TopBarBaseViewHolder {
        final DynamicView dynamicView;

        ViewHolder(DynamicView itemView) {
            super(itemView);
            dynamicView = itemView;
        }
    }
}
