/*
 * Shows a list of button entries as title rows and turns a tap on a row into events on the chat UI
 * event bus. The fragment supplies the entries through setDatas. Each bound row posts a
 * send-message event built from the entry's type, payload and JSON attributes, then posts a
 * community event. When a conversation type is set, it also reports the tap to the statistics
 * dependency.
 */
package com.cydetec.sdk.chatui.conv.chat.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionData;
import com.cydetec.sdk.chatui.conv.chat.event.CommunityEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The adapter owns this list. setDatas replaces its contents rather than the list itself, so
     * the adapter never holds the caller's list.
     */
    private List<ChatFunctionData.ButtonData> mDatas = new ArrayList<>();

    /**
     * A value of -1 means there is no conversation type, and the click handler then skips
     * statistics reporting.
     */
    private int mConvType;
    private long mConvId;
    private String convAttr;
    private ConvBean convBean;

    public void setDatas(List<ChatFunctionData.ButtonData> datas) {
        // Clearing first means a null or empty argument leaves the list empty instead of keeping
        // the old rows. notifyDataSetChanged then redraws every row.
        mDatas.clear();
        if (CollectionUtil.isNotEmpty(datas)) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public CommunityAdapter(Context context, int convType, long convId, String convAttr) {
        this.mContext = context;
        this.mConvType = convType;
        this.mConvId = convId;
        this.convAttr = convAttr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatui_fragment_chat_list_community_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ChatFunctionData.ButtonData community = mDatas.get(position);
        viewHolder.mTitleTv.setText(community.title);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // msg_attr is parsed from JSON into a MsgAttrBean on each tap. The message event
                // goes out before the community event, which carries false and two nulls.
                ChatUiSdk.getEventBus().post(new SendMsgEvent(community.msg_type, community.msg_payload, JsonUtil.fromJson(community.msg_attr, MsgAttrBean.class)));
                ChatUiSdk.getEventBus().post(new CommunityEvent(false, null, null));
                // The statistics callback gets the conversation values fixed at construction and
                // the tapped entry's title.
                if (mConvType != -1) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onCommunityTitleClickEvent(mConvType, mConvId, convAttr, community.title);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder and reused whenever a recycled row is
            // rebound.
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }


}
