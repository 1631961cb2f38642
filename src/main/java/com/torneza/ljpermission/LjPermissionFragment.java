/*
 * Runs one runtime permission request for a RequestOptions and reports its outcome.
 * doRequestPermission(RequestOptions) stores the options, and the request then starts either at
 * once, if the fragment is already added, or from onCreate once it is attached. While the system
 * prompt is pending, a main-thread message opens the PermissionDescDialogManager dialog after 300
 * ms. The result path cancels that message and closes the dialog, splits the permissions into
 * granted and denied lists for the callback, fires any per-permission denied callbacks registered
 * in LjPermissionUtil, and removes the fragment.
 */
package com.torneza.ljpermission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment 请求权限
 */
public class LjPermissionFragment extends Fragment {

    /**
     * 请求权限的Code
     */
    private final int REQ_PERMMISSION = 20000;
    /**
     * The handler matches on this code to show the description dialog, and every finishing path
     * removes it from the queue, so the dialog never opens after a result.
     */
    private static final int SHOW_DESC_HANDLER_MSG = 1001;

    public static final String TAG = LjPermissionFragment.class.getSimpleName();

    /**
     * 请求对象
     */
    private RequestOptions mReqOptions;

    /**
     * Bound to the main looper so the dialog is always built on the UI thread, whichever thread
     * posts the message.
     */
    private Handler mShowDescHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_DESC_HANDLER_MSG) {
                //处理弹框
                PermissionDescDialogManager.show(mReqOptions);
                // Clears any further copies still queued, so one request opens the dialog at most
                // once from this message.
                this.removeMessages(SHOW_DESC_HANDLER_MSG);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so a rotation during the system prompt keeps
        // mReqOptions and the result still reaches the callback. If
        // doRequestPermission(RequestOptions) has not run before attach, mReqOptions is null here,
        // so no callback fires and the fragment just removes itself.
        setRetainInstance(true);
        doRequestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cancels the delayed dialog first, because an answer given within 300 ms leaves the
        // message queued and it would otherwise open the dialog after the prompt has closed.
        mShowDescHandler.removeMessages(SHOW_DESC_HANDLER_MSG);
        PermissionDescDialogManager.dismiss();
        if (requestCode == REQ_PERMMISSION) {
            //权限请求结果，并得到允许/拒绝权限string数组
            List<String> acceptedPermission = new ArrayList<String>();
            List<String> deniedPermissions = new ArrayList<String>();
            // Empty or mismatched arrays leave both lists empty, yet the callback below still
            // fires; e.g. two permissions with zero grantResults yields ([], []).
            if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length == permissions.length) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        acceptedPermission.add(permissions[i]);
                    } else {
                        deniedPermissions.add(permissions[i]);
                    }
                }
            }

            if (mReqOptions != null && mReqOptions.reqCallBack != null) {
                mReqOptions.reqCallBack.onPermissionResult(acceptedPermission, deniedPermissions);
            }
            // Per-permission denied callbacks run after the main callback, once for each entry
            // that was not granted.
            checkDeniedList(permissions, grantResults);
        }
        // Runs for any request code, so the fragment detaches itself as soon as any result
        // arrives.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private void checkDeniedList(String[] permissions, int[] grantResults) {
        if (permissions.length > 0 && grantResults.length == permissions.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    doPermissionDenied(permissions[i]);
                }
            }
        }
    }

    private void doPermissionDenied(String permission) {
        mShowDescHandler.removeMessages(SHOW_DESC_HANDLER_MSG);
        PermissionDescDialogManager.dismiss();
        // Uses the callback registered through LjPermissionUtil.addDeniedCallBack; a missing key
        // or a null value means nothing is called.
        if (LjPermissionUtil.mDeniedCallBacks.containsKey(permission) && LjPermissionUtil.mDeniedCallBacks.get(permission) != null) {
            LjPermissionUtil.mDeniedCallBacks.get(permission).onPermissionDenied();
        }
    }

    private void doRequestPermission() {
        // The runtime prompt is used only when both the device and the app's targetSdkVersion are
        // 23 or higher and there is at least one permission to request.
        if (Build.VERSION.SDK_INT >= 23
                && getActivity() != null
                && getActivity().getApplication().getApplicationContext().getApplicationInfo().targetSdkVersion >= 23
                && mReqOptions != null && mReqOptions.permissions != null && mReqOptions.permissions.length > 0) {
            //处理弹框
            mShowDescHandler.sendEmptyMessageDelayed(SHOW_DESC_HANDLER_MSG, 300);
            // The dialog message is posted just before the request, so the dialog appears only if
            // no result comes back within 300 ms.
            requestPermissions(mReqOptions.permissions, REQ_PERMMISSION);
        } else {
            mShowDescHandler.removeMessages(SHOW_DESC_HANDLER_MSG);
            PermissionDescDialogManager.dismiss();
            if (null != mReqOptions && mReqOptions.reqCallBack != null) {
                // Without a runtime prompt every requested permission is reported as accepted, and
                // the denied list is passed as null rather than empty.
                mReqOptions.reqCallBack.onPermissionResult(Arrays.asList(mReqOptions.permissions), null);
            }
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public void doRequestPermission(RequestOptions reqOptions) {
        if (reqOptions == null) {
            throw new IllegalArgumentException("参数不能为空");
        }
        mReqOptions = reqOptions;
        // When the fragment is not yet added, onCreate starts the request after attach, so options
        // may be set either before or after the fragment is added.
        if (isAdded()) {
            doRequestPermission();
        }
    }
}
