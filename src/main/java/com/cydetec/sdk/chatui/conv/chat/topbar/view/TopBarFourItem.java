/*
 * Top bar entry of view type 4 that shows a pinned message (StickMessageInfo) with an optional
 * thumbnail, a title and content. Closing posts a StickMessageCloseEvent on the SDK event bus and
 * reports a close statistic. Tapping shows a warning when the message has no positive send time;
 * otherwise it opens MessageStickerActivity with the message and conversation. Appearance is
 * reported through explore, which the banner adapter calls once per key.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.chat.MessageStickerActivity;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageCloseEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.MyAlertDialog;

public class TopBarFourItem extends TopBarBaseItem<TopBarFourItem.TopBarFourViewHolder> {

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the view itself. The banner
     * adapter calls this for view type 4.
     */
    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_chat_top_bar_four_item, parent, false);
        return new TopBarFourViewHolder(view);
    }

    public TopBarFourItem(TopBarInfo.Item itemData, ITopBarBanner callback) {
        super(itemData, callback);
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    protected void bindView(TopBarFourViewHolder holder, int position) {
        final StickMessageInfo itemData = mItem.stickMessageInfo;
        // Without pinned data the method returns before touching the holder, so its views and
        // listeners keep what an earlier bind set.
        if (itemData == null) return;

        // A null or empty thumbnail URL hides the image view; otherwise Glide loads the image into
        // it.
        if (TextUtils.isEmpty(itemData.image_thumbnail)) {
            holder.imgContent.setVisibility(View.GONE);
        } else {
            holder.imgContent.setVisibility(View.VISIBLE);
            Glide.with(holder.imgContent.getContext())
                    .load(itemData.image_thumbnail)
                    .into(holder.imgContent);
        }

        holder.tvTitle.setText(itemData.title);
        holder.tvContent.setText(itemData.content);
        holder.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is not removed here; only the event is posted and the close statistic
                // reported.
                ChatUiSdk.getEventBus().post(new StickMessageCloseEvent(itemData));
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarCloseEvent(mItem.convBean, mItem.url, mItem.id);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A send time of zero or less shows an alert with the
                // chatui_groupchat_sticker_msg_callbacked text and returns without opening the
                // activity.
                if (itemData.msg_send_time <= 0) {
                    MyAlertDialog myAlertDialog = new MyAlertDialog(v.getContext());
                    myAlertDialog.setMessage(v.getContext().getString(R.string.chatui_groupchat_sticker_msg_callbacked));
                    myAlertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    myAlertDialog.show();
                    return;
                }
                // The extras use the keys sticker_message and conv_bean, which
                // MessageStickerActivity must read. The click statistic is reported only after the
                // activity has been started.
                Intent intent = new Intent(holder.itemView.getContext(), MessageStickerActivity.class);
                intent.putExtra("sticker_message", itemData);
                intent.putExtra("conv_bean", mItem.convBean);
                holder.itemView.getContext().startActivity(intent);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(mItem.convBean, mItem.url, mItem.id);
            }
        });
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        // When the banner adapter calls this, item is the same object as this, so item.mItem.url
        // equals mItem.url.
        ChatUiSdk.getChatStatisticalAnalysisDependency()
                .onChatTopBarAppearEvent(mItem.convBean, item.mItem.url, mItem.id);
    }

    public static class TopBarFourViewHolder extends TopBarBaseViewHolder {
        public final TextView tvContent;
        public final TextView tvTitle;
        public final ImageView imgClose;
        public final ImageView imgContent;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public TopBarFourViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.chatui_groupchat_stick_content);
            tvTitle = itemView.findViewById(R.id.chatui_groupchat_stick_title);
            imgClose = itemView.findViewById(R.id.chatui_groupchat_stick_close);
            imgContent = itemView.findViewById(R.id.chatui_groupchat_stick_img);
        }
    }
}
