/*
 * Presenter for VoiceCallActivity that turns icon taps into calls on the shared CallMgr instance.
 * Accept and reject first disable the view's control icons and then forward to CallMgr. Switching
 * to a phone call first asks for confirmation in a dialog.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.CallMgr;

public class VoiceCallPresenter extends BaseCallPresenter<VoiceCallActivity> implements VoiceCallIconCallback {
    private static final String TAG = "VoiceCallPresenter";

    /**
     * 拨号状态 点击接听
     */
    @Override
    public void onAcceptIconClick() {
        getView().setIconClickable(false);
        // acceptCall is given null here.
        CallMgr.getInstance().acceptCall(null);
        Logg.i(TAG, "acceptCall");
    }

    /**
     * 拨号状态 点击拒绝
     */
    @Override
    public void onRejectIconClick() {
        getView().setIconClickable(false);
        CallMgr.getInstance().rejectCall();
        Logg.i(TAG, "rejectCall");
    }

    @Override
    public void onSwitchToPhoneCallIconClick() {
        // getView() serves as the dialog's Context and as the source of its strings and of
        // mPhoneNum. Cancel only dismisses, while the switch button dismisses and then calls the
        // inherited switchToPhoneCall with that number.
        new AlertDialog.Builder(getView())
                .setMessage(getView().getString(R.string.chatui_voice_call_switch_to_phone_content))
                .setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.chatui_voice_call_switch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        Logg.i(TAG, "switchToPhoneCall");
                        switchToPhoneCall(getView().mPhoneNum);
                    }
                })
                .create().show();
    }
}
