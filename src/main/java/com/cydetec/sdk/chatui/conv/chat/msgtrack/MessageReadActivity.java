/*
 * Shows which conversation members have read one receipt message and which have not. onCreate
 * reads the conversation and message from the intent and wires the two tabs. It then asks the
 * server for the receipt members on the IM scheduler and handles the answer on the main thread. A
 * successful answer is kept in mInfo, sets both tab counts and opens the unread tab. showList
 * refills the single adapter from whichever list a tab selects.
 */
package com.cydetec.sdk.chatui.conv.chat.msgtrack;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.net.api.ChatFunctionInfoApi;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Who read one of my receipt messages and who did not, a tab each.
 */
public class MessageReadActivity extends ChatUiBaseActivity {
    /**
     * Null until a successful server answer arrives; until then, tab taps do nothing.
     */
    private MessageReadInfo mInfo;
    private ArrayAdapter<String> mAdapter;
    private TextView mReadTab;
    private TextView mUnreadTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_message_read);
        ConvBean convBean = getIntent().getParcelableExtra("conv_bean");
        Msg msg = getIntent().getParcelableExtra("conv_msg");
        // The query needs both extras: the conversation id and the message id.
        if (convBean == null || msg == null) {
            finish();
            return;
        }
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_message_read_title);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A single adapter serves both tabs; showList clears it and refills it on each switch.
        mAdapter = new ArrayAdapter<>(this, R.layout.chatui_item_message_read_member, new ArrayList<String>());
        ((ListView) findView(R.id.lv_message_read)).setAdapter(mAdapter);
        mReadTab = findView(R.id.tv_tab_read);
        mUnreadTab = findView(R.id.tv_tab_unread);
        mReadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(true);
            }
        });
        mUnreadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(false);
            }
        });
        // The subscription is added to the base activity's mCompositeSubscription, so it is held
        // together with the activity's other subscriptions.
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(ChatFunctionInfoApi.class)
                .queryReceiptMembers(convBean.convId, msg.getMsgId())
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<MessageReadInfo>>() {
                    @Override
                    public void call(BaseResponse<MessageReadInfo> response) {
                        // Only errno 0 with data counts as success. Any other answer, like a
                        // request error, leaves the tabs without counts and the list empty.
                        if (response != null && response.errno == 0 && response.data != null) {
                            mInfo = response.data;
                            // Counts go through size, so a missing list shows 0 instead of
                            // failing.
                            mReadTab.setText(getString(R.string.chatui_message_read_count, size(mInfo.read_list)));
                            mUnreadTab.setText(getString(R.string.chatui_message_unread_count, size(mInfo.unread_list)));
                            // The unread tab is the one shown first.
                            showList(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "queryReceiptMembers error", throwable);
                    }
                }));
    }

    private static int size(List<ShortUserInfo> list) {
        return list == null ? 0 : list.size();
    }

    private void showList(boolean read) {
        if (mInfo == null) {
            return;
        }
        mReadTab.setSelected(read);
        mUnreadTab.setSelected(!read);
        mAdapter.clear();
        // Each member is listed by ConvUiHelper's display name; a null list leaves the tab empty.
        List<ShortUserInfo> members = read ? mInfo.read_list : mInfo.unread_list;
        if (members != null) {
            for (ShortUserInfo member : members) {
                mAdapter.add(ConvUiHelper.getPeerDisplayName(member));
            }
        }
    }
}
