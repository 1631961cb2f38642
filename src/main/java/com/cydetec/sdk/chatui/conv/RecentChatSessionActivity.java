/*
 * Forwards one message to a recent conversation. The message type and content travel in the intent
 * extras made by buildIntentExtras. onCreate hosts a RecentContactsFragment, and a click on one of
 * its items opens a dialog that names the target conversation. Confirming builds a new Msg from
 * the extras and sends it with IM.forwardMsg. Success shows a toast and closes the screen; failure
 * shows a toast and leaves the screen open for another pick.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Forwards one message: the user picks a recent conversation, confirms, and the message is sent
 * there.
 */
public class RecentChatSessionActivity extends ChatUiBaseActivity {

    private static final String EXTRA_MSG_TYPE = "com.cydetec.sdk.chatui.conv.recent.msg_type";
    private static final String EXTRA_MSG_CONTENT = "com.cydetec.sdk.chatui.conv.recent.msg_content";

    /**
     * Put this bundle on the intent that starts the activity; forward reads the same two keys
     * back.
     */
    public static Bundle buildIntentExtras(int msgType, String msgContent) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MSG_TYPE, msgType);
        bundle.putString(EXTRA_MSG_CONTENT, msgContent);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_recent_chat_session_title);
        RecentContactsFragment fragment = RecentContactsFragment.newInstance(null, null);
        fragment.setOnItemClickListener(new OnItemClickListener<ConvBean>() {
            @Override
            public void onItemClick(int position, ConvBean item, View view) {
                confirmForward(item);
            }
        });
        // commitAllowingStateLoss lets the fragment be added even if the state was already saved,
        // at the cost of this transaction being lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void confirmForward(final ConvBean convBean) {
        // For convType 1 the name is the first member who is not the signed-in user, with the
        // remark preferred over the name. Other types, or a chat with no such member, use the
        // conversation's own name; a group, for example, shows convBean.name.
        ShortUserInfo peer = convBean.convType == 1 ? ConvUiHelper.getPeerInfo(convBean) : null;
        String name = peer != null ? ConvUiHelper.getPeerDisplayName(peer) : convBean.name;
        // A null or empty name is shown as an empty string in the message; Cancel only dismisses
        // the dialog.
        new MyAlertDialog(this)
                .setMessage(getString(R.string.chatui_recent_chat_session_confirm, TextUtils.isEmpty(name) ? "" : name))
                .setNegativeButton(R.string.chatui_cancel, null)
                .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forward(convBean);
                    }
                })
                .show();
    }

    private void forward(ConvBean convBean) {
        Msg msg = new Msg();
        // A missing type extra reads as -1 and a missing content extra as null; the Msg is sent
        // with these values as they are.
        msg.setMsgType(getIntent().getIntExtra(EXTRA_MSG_TYPE, -1));
        msg.setMsgContent(getIntent().getStringExtra(EXTRA_MSG_CONTENT));
        mCompositeSubscription.add(IM.getInstance().forwardMsg(convBean.convId, msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg response) {
                ToastUtil.toast(RecentChatSessionActivity.this, R.string.chatui_recent_chat_session_sent);
                // The screen closes only after the send succeeds.
                finish();
            }

            @Override
            public void onError(IMException e) {
                ToastUtil.toast(RecentChatSessionActivity.this, R.string.chatui_recent_chat_session_failed);
            }
        }));
    }
}
