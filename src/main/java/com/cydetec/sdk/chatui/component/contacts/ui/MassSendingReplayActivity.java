/*
 * Sends saved messages as a mass message. On first creation it opens the member picker, and
 * onActivityResult takes the chosen users and the messages passed to getStartIntent. Each message
 * is broadcast once to all recipients' ucids joined by commas, and mPending counts the answers
 * still due. When the last answer arrives, one toast tells whether any send failed. Only on full
 * success is the current user's stored draft deleted and the writing screen told by an event to
 * close. The activity finishes in every case.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.label.LabelMemberSelectActivity;
import com.cydetec.sdk.chatui.component.option.SPManager;
import com.cydetec.sdk.chatui.component.option.event.CloseMassSendingActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a mass message: the recipients are chosen among the contacts, then each message goes to
 * all of them through the IM broadcast. When all went out, the draft is dropped and the writing
 * screen closes.
 */
public class MassSendingReplayActivity extends ChatUiBaseActivity {
    private static final String EXTRA_MSGS = "com.cydetec.sdk.chatui.component.contacts.ui.mass_sending_msgs";
    private static final int REQ_CHOOSE_RECEIVERS = 1;

    /**
     * Answers still awaited, one per message.
     */
    private int mPending;
    /**
     * Sticky: one failed message marks the whole mass send as failed.
     */
    private boolean mFailed;

    public static Intent getStartIntent(Context context, ArrayList<Msg> msgList) {
        return new Intent(context, MassSendingReplayActivity.class).putParcelableArrayListExtra(EXTRA_MSGS, msgList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so the picker isn't opened a second time over the one already
        // showing.
        if (savedInstanceState == null) {
            startActivityForResult(LabelMemberSelectActivity.getStartIntent(this, null, null), REQ_CHOOSE_RECEIVERS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<ShortUserInfo> receivers = resultCode == RESULT_OK && data != null
                ? data.<ShortUserInfo>getParcelableArrayListExtra(LabelMemberSelectActivity.EXTRA_DATA_EDITING) : null;
        List<Msg> msgs = getIntent().getParcelableArrayListExtra(EXTRA_MSGS);
        // A cancelled pick, no recipients or no messages ends the screen without sending.
        if (receivers == null || receivers.isEmpty() || msgs == null || msgs.isEmpty()) {
            finish();
            return;
        }
        List<String> ucids = new ArrayList<>();
        for (ShortUserInfo receiver : receivers) {
            ucids.add(receiver.ucid);
        }
        // Set before any send starts, so an answer arriving early still counts down from the full
        // number.
        mPending = msgs.size();
        for (Msg msg : msgs) {
            JsonObject json = new JsonObject();
            json.addProperty("msg_type", msg.getMsgType());
            json.addProperty("msg_payload", msg.getMsgContent());
            mCompositeSubscription.add(IM.getInstance().broadcastMultiMsg(TextUtils.join(",", ucids), json.toString(), null,
                    new CallBackListener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse response) {
                            // A response counts as sent only with errno 0; a null response or
                            // another code is a failure.
                            onSent(response != null && response.errno == 0);
                        }

                        @Override
                        public void onError(IMException e) {
                            onSent(false);
                        }
                    }));
        }
    }

    private void onSent(boolean success) {
        mFailed |= !success;
        // Example: three messages set mPending to 3. The first two answers return here, and the
        // third reaches 0 and reports.
        if (--mPending > 0) {
            return;
        }
        if (mFailed) {
            ToastUtil.toast(this, R.string.chatui_mass_sending_failed);
        } else {
            ToastUtil.toast(this, R.string.chatui_mass_sending_sent);
            // The draft key is the shared key plus the current user id, so only this user's draft
            // is removed.
            SPManager.getInstance().delete(MassSendingActivity.KEY_MASS_SENDING_CONTENT + IMManager.getInstance().getUserId());
            ChatUiSdk.getEventBus().post(new CloseMassSendingActivity());
        }
        finish();
    }
}
