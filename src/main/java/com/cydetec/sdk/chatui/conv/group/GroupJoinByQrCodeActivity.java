/*
 * Handles a group invitation QR code. It reads the code URL from the intent, takes its "s" query
 * parameter as the signature, and asks the user to confirm in a dialog. On confirmation it calls
 * joinGroupConvByQrcode, then opens the joined conversation or shows a failure toast. Every
 * outcome finishes the activity, and the window is transparent with no animation, so only the
 * dialog shows. The join request is kept in a composite subscription and unsubscribed in
 * onDestroy.
 */
package com.cydetec.sdk.chatui.conv.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvInfoResult;

public class GroupJoinByQrCodeActivity extends ChatUiBaseActivity {

    /**
     * Intent extra key that holds the scanned QR code URL.
     */
    public static final String QR_CODE_URL = "com.cydetec.sdk.chatui.conv.group.qr_code";

    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Set on the first positive click so repeated taps cannot send a second join request.
     */
    private boolean mJoinRequested;

    public static Intent getStartIntent(Context context, String qrCodeUrl){
        Intent intent = new Intent(context, GroupJoinByQrCodeActivity.class);
        intent.putExtra(QR_CODE_URL, qrCodeUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent theme and window settings are applied before super.onCreate, which
        // Android needs for a theme to take effect.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//window本身透明
        getWindow().setWindowAnimations(0);//无切换动画
        super.onCreate(savedInstanceState);
        String qrCode = getIntent().getStringExtra(QR_CODE_URL);
        // A missing or empty extra means there is nothing to join, so the activity closes at once.
        if(TextUtils.isEmpty(qrCode)){
           finish();
           return;
        }

        try{
            Uri uri = Uri.parse(qrCode);
            String key = "s";
            // The signature comes from the "s" query parameter. For example, a URL whose query is
            // s=abc gives sign "abc". A URL with no such parameter finishes the activity.
            final String sign = uri.getQueryParameter(key);
            if(TextUtils.isEmpty(sign)){
                finish();
                return;
            }

            MyAlertDialog alertDialog = new MyAlertDialog(this);
            alertDialog.setMessage(R.string.chatui_group_invitation_confirm_msg);
            alertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mJoinRequested){
                        return;
                    }
                    mJoinRequested = true;
                    mCompositeSubscription.add(IM.getInstance().joinGroupConvByQrcode(sign, new CallBackListener<BaseResponse<ConvInfoResult>>() {
                        @Override
                        public void onResponse(BaseResponse<ConvInfoResult> response) {
                            // The chat is opened only if the response carries a conv_info. A null
                            // response, data or conv_info is treated as a failed join.
                            if(response != null
                                    && response.data != null
                                    && response.data.conv_info != null){
                                IChatFragmentErtrasBuilderActions actions = ChatFragment.buildIntentExtras()
                                        .convId(response.data.conv_info.conv_id);
                                // Builds ChatFragment extras holding just the conversation id and
                                // lets the host app's jump dependency start the chat screen.
                                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(GroupJoinByQrCodeActivity.this,actions.get());

                            }else{
                                String msg = getString(R.string.chatui_group_invitation_join_failed);
                                ToastUtil.toast(GroupJoinByQrCodeActivity.this,msg);
                            }
                            // Finishes after both success and failure, so this activity never
                            // stays behind the chat.
                            finish();
                        }

                        @Override
                        public void onError(IMException exception) {
                            String msg = getString(R.string.chatui_group_invitation_join_failed);
                            ToastUtil.toast(GroupJoinByQrCodeActivity.this,msg);
                            finish();
                        }
                    }));

                }
            });
            alertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Any dismissal of the dialog, not only a button tap, also closes the activity.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            alertDialog.setAutoDismiss(false);
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        // Cancels a pending join request held in the composite before the activity is torn down.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
