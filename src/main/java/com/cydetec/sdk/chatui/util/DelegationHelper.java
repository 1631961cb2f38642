/*
 * Handles delegation taps in a chat. Each entry point fetches a delegation state for a
 * conversation and message, runs the request on the IM executor and handles the result on the main
 * thread, then branches on the returned status string. The ask-phone path shows a dialog that
 * opens the delegated or waiting scheme, or it posts a card message when nothing is delegated. The
 * other path shows the delegated dialog or, for the waiting and not-delegated states, jumps to one
 * scheme or offers two in a bottom dialog. Failures at any step are only logged, and the user sees
 * nothing.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.net.api.DelegationApi;
import com.cydetec.sdk.chatui.conv.net.response.DelegationStatusBean;
import com.cydetec.sdk.chatui.conv.net.response.DelegationTypeBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DelegationHelper {

    private static final String TAG = "DelegationHelper";

    public static void handlerAskPhone(final Context context, final long convId, String msgId) {
        // The result is observed on the main thread because every branch below builds dialogs or
        // starts screens.
        IMNetManager.getInstance().createApi(DelegationApi.class).fetchDelegationStatus(convId, msgId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DelegationStatusBean>>() {
                    @Override
                    public void call(BaseResponse<DelegationStatusBean> response) {
                        // A null response, a non-zero errno or a missing data object each stops
                        // the handling here after a log entry.
                        if (response == null) {
                            Logg.e(TAG, "handlerAskPhone response null, convId = " + convId);
                            return;
                        }
                        if (response.errno != 0) {
                            Logg.e(TAG, "handlerAskPhone response error, errno = " + response.errno + ";error = " + response.error + ";convId = " + convId);
                            return;
                        }
                        if (response.data == null) {
                            Logg.e(TAG, "handlerAskPhone response.data null, convId = " + convId);
                            return;
                        }
                        // status must be non-null, because a switch on a null String throws
                        // NullPointerException. Unknown values are logged and ignored.
                        switch (response.data.status) {
                            case "delegated":
                                handleDelegated(context, convId, response.data.jump_scheme);
                                break;
                            case "delegate_wait":
                                // The waiting dialog receives the whole status data, and its
                                // scheme field is opened on confirm.
                                handleAskPhoneDelegateWait(context, convId, response.data);
                                break;
                            case "no_delegate":
                                // When nothing is delegated, the user gets no dialog. A delegation
                                // card is sent into the chat instead.
                                handleSendDelegateCard(context, convId);
                                break;
                            default:
                                Logg.e(TAG, "fetchDelegationStatus result not support status");
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the request arrive here and are only logged, with no retry.
                        Logg.e(TAG, "fetchDelegationStatus error", throwable);
                    }
                });
    }

    /**
     * Uses the same threading and error checks as handlerAskPhone, but calls the delegation type
     * endpoint. Here "delegate_wait" and "no_delegate" share one branch.
     */
    public static void handlerLuKe(final Context context, final long convId, String msgId) {
        IMNetManager.getInstance().createApi(DelegationApi.class).fetchDelegationType(convId, msgId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DelegationTypeBean>>() {
                    @Override
                    public void call(BaseResponse<DelegationTypeBean> response) {
                        if (response == null) {
                            Logg.e(TAG, "handlerLuKe response null, convId = " + convId);
                            return;
                        }
                        if (response.errno != 0) {
                            Logg.e(TAG, "handlerLuKe response error, errno = " + response.errno + ";error = " + response.error + ";convId = " + convId);
                            return;
                        }
                        if (response.data == null) {
                            Logg.e(TAG, "handlerLuKe response.data null, convId = " + convId);
                            return;
                        }
                        switch (response.data.status) {
                            case "delegated":
                                handleDelegated(context, convId, response.data.jump_scheme);
                                break;
                            case "delegate_wait":
                            case "no_delegate":
                                // Both states go to the same handler, which looks only at the
                                // schemes list and not at the status.
                                handleLukeDelegateWait(context, convId, response.data);
                                break;
                            default:
                                Logg.e(TAG, "fetchDelegationType result not support status");
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "fetchDelegationType error", throwable);
                    }
                });
    }

    /**
     * Both buttons act only after a tap, and the jump scheme is the one captured when the dialog
     * was built.
     */
    private static void handleDelegated(final Context context, final long convId, final String jumpScheme) {
        // An AlertDialog needs a live Activity. Any other Context, or an Activity that is
        // finishing, shows nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.chatui_delegation_delegated_dialog_content)
                .setPositiveButton(R.string.chatui_delegation_delegated_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty jump scheme, the tap only writes a log entry and opens
                        // nothing.
                        if (TextUtils.isEmpty(jumpScheme)) {
                            Logg.e(TAG, "handleDelegated jumpscheme is null...");
                            return;
                        }
                        SchemeUtil.handUrlSchemeClick(context, context, convId, jumpScheme);
                    }
                })
                .setNegativeButton(R.string.chatui_delegation_delegated_wait_dialog_button_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private static void handleAskPhoneDelegateWait(final Context context, final long convId, final DelegationStatusBean delegationData) {
        // Uses the same Activity guard as handleDelegated.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.chatui_delegation_delegated_wait_dialog_content)
                .setPositiveButton(R.string.chatui_delegation_delegated_wait_dialog_button_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SchemeUtil.handUrlSchemeClick(context, context, convId, delegationData.scheme);
                    }
                })
                .setNegativeButton(R.string.chatui_delegation_delegated_wait_dialog_button_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private static void handleLukeDelegateWait(final Context context, final long convId, final DelegationTypeBean delegationData) {
        // One scheme jumps directly, and exactly two open the bottom dialog. Null, zero or more
        // than two schemes do nothing. As on the AlertDialog paths, the bottom dialog is shown
        // only on a live Activity.
        if (delegationData.schemes == null) {
            return;
        }
        if (delegationData.schemes.size() == 1) {
            // The single-scheme jump has no Activity check; it passes the given Context straight
            // to the jump dependency.
            ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, delegationData.schemes.get(0).scheme);
        } else if (delegationData.schemes.size() == 2 && context instanceof Activity && !((Activity) context).isFinishing()) {
            showBottomDialog(context, delegationData);
        }
    }

    private static void showBottomDialog(final Context context, DelegationTypeBean delegationData) {
        // Copies the schemes into a new list, so the cancel row is added there and the response
        // data stays unchanged.
        final List<DelegationTypeBean.DelegationTypeScheme> dialogListData = new ArrayList<>();
        dialogListData.addAll(delegationData.schemes);
        // The cancel row has a title but no scheme, so tapping it only dismisses the dialog. With
        // two schemes the list holds three rows: positions 0 and 1 jump, and position 2 cancels.
        DelegationTypeBean.DelegationTypeScheme cancel = new DelegationTypeBean.DelegationTypeScheme();
        cancel.title = context.getResources().getString(R.string.chatui_cancel);
        dialogListData.add(cancel);

        // The adapter shows the title of each row.
        final BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme> dialogAdapter = new BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme>(context) {
            @Override
            protected String getItemData(DelegationTypeBean.DelegationTypeScheme item) {
                return item.title;
            }
        };
        final BottomDialog dialog = new BottomDialog<DelegationTypeBean.DelegationTypeScheme>(context, dialogListData, ListView.INVALID_POSITION) {
            @Override
            protected BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme> initAdapter() {
                return dialogAdapter;
            }
        };
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<DelegationTypeBean.DelegationTypeScheme>() {
            @Override
            public void onItemClick(int position, DelegationTypeBean.DelegationTypeScheme itemData, View v) {
                // A row with an empty scheme jumps nowhere. Every tap, including a tap on a jump
                // row, dismisses the dialog.
                if (!TextUtils.isEmpty(itemData.scheme)) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, itemData.scheme);
                }
                dialog.dismiss();
            }
        });
        dialog.setHeightWrapContent(true);
        dialog.show();
    }

    private static void handleSendDelegateCard(final Context context, final long convId) {
        // 委托卡片展示的配置选项
        UniversalCardMsgBean universalCardMsgBean = new UniversalCardMsgBean();
        // The card text comes from string resources, while the scheme is a fixed string, so every
        // card carries the same link.
        universalCardMsgBean.desc = context.getResources().getString(R.string.chatui_delegation_aspphone_card_msg_desc);
        universalCardMsgBean.push_content = context.getResources().getString(R.string.chatui_delegation_aspphone_card_msg_push_content);
        universalCardMsgBean.scheme = "lianjiaim://lianjialuke/httpreq";
        // The card goes out as JSON inside a SendMsgEvent on the SDK event bus. The actual send is
        // left to whichever subscriber handles that event.
        String json = JsonUtil.toJson(universalCardMsgBean);
        ChatUiSdk.getEventBus().post(new SendMsgEvent(
                330,
                json,
                null
        ));
    }
}
