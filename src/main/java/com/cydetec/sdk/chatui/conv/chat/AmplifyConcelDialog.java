/*
 * Confirmation dialog for cancelling an amplify request on one conversation. Tapping the cancel
 * button sends the cancel call for the stored conversation id on the IM scheduler, observes the
 * result on the main thread, and closes the dialog at once. The other button only closes it. A
 * successful result shows the server's message as a toast, using the owner activity. dismiss is
 * overridden so that mSubscriptions is unsubscribed before the dialog closes.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.net.api.AmplifyApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatDataInfo;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 功能：取消确认弹框
 */

public class AmplifyConcelDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "AmplifyConcelDialog";
    /**
     * Conversation id sent with the cancel request; it is set once in the constructor.
     */
    private long mConvId;

    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();


    /**
     * The owner activity is recorded so that the result toast can use it as its context.
     */
    public AmplifyConcelDialog(Activity activity, long convId) {
        super(activity, R.style.chatui_dialog_dim);
        setOwnerActivity(activity);

        this.mConvId = convId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_chat_amplify_concel_dialog);
        findViewById(R.id.tv_concel).setOnClickListener(this);
        findViewById(R.id.tv_consult).setOnClickListener(this);
    }

    /**
     * Ends anything held in mSubscriptions before the window goes away, however the dialog is
     * closed.
     */
    @Override
    public void dismiss() {
        mSubscriptions.unsubscribe();
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_concel) {
            //通知后台取消
            IMNetManager.getInstance().createApi(AmplifyApi.class)
                    .concelAmplify(mConvId)
                    .subscribeOn(IMExecutor.getIMScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse<ChatDataInfo>>() {
                        @Override
                        public void call(BaseResponse<ChatDataInfo> response) {
                            // Only errno 0 counts as success. A null response or any other errno
                            // is ignored without feedback to the user.
                            if (response != null && response.errno == 0) {
                                Logg.i(TAG, "concelAmplify success :", response.data);
                                ChatDataInfo data = response.data;
                                // A toast appears only when the server sent non-empty text.
                                if (data != null && !TextUtils.isEmpty(data.msg)) {
                                    ToastUtil.toast(getOwnerActivity(), data.msg);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failures are only logged; the user sees nothing.
                            Logg.i(TAG, "concelAmplify error :", throwable);
                        }
                    });
            // Runs right after the request starts, without waiting for its result.
            dismiss();
        } else if (i == R.id.tv_consult) {
            dismiss();
        }
    }
}
