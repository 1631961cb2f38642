/*
 * Lists answer entries, each with a name, an avatar and answer text. Tapping a row's message icon
 * sends chooseConsult for the conversation and that entry's ucid. The request runs on the IM
 * scheduler and its result is handled on the main thread. On success, the stored message-attribute
 * JSON is parsed, its biz_src and the chosen ucid are packed into ChatFragment extras, and the
 * chat page is opened. When no message attribute was given, the tap does nothing.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.AmplifyCardBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.net.api.AmplifyApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AmplifyAnswerAdapter extends RecyclerView.Adapter<AmplifyAnswerAdapter.ViewHolder> {
    private static final String TAG = "AmplifyAnswerAdapter";
    private final List<AmplifyCardBean.ConsultAnswerInfo> mDataList = new ArrayList<>();

    /**
     * This replaces the whole list, and null or empty input leaves it empty. Because elements are
     * copied into the adapter's own list, later changes to the caller's list do not affect the
     * adapter.
     */
    public void setDatas(List<AmplifyCardBean.ConsultAnswerInfo> datas) {
        mDataList.clear();
        if (CollectionUtil.isNotEmpty(datas)) {
            mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    private final Context mContext;
    /**
     * This is the conversation id sent with every chooseConsult request.
     */
    private long mConvId;
    /**
     * This holds message-attribute JSON that is parsed only after a successful request, to get
     * biz_src.
     */
    private String mMsgAttr;


    public AmplifyAnswerAdapter(Context context, String msgAttr, long convId) {
        mContext = context;
        mConvId = convId;
        mMsgAttr = msgAttr;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent only
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_chat_list_consult_answer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click listener is set again on every bind and captures this position's entry. A
        // recycled holder therefore never keeps an earlier row's target.
        final AmplifyCardBean.ConsultAnswerInfo consultAnswerInfo = mDataList.get(position);
        holder.userNameTextView.setText(consultAnswerInfo.name);
        ConvUiHelper.loadAvatar(mContext, consultAnswerInfo.avatar, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size,
                false);
        holder.answerTextView.setText(consultAnswerInfo.answer);
        holder.itemMessageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the attribute JSON there is nothing to build the chat extras from, so
                // the tap has no effect.
                if (mMsgAttr != null) {
                    // The request runs on the IM scheduler, and results are delivered on the main
                    // thread because the success path starts an activity.
                    IMNetManager.getInstance()
                            .createApi(AmplifyApi.class)
                            .chooseConsult(mConvId, consultAnswerInfo.ucid)
                            .subscribeOn(IMExecutor.getIMScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResponseInfo>() {
                                @Override
                                public void call(BaseResponseInfo baseResponseInfo) {
                                    MsgAttrBean msgAttrBean = JsonUtil.fromJson(mMsgAttr, MsgAttrBean.class);
                                    // biz_src is serialized back to JSON for the extras, and the
                                    // tapped entry's ucid becomes the chat's userId.
                                    Bundle bundle = ChatFragment.buildIntentExtras(
                                            JsonUtil.toJson(msgAttrBean.biz_src))
                                            .userId(consultAnswerInfo.ucid)
                                            .get();
                                    ChatUiSdk.getChatJumpActivityDependency()
                                            .jumpToChatActivity(mContext, bundle);
                                    // Navigation happens for every response that reaches onNext.
                                    // The response's error field is only logged.
                                    Logg.i(TAG, "request chooseConsult success : " + baseResponseInfo.error);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Failures are only logged, and the user sees no feedback.
                                    Logg.i(TAG, "chooseConsult error :", throwable);
                                }
                            });

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * This holder caches the four row views so that bind does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView answerTextView;
        final ImageView itemMessageImageView;

        private ViewHolder(View view) {
            super(view);
            avatarImageView = ViewHelper.findView(view, R.id.iv_avatar_image);
            userNameTextView = ViewHelper.findView(view, R.id.tv_name);
            answerTextView = ViewHelper.findView(view, R.id.tv_answer);
            itemMessageImageView = ViewHelper.findView(view, R.id.iv_item_message);
        }

    }

}
