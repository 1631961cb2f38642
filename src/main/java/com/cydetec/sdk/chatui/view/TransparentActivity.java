/*
 * Shows a confirmation dialog on a short-lived activity and reports the choice to a listener held
 * in a static field. Continue reports true, while the cancel button or cancelling the dialog
 * reports false. deliver clears the static listener, finishes the activity and then calls back. A
 * new request replaces any listener still pending.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.chatui.R;

/**
 * 透明页面上的确认框：不在 Wi-Fi 下发起通话前提醒流量消耗，继续时回调 true，否则 false。
 */
public class TransparentActivity extends Activity {

    public interface RequestListener {
        void onRequestCallback(boolean isAllow);
    }

    private static RequestListener sListener;

    public static void requestPermission(Context context, RequestListener listener) {
        sListener = listener;
        Intent intent = new Intent(context, TransparentActivity.class);
        // A context that is not an activity can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.chatui_call_mobile_network_hint)
                .setPositiveButton(R.string.chatui_call_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(true);
                    }
                })
                .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        deliver(false);
                    }
                })
                .show();
    }

    private void deliver(boolean allow) {
        RequestListener listener = sListener;
        // Cleared before the callback, so any later path into deliver finds nothing and the
        // listener is answered once.
        sListener = null;
        finish();
        if (listener != null) {
            listener.onRequestCallback(allow);
        }
    }
}
