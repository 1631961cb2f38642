/*
 * Implements the conversation-list callbacks for chat, group, official-account, folded-account and
 * folded-abnormal-user rows. Each tap records a statistics event and asks the jump dependency to
 * open a screen. Each long press builds a list of MenuItem objects and shows them in one
 * MyAlertDialog. Each MenuItem pairs a string resource with a click listener that starts an
 * asynchronous request through IM.getInstance(). The listeners report failures as toasts on the
 * application context. Two confirm dialogs mark conversations as read, either all conversations of
 * type 3 or a given list.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.ChangeContactGroupDialog;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default, overridable set of conversation-list reactions; the protected builders and showMenus
 * let a subclass change which menu entries appear or how they are shown.
 */
public class DefaultChatConvListDependency implements IChatConvListDependency {

    /**
     * Opens the chat screen for a plain or group conversation and then sends one of two click
     * statistics.
     */
    @Override
    public void onConvListChatAndGroupItemClick(Context context, ConvBean convBean, View view) {
        // 聊天会话
        Map<String, String> ext = new HashMap<>(1);
        // The single extra key is turned into JSON by JsonUtil and passed to buildIntentExtras, so
        // the chat screen receives a source marker of "im_convlist".
        ext.put("port", "im_convlist");
        Bundle extraBundle = ChatFragment.buildIntentExtras(JsonUtil.toJson(ext))
                .convInfo(convBean.convId, convBean.convType, null)
                .get();
        // The jump runs before the statistics call, so a statistics failure cannot stop the screen
        // from opening.
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, extraBundle);
        // 异常会话的点击统计
        if (convBean.convType == 1
                && ConvUiHelper.checkForAbnormalConv(convBean)) {
            // Only a conversation with convType 1 that ConvUiHelper.checkForAbnormalConv reports
            // as abnormal gets the abnormal-click event; all other cases fall through to the
            // normal click event.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAbnormalConvClick(convBean);
        }
        // 正常会话的点击统计
        else {
            // The second argument is null because this row has no account id, unlike the account
            // rows handled below.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onConvItemClickEvent(convBean, null);
        }
    }

    /**
     * Chooses between a system-account screen and an ordinary account chat, based on whether the
     * account id is listed in the system user map.
     */
    @Override
    public void onOfficialAccountItemClicked(Context context, ConvListAccountBean convListAccountBean, View view) {
        // A null result here means the account is not a system account, and this decides the
        // branch below.
        AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getSystemUserIdMap().get(convListAccountBean.mAccountBean.accountId);
        // The click statistic is sent before the lookup result is used, so it fires for both
        // branches with the account id attached.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvItemClickEvent(convListAccountBean.mConvBean, convListAccountBean.mAccountBean.accountId);
        if (accountInfo != null) {
            // 系统消息入口
            ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(context, accountInfo, convListAccountBean.mConvBean.name, convListAccountBean.mConvBean.convId);
        } else {
            // 公众号会话
            Bundle extras = ChatFragment.buildIntentExtras()
                    .convInfo(convListAccountBean.mConvBean.convId, 3, convListAccountBean.mAccountBean.accountId)
                    .get();
            // Non-system accounts open as a chat with convType 3 and the account id as the third
            // convInfo argument; no source JSON is attached here.
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, extras);
        }
    }

    /**
     * A folded group row records its key and name, then hands the whole folded bean to the jump
     * dependency to open the folded list screen.
     */
    @Override
    public void onFoldedAccountItemClicked(Context context, ConvListFoldedAccountBean convListFoldedAccountBean, View view) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onFoldAccountConvItemClick(convListFoldedAccountBean.mFoldedAccountBean.key, convListFoldedAccountBean.mFoldedAccountBean.name);
        ChatUiSdk.getChatJumpActivityDependency().jumpToFoldedOfficialAccountActivity(context, convListFoldedAccountBean);
    }

    @Override
    public void onFoldedAbnormalUserItemClicked(Context context, ConvUserFoldGroupInfo foldGroupInfo, List<ConvBean> mConvList, View view) {
        // The statistic uses the fixed key "AbnormalUser" with the fold group's name, matching the
        // key/name shape used for folded account groups.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onFoldAccountConvItemClick("AbnormalUser", foldGroupInfo.name);
        ChatUiSdk.getChatJumpActivityDependency().jumpToAbnormalUserConvListActivity(context, foldGroupInfo);
    }

    /**
     * Returns true in every case so the long press counts as handled; the menu contents come from
     * buildCommonAndGroupConvMenus.
     */
    @Override
    public boolean onConvListChatAndGroupItemLongClick(Context context, ConvBean convBean, View view) {
        List<MenuItem> menuItems = buildCommonAndGroupConvMenus(context, convBean);
        showMenusAndTracking(context, menuItems, view, convBean);
        return true;
    }

    /**
     * System, subscription and notify account rows all get the same three-entry menu from
     * buildAccountConvMenus and the same exposure tracking.
     */
    @Override
    public boolean onSystemAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view) {
        List<MenuItem> list = buildAccountConvMenus(context, convListAccountBean);
        showMenusAndTracking(context, list, view, convListAccountBean.mConvBean);
        return true;
    }

    @Override
    public boolean onSubscriptionAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view) {
        List<MenuItem> list = buildAccountConvMenus(context, convListAccountBean);
        showMenusAndTracking(context, list, view, convListAccountBean.mConvBean);
        return true;
    }

    @Override
    public boolean onNotityAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view) {
        List<MenuItem> list = buildAccountConvMenus(context, convListAccountBean);
        showMenusAndTracking(context, list, view, convListAccountBean.mConvBean);
        return true;
    }

    /**
     * Folded rows call showMenus directly instead of showMenusAndTracking, because their exposure
     * event is keyed by the folded group rather than by a ConvBean.
     */
    @Override
    public boolean onFoldedAccountItemLongClick(Context context, ConvListFoldedAccountBean convListFoldedAccountBean, View view) {
        List<MenuItem> list = buildFoldedAccountMenus(context, convListFoldedAccountBean);
        showMenus(context, list, view);
        // The exposure event passes a null conversation together with the folded group's key and
        // name.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogExposure(null, convListFoldedAccountBean.mFoldedAccountBean.key, convListFoldedAccountBean.mFoldedAccountBean.name);
        return true;
    }

    /**
     * Returns false and shows no menu, so the long press on this row is not reported as handled.
     */
    @Override
    public boolean onFoldedAbnormalUserItemLongClick(Context context, ConvUserFoldGroupInfo foldedAbnormalUserInfo, List<ConvBean> mConvList, View view) {

        return false;
    }

    /**
     * Confirm dialog that marks every conversation of type 3 as read, in two chained asynchronous
     * steps: fetch the list, then mark that list read.
     */
    @Override
    public void showClearNotifyConfirmDiaog(Context activityContext) {
        MyAlertDialog dialog = new MyAlertDialog(activityContext);
        dialog.setIcon(R.drawable.chatui_icon_alert_prompt)
                .setMessage(activityContext.getString(R.string.chatui_clear_all_notification_prompt))
                .setPositiveButton(activityContext.getString(R.string.chatui_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onClearUnreadAllNotifyConvDialogConfirmClickEvent();
                        // The list holds one entry, so fetchSpecificConvList returns only type 3
                        // conversations.
                        List<Integer> convTypeList = new ArrayList<>(1);
                        convTypeList.add(3);
                        IM.getInstance().fetchSpecificConvList(convTypeList, new CallBackListener<List<ConvBean>>() {
                            @Override
                            public void onResponse(List<ConvBean> result) {
                                // batchMarkRead runs only inside the fetch success callback; if
                                // the fetch fails, nothing is marked and the failure toast is
                                // shown instead.
                                IM.getInstance().batchMarkRead(result, new CallBackListener<BaseResponseInfo>() {
                                    @Override
                                    public void onResponse(BaseResponseInfo baseResponseInfo) {
                                        // A toast appears only when errno is non-zero and the
                                        // server sent error text; a non-zero errno with empty text
                                        // shows nothing.
                                        if (baseResponseInfo.errno != 0 && !TextUtils.isEmpty(baseResponseInfo.error)) {
                                            ToastUtil.toast(activityContext, baseResponseInfo.error);
                                        }
                                    }

                                    @Override
                                    public void onError(IMException e) {
                                        Logg.e("ChatConvListDependencyImpl", "batchMarkRead exception = " + e.getMessage());
                                        // A mark-read failure logs the exception message and shows
                                        // the same generic failure text as a fetch failure.
                                        ToastUtil.toast(activityContext, activityContext.getString(R.string.chatui_clear_all_notify_conv_failed));
                                    }
                                });
                            }

                            @Override
                            public void onError(IMException e) {
                                ToastUtil.toast(activityContext, activityContext.getString(R.string.chatui_clear_all_notify_conv_failed));
                                Logg.e("ChatConvListDependencyImpl", "fetchSpecificConvList exception = " + e.getMessage());
                            }
                        });
                    }
                }).setNegativeButton(activityContext.getString(R.string.chatui_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Marks the given conversations read after confirmation; it reuses the clear-all prompt text
     * but sets no icon.
     */
    @Override
    public void showClearTargetConvsConfirmDiaog(final Context activityContext, final List<ConvBean> targetConvs) {
        // A null or empty list returns before any dialog is built, so the user is never asked to
        // clear nothing.
        if (targetConvs == null || targetConvs.size() == 0) {
            return;
        }
        MyAlertDialog dialog = new MyAlertDialog(activityContext);
        dialog.setMessage(activityContext.getString(R.string.chatui_clear_all_notification_prompt))
                .setPositiveButton(activityContext.getString(R.string.chatui_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The confirm statistic is recorded before the request, so it counts
                        // confirmations and not successful clears.
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onClearUnreadAccountConvDialogConfirmClickEvent();
                        IM.getInstance().batchMarkRead(targetConvs, new CallBackListener<BaseResponseInfo>() {
                            @Override
                            public void onResponse(BaseResponseInfo baseResponseInfo) {
                                if (baseResponseInfo.errno != 0 && !TextUtils.isEmpty(baseResponseInfo.error)) {
                                    ToastUtil.toast(activityContext, baseResponseInfo.error);
                                }
                            }

                            @Override
                            public void onError(IMException e) {
                                ToastUtil.toast(activityContext, activityContext.getString(R.string.chatui_clear_all_notify_conv_failed));
                            }
                        });
                    }
                }).setNegativeButton(activityContext.getString(R.string.chatui_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 构造聊天和群聊的快捷菜单
     */
    protected List<MenuItem> buildCommonAndGroupConvMenus(Context context, ConvBean convBean) {
        // The order in which entries are added is the order shown in the dialog, and showMenus
        // maps a tapped index back to this list.
        List<MenuItem> list = new ArrayList<>();
        // A mock conversation gets only the delete entry. Any other conversation gets sticky,
        // disturb, hide and delete, plus contact group when convType is 1. For example, a convType
        // 1 conversation gets five entries in the order sticky, contact group, disturb, hide,
        // delete; convType 2 gets four.
        if (ConvUtil.isMockConv(convBean)) {
            list.add(buildConvDeleteMenu(context, convBean));
        } else {
            list.add(buildConvOverheadMenu(context, convBean));
            if (convBean.convType == 1) {
                list.add(buildContactGroupMenu(context, convBean));
            }
            list.add(buildConvDisturbMenu(context, convBean));
            list.add(buildConvHideMenu(context, convBean));
            list.add(buildConvDeleteMenu(context, convBean));
        }
        return list;
    }

    /**
     * 构造账号和通知的快捷菜单
     */
    protected List<MenuItem> buildAccountConvMenus(Context context, ConvListAccountBean convListAccountBean) {
        // Three entries in the order sticky, hide, delete; hide and delete act on the account's
        // ConvBean while sticky acts on the account id.
        List<MenuItem> list = new ArrayList<>(3);
        list.add(buildAccountOverheadMenu(context, convListAccountBean));
        list.add(buildConvHideMenu(context, convListAccountBean.mConvBean));
        list.add(buildConvDeleteMenu(context, convListAccountBean.mConvBean));
        return list;
    }

    /**
     * 构造文件夹内的快捷菜单
     */
    protected List<MenuItem> buildFoldedAccountMenus(Context context, ConvListFoldedAccountBean convListFoldedAccountBean) {
        // Two entries, hide then delete, each applied to every account inside the folded group.
        List<MenuItem> list = new ArrayList<>(2);
        list.add(buildFoldedAccountHideMenu(context, convListFoldedAccountBean));
        list.add(buildFoldedAccountDeleteMenu(context, convListFoldedAccountBean));
        return list;
    }

    /**
     * 聊天和群聊快捷菜单 -- 置顶
     */
    protected MenuItem buildConvOverheadMenu(final Context context, final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        // The label is read from stickyTopStatus when the menu is built, so it shows the opposite
        // of the current state: status 1 shows the cancel text, any other value shows the sticky
        // text.
        menuItem.menu = convBean.stickyTopStatus == 1 ?
                R.string.chatui_menu_cancel_overhead :
                R.string.chatui_menu_overhead_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: with stickyTopStatus 1, event is 2 and setConvStickyTop is sent 2; with
                // status 0, event is 1 and the request value is 1.
                int event = convBean.stickyTopStatus == 1
                        ? 2
                        : 1;
                // Only the request is sent here; the local ConvBean is not changed, so any refresh
                // of the row depends on code outside this method.
                IM.getInstance().setConvStickyTop(convBean.convId,
                        convBean.stickyTopStatus != 1 ? 1 : 2,
                        new CallBackListener<BaseResponseInfo>() {
                            @Override
                            public void onResponse(BaseResponseInfo baseResponseInfo) {
                                // The null check comes before errno, and a non-zero errno shows
                                // the server's error text.
                                if (baseResponseInfo != null
                                        && baseResponseInfo.errno != 0) {
                                    ToastUtil.toast(ContextHolder.appContext(), baseResponseInfo.error);
                                }
                            }

                            @Override
                            public void onError(IMException e) {
                                ToastUtil.toast(ContextHolder.appContext(),
                                        ContextHolder.appContext().getString(R.string.chatui_contacts_label_defualt_net_error_msg));
                            }
                        });
                // The statistic is sent right after the request starts, not from its callback, so
                // it is recorded whether or not the change succeeds.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convBean, event, null, null);
            }
        };
        return menuItem;
    }

    /**
     * 聊天和群聊快捷菜单 -- 免打扰
     */
    protected MenuItem buildConvDisturbMenu(final Context context, final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        // A disturbStatus of 1 selects chatui_menu_msg_disturb and any other value selects
        // chatui_menu_no_disturb_conv.
        menuItem.menu = (convBean.disturbStatus == 1) ?
                R.string.chatui_menu_msg_disturb :
                R.string.chatui_menu_no_disturb_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: disturbStatus 1 gives event 4 and a setDisturb value of 2; any other
                // status gives event 3 and a value of 1.
                int event = convBean.disturbStatus == 1
                        ? 4
                        : 3;
                IM.getInstance().setDisturb(convBean.convId,
                        convBean.disturbStatus == 1 ? 2 : 1,
                        new CallBackListener<BaseResponseInfo>() {
                            // Success is silent; only onError shows the generic network error
                            // toast.
                            @Override
                            public void onResponse(BaseResponseInfo baseResponseInfo) {
                            }

                            @Override
                            public void onError(IMException e) {
                                ToastUtil.toast(ContextHolder.appContext(),
                                        ContextHolder.appContext().getString(R.string.chatui_contacts_label_defualt_net_error_msg));
                            }
                        });
                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convBean, event, null, null);
            }
        };
        return menuItem;
    }

    /**
     * 聊天和群聊快捷菜单 -- 删除会话
     */
    protected MenuItem buildConvDeleteMenu(final Context context, final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_delete_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete entry calls historyDeleteConv, while the hide entry below calls
                // deleteConv; the two entries differ only in this call and their statistics code.
                IM.getInstance().historyDeleteConv(convBean.convId, new CallBackListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(IMException e) {
                        ToastUtil.toast(ContextHolder.appContext(),
                                ContextHolder.appContext().getString(R.string.chatui_contacts_label_defualt_net_error_msg));
                    }
                });
                // Statistics code 6 marks the delete action and is sent without waiting for the
                // result.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convBean, 6, null, null);
            }
        };
        return menuItem;
    }

    /**
     * 隐藏会话
     */
    protected MenuItem buildConvHideMenu(final Context context, final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_hide_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hide uses deleteConv and records code 5; its success callback is empty and
                // failures show the generic network error toast.
                IM.getInstance().deleteConv(convBean.convId, new CallBackListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(IMException e) {
                        ToastUtil.toast(ContextHolder.appContext(),
                                ContextHolder.appContext().getString(R.string.chatui_contacts_label_defualt_net_error_msg));
                    }
                });
                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convBean, 5, null, null);
            }
        };
        return menuItem;
    }

    /**
     * 人脉分组
     */
    protected MenuItem buildContactGroupMenu(final Context activityContext, final ConvBean convBean) {
        final MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_contact_group;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is opened with the context captured when the menu was built, which is
                // the context given to the long-press handler.
                showContractGroupDialog(activityContext, convBean);
            }
        };
        return menuItem;
    }

    /**
     * 弹出通讯录分组的对话框
     */
    protected void showContractGroupDialog(Context context, ConvBean convBean) {
        // Code 7 is recorded before the contact group dialog is shown, so it counts openings and
        // not completed changes.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convBean, 7, null, null);
        ChangeContactGroupDialog dialog = new ChangeContactGroupDialog(context, convBean);
        dialog.show();
    }

    /**
     * 账号置顶
     */
    protected MenuItem buildAccountOverheadMenu(final Context context, final ConvListAccountBean convListAccountBean) {
        MenuItem menuItem = new MenuItem();
        // The sticky state is read from the ConvBean while the request below is keyed by the
        // account id in mAccountBean.
        menuItem.menu = convListAccountBean.mConvBean.stickyTopStatus == 1 ?
                R.string.chatui_menu_cancel_overhead :
                R.string.chatui_menu_overhead_account;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int event = convListAccountBean.mConvBean.stickyTopStatus == 1
                        ? 2
                        : 1;
                // Account sticky uses 0 and 1: status 1 sends 0 with event 2, any other status
                // sends 1 with event 1.
                IM.getInstance().setAccountStickytop(convListAccountBean.mAccountBean.accountId,
                        convListAccountBean.mConvBean.stickyTopStatus == 1 ? 0 : 1,
                        new CallBackListener<BaseResponseInfo>() {
                            @Override
                            public void onResponse(BaseResponseInfo baseResponseInfo) {
                            }

                            @Override
                            public void onError(IMException e) {
                                ToastUtil.toast(ContextHolder.appContext(),
                                        ContextHolder.appContext().getString(R.string.chatui_contacts_label_defualt_net_error_msg));
                            }
                        });
                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convListAccountBean.mConvBean, event, null, null);
            }
        };
        return menuItem;
    }

    /**
     * 账号折叠
     */
    protected MenuItem buildAccountFoldMenu(final Context context, final ConvListAccountBean convListAccountBean) {
        // The fold state is read once when the menu is built and captured by the listener, so both
        // the label and the request reflect the state at the time of the long press.
        final String accountId = convListAccountBean.mAccountBean.accountId;
        // An account counts as folded when its id is a key in the manager's folded map; that map's
        // contents decide the branch.
        final boolean isFolded = OfficialAccountConfigManager.getInstance().getFoldedUseIdMap().containsKey(accountId);
        MenuItem menuItem = new MenuItem();
        menuItem.menu = isFolded ? R.string.chatui_menu_unfold_account : R.string.chatui_menu_fold_account;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value sent is 1 to fold when the account is not yet folded and 0 to unfold
                // when it is.
                IM.getInstance().setAccountCollapse(accountId, !isFolded ?
                        1
                        : 0, new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo baseResponseInfo) {
                        // The whole response is logged as JSON before any branch.
                        Logg.d("long click", "account conv long click:" + JsonUtil.toJson(baseResponseInfo));
                        // Fold path: errno 0 records code 8, shows the success toast and posts
                        // MsgUnreadEvent; errno 42230 shows the server's own error text; any other
                        // errno shows the generic fold-failure text.
                        if (!isFolded) {
                            if (baseResponseInfo.errno == 0) {
                                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convListAccountBean.mConvBean,
                                        8, null, null);
                                ToastUtil.toast(ContextHolder.appContext(),
                                        ContextHolder.appContext().getString(R.string.chatui_account_conv_fold_success));
                                ChatUiSdk.getEventBus().post(new MsgUnreadEvent());
                            } else if (baseResponseInfo.errno == 42230) {
                                ToastUtil.toast(ContextHolder.appContext(), baseResponseInfo.error);
                            } else {
                                ToastUtil.toast(ContextHolder.appContext(),
                                        ContextHolder.appContext().getString(R.string.chatui_account_conv_fold_fail));
                            }
                        } else {
                            // Unfold path: errno 0 records code 9 and posts MsgUnreadEvent with no
                            // toast; any other errno shows the unfold-failure text.
                            if (baseResponseInfo.errno == 0) {
                                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convListAccountBean.mConvBean,
                                        9, null, null);
                                ChatUiSdk.getEventBus().post(new MsgUnreadEvent());
                            } else {
                                ToastUtil.toast(ContextHolder.appContext(),
                                        ContextHolder.appContext().getString(R.string.chatui_account_conv_unfold_fail));
                            }
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        // A request error shows chatui_account_conv_fold_fail in both the fold and
                        // unfold case.
                        ToastUtil.toast(ContextHolder.appContext(),
                                ContextHolder.appContext().getString(R.string.chatui_account_conv_fold_fail));
                    }
                });
            }
        };
        return menuItem;
    }

    /**
     * 解除折叠
     */
    protected MenuItem buildFoldedAccountUnfoldMenu(final Context context, final ConvListFoldedAccountBean foldedAccountBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_unfold_account;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One setAccountCollapse request with value 0 is sent per account in the group; an
                // empty mAccountList sends nothing and gives no feedback.
                for (ConvListAccountBean convListAccountBean : foldedAccountBean.mAccountList) {
                    IM.getInstance().setAccountCollapse(convListAccountBean.mAccountBean.accountId, 0, new CallBackListener<BaseResponseInfo>() {
                        @Override
                        public void onResponse(BaseResponseInfo baseResponseInfo) {
                            if (baseResponseInfo.errno == 0) {
                                // Each successful account posts its own MsgUnreadEvent, so a group
                                // of three accounts can post up to three events.
                                ChatUiSdk.getEventBus().post(new MsgUnreadEvent());
                            } else {
                                // Failures are reported per account, so several failed accounts
                                // show several toasts.
                                ToastUtil.toast(ContextHolder.appContext(),
                                        ContextHolder.appContext().getString(R.string.chatui_account_conv_unfold_fail));
                            }
                        }

                        @Override
                        public void onError(IMException e) {
                            ToastUtil.toast(ContextHolder.appContext(),
                                    ContextHolder.appContext().getString(R.string.chatui_account_conv_unfold_fail));
                        }
                    });
                }
            }
        };
        return menuItem;
    }

    /**
     * 隐藏会话
     */
    protected MenuItem buildFoldedAccountHideMenu(final Context context, final ConvListFoldedAccountBean foldedAccountBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_hide_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each account's conversation is hidden with its own deleteConv request; the
                // requests are not awaited and run independently.
                for (ConvListAccountBean convListAccountBean : foldedAccountBean.mAccountList) {
                    IM.getInstance().deleteConv(convListAccountBean.mConvBean.convId, new CallBackListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean aBoolean) {
                        }

                        @Override
                        public void onError(IMException e) {
                            ToastUtil.toast(ContextHolder.appContext(),
                                    ContextHolder.appContext().getString(R.string.chatui_contacts_label_defualt_net_error_msg));
                        }
                    });
                }
                // One statistic with code 5 is sent for the whole group after the loop, with a
                // null conversation and the group's key and name; it is sent even if the list is
                // empty.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(null, 5, foldedAccountBean.mFoldedAccountBean.key, foldedAccountBean.mFoldedAccountBean.name);
            }
        };
        return menuItem;
    }

    /**
     * 删除会话
     */
    protected MenuItem buildFoldedAccountDeleteMenu(final Context context, final ConvListFoldedAccountBean foldedAccountBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_delete_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Like the hide entry, but each account's conversation goes through
                // historyDeleteConv.
                for (ConvListAccountBean convListAccountBean : foldedAccountBean.mAccountList) {
                    IM.getInstance().historyDeleteConv(convListAccountBean.mConvBean.convId, new CallBackListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean aBoolean) {
                        }

                        @Override
                        public void onError(IMException e) {
                            ToastUtil.toast(ContextHolder.appContext(),
                                    ContextHolder.appContext().getString(R.string.chatui_contacts_label_defualt_net_error_msg));
                        }
                    });
                }
                // One group-level statistic with code 6 follows the loop, just like the hide
                // entry's code 5.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(null, 6, foldedAccountBean.mFoldedAccountBean.key, foldedAccountBean.mFoldedAccountBean.name);
            }
        };
        return menuItem;
    }

    /**
     * Shows the entries as a list dialog and forwards a tap to the matching MenuItem's own
     * listener.
     */
    protected void showMenus(Context context, final List<MenuItem> menus, View view) {
        // The labels array has the same size and order as menus, so a tapped index is also a valid
        // index into menus.
        CharSequence[] items = new CharSequence[menus.size()];
        for (int i = 0; i < items.length; i++) {
            // Each label is resolved from its string resource with the given context, so the menu
            // field must hold a valid string resource id.
            items[i] = context.getString(menus.get(i).menu);
        }
        new MyAlertDialog(context).setIcon(R.drawable.chatui_common_icon_alert_prompt).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: tapping the third label gives which = 2, so menus.get(2) handles the
                // click and receives the same dialog and index.
                menus.get(which).onClickListener.onClick(dialog, which);
            }
        }).show();
    }

    /**
     * Shows the menu and then records one exposure event for the conversation.
     */
    protected void showMenusAndTracking(Context context, final List<MenuItem> menus, View view, ConvBean convBean) {
        showMenus(context, menus, view);
        // With a null ConvBean the menu is still shown but no exposure event is sent.
        if (convBean != null) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogExposure(convBean, null, null);
        }
    }

}
