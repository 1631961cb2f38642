/*
 * Shows a chat to a user who is not logged in, built from the same intent extras the real chat
 * uses. onCreate takes the title from the conversation extras and turns the message extras into
 * rows. They are shown in a RecyclerView whose adapter asks each row for its view type and
 * binding. The login button reports a click event and opens login. onResume checks login on every
 * resume; once logged in, it forwards all the extras to ChatActivity, marked as coming from here,
 * and closes this page.
 */
package com.cydetec.sdk.chatui.conv.chat.postlogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ConvInfoExtras;
import com.cydetec.sdk.chatui.conv.chat.chatintent.MsgInfoExtras;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.IPostLoginChatItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginStaticUniversalCardItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginTextMsgItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat as it looks before login: the messages it was opened with, each under a cover that,
 * like the login button, leads to the login page. Once logged in, the real chat opens.
 */
public class PostLoginChatActivity extends ChatUiBaseActivity {
    /**
     * Filled once in onCreate by buildItems before the adapter is set, and not changed afterwards.
     */
    private final List<IPostLoginChatItem> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_post_login_chat);
        Bundle extras = getIntent().getExtras();
        // Without extras, neither the title nor the messages can be read.
        if (extras == null) {
            finish();
            return;
        }
        ConvInfoExtras convInfo = ChatIntentExtrasAnalyser.analyseConvInfoExtras(extras);
        ((TextView) findView(R.id.base_title_center_title)).setText(convInfo.userName);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buildItems(ChatIntentExtrasAnalyser.analyseMsgInfoExtras(extras));
        RecyclerView list = findView(R.id.rv_post_login_msgs);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return mItems.get(position).getItemViewType();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 331 gets a static card holder and every other type gets a text holder.
                // This matches buildItems, which adds only text and 331 card rows.
                return viewType == 331 ? PostLoginStaticUniversalCardItem.onCreateViewHolder(parent)
                        : PostLoginTextMsgItem.onCreateViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Each row binds itself into the holder built for its own view type.
                mItems.get(position).onBindViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        });
        findView(R.id.tv_post_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPostLoginClickEvent();
                ChatUiSdk.goToLogin(PostLoginChatActivity.this);
            }
        });
        // The exposure event is reported once per onCreate, after the page is set up.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onPostLoginExposureEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, the first one included, so a user who is already logged in is
        // forwarded at once. Coming back from the login page also lands here.
        if (ChatUiSdk.isLogin() && getIntent().getExtras() != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtras(getIntent().getExtras());
            // The flag tells ChatActivity that the chat was opened from this page.
            intent.putExtra(ChatFragmentExtrasBuilder.EXTRA_IS_FROM_POST_LOGIN, true);
            startActivity(intent);
            // Finishing keeps this page off the back stack beneath the real chat.
            finish();
        }
    }

    /** Text (-1) and static card (331) messages are shown; other kinds are not. */
    private void buildItems(MsgInfoExtras msgInfo) {
        if (msgInfo.msgs == null) {
            return;
        }
        // The pair holds parallel lists, types in first and contents in second, with one index per
        // message. The loop relies on both lists having the same length.
        Pair<List<Integer>, List<String>> msgs = msgInfo.msgs.parseToMsgTypeListAndMsgContentList();
        for (int i = 0; i < msgs.first.size(); i++) {
            Msg msg = new Msg();
            msg.setMsgType(msgs.first.get(i));
            msg.setMsgContent(msgs.second.get(i));
            // A card row is added only when its content parses as a UniversalCardBean, so a card
            // with bad JSON is dropped. For types [-1, 331, 5], the result is a text row, then a
            // card row if the card parses, and nothing for 5.
            if (msg.getMsgType() == -1) {
                mItems.add(new PostLoginTextMsgItem(msg));
            } else if (msg.getMsgType() == 331) {
                UniversalCardBean card = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
                if (card != null) {
                    mItems.add(new PostLoginStaticUniversalCardItem(msg, card));
                }
            }
        }
    }
}
