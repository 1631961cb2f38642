/*
 * Handles click events from dynamic views in chat. The event string is parsed as a URI, and the
 * click may be blocked when its dvclickminversion is newer than the SDK version split in the
 * constructor. If the click passes, it is dispatched by the type of business data attached to the
 * DynamicView. For a message bean, a bubble click goes to ChatMsgOperationDependency; any other
 * scheme goes to SchemeUtil and may be reported as a card button click. Common and top-bar beans
 * open the scheme and report statistics, and other data is logged and dropped.
 */
package com.cydetec.sdk.chatui.init.dv;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bk.dynamic.DynamicView;
import com.bk.dynamic.core.IEventInfo;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.view.text.TextBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IMDynamicViewEventInfo implements IEventInfo {
    private static final String TAG = "IMDynamicViewEventInfo";
    /**
     * Passed as the first context to ChatMsgOperationDependency and SchemeUtil, next to the
     * DynamicView's own context.
     */
    private final Context mActivityContext;
    /**
     * Holds the numeric parts of the SDK version for comparison with dvclickminversion. It stays
     * null if the version string is empty.
     */
    String[] sdkVersion;

    public IMDynamicViewEventInfo(Context context) {
        mActivityContext = context;
        // Anything after the first hyphen is dropped before splitting on dots. 4.49.1 gives {4,
        // 49, 1}, and 4.49.1-x would give the same.
        String version = "4.49.1";
        if (!TextUtils.isEmpty(version)) {
            String[] arr = version.split("-");
            if (arr != null && arr.length > 0) {
                sdkVersion = arr[0].split("\\.");
            }
        }
    }

    @Override
    public void onProcess(String s, JSONObject jsonObject, EventData eventData, DynamicView dynamicView) {
        Logg.i(TAG, "onProcess:" + s);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // The event string is read as a URI so that a dvclickminversion query parameter can gate
        // the click.
        Uri uri = Uri.parse(s);
        if (uri != null) {
            String dvClickMinVersion = uri.getQueryParameter("dvclickminversion");
            if (!TextUtils.isEmpty(dvClickMinVersion)) {
                String[] versionClick = dvClickMinVersion.split("\\.");
                // The gate applies only when both versions have exactly three parts; otherwise the
                // click goes ahead. Each part must be a decimal integer for Integer.parseInt.
                if (sdkVersion != null && sdkVersion.length == 3 && versionClick != null && versionClick.length == 3) {
                    // 按主、次、修订号依次比较，SDK 版本低于点击所需最低版本时不跳转
                    int major = Integer.compare(Integer.parseInt(sdkVersion[0]), Integer.parseInt(versionClick[0]));
                    int minor = Integer.compare(Integer.parseInt(sdkVersion[1]), Integer.parseInt(versionClick[1]));
                    int patch = Integer.compare(Integer.parseInt(sdkVersion[2]), Integer.parseInt(versionClick[2]));
                    // Example: with SDK 4.49.1 and a minimum of 4.50.0, major is 0 and minor is
                    // -1, so the click is blocked with a toast. A minimum of 4.48.9 gives minor 1,
                    // so the patch is never consulted and the click proceeds.
                    if (major < 0 || (major == 0 && (minor < 0 || (minor == 0 && patch < 0)))) {
                        // The toast uses the context of the clicked view taken from eventData.
                        ToastUtil.toast(eventData.mView.getContext(), R.string.chatui_not_support_jump);
                        return;
                    }
                }
            }
        }
        // A null DynamicView ends processing here, after the version gate but before any dispatch.
        if (dynamicView == null) {
            Logg.i(TAG, "cubeRoot is uninstall...");
            return;
        }
        // The type of the business data attached to the view decides which of the three handlers
        // runs.
        Object contextObject = dynamicView.getBusinessData();
        if (contextObject instanceof IMDVMsgExternalDataBean) {
            IMDVMsgExternalDataBean imDataBean = (IMDVMsgExternalDataBean) contextObject;
            // Only an exact match counts. The same scheme with query parameters falls through to
            // the generic scheme handling below.
            if (TextUtils.equals(s, "lianjiaim://ljim/bubbleclick")) {
                // Both the conversation and a registered dependency are needed; otherwise only an
                // error is logged.
                if (imDataBean.convBean != null && ChatUiSdk.getChatMsgOperationDependency() != null) {
                    // 消息点击事件,统一由ChatMsgOperationDependency定义
                    ChatUiSdk.getChatMsgOperationDependency().onMsgClick(mActivityContext, dynamicView.getContext(), imDataBean.convBean,
                            imDataBean.msg, eventData.mVB.getNativeView());
                    Logg.i(TAG, "onMsgClick: " + MsgContentUtils.getDebugString(imDataBean.msg));
                } else {
                    Logg.e(TAG, "onMsgClick: ConvBean is null. " + MsgContentUtils.getDebugString(imDataBean.msg));
                }
            } else {
                // Any other scheme goes to SchemeUtil together with the message and the bean's
                // callback.
                SchemeUtil.handUrlSchemeClick(mActivityContext, dynamicView.getContext(), imDataBean.msg, s, imDataBean.callback);
                if (imDataBean.isFromMsgClick) {
                    // For statistics, the button label is the text of a TextBase view, or an empty
                    // string for any other view type.
                    String text = null;
                    if (eventData.mVB instanceof TextBase) {
                        text = ((TextBase) eventData.mVB).getText();
                    } else {
                        text = "";
                    }
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent(imDataBean.msg, imDataBean.convBean, text, s);
                }
            }
        } else if (contextObject instanceof IMDVCommonExternalDataBean) {
            IMDVCommonExternalDataBean contextExo = (IMDVCommonExternalDataBean) contextObject;
            SchemeUtil.handUrlSchemeClick(mActivityContext, dynamicView.getContext(), s);
            // A non-null map from the bean is written into directly, so the scheme entry stays on
            // the bean. A fresh map is used only for this one call.
            Map<String, String> externalData = contextExo.mExternalData;
            if (externalData == null) {
                externalData = new HashMap<>();
            }
            externalData.put("scheme", s);
            // Statistics are reported only when the bean names an event id.
            if (!TextUtils.isEmpty(contextExo.eventId)) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onDynamicPartialUIClickEvent(contextExo.needGroupPid,
                        contextExo.eventId, externalData);
            }
        } else if (contextObject instanceof IMDVChatTopBarDataBean) {
            IMDVChatTopBarDataBean contextExo = (IMDVChatTopBarDataBean) contextObject;
            if (TextUtils.isEmpty(s)) {
                return;
            }
            SchemeUtil.handUrlSchemeClick(mActivityContext, dynamicView.getContext(), s);
            // The scheme is handled even when itemData is missing; only the statistics need it.
            if (contextExo == null || contextExo.itemData == null) {
                return;
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(contextExo.convBean, s, contextExo.businessId);
            // When click_event_id is set, a second report specific to that event id follows the
            // generic top-bar report.
            if (!TextUtils.isEmpty(contextExo.itemData.click_event_id)) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(contextExo.
                        itemData.click_event_id, contextExo.convBean, s, contextExo.businessId);
            }
        } else {
            Logg.i(TAG, "is not im scheme, discarded...");
        }
    }

    @Override
    public boolean isIntercept(int i, String s, EventData eventData, DynamicView dynamicView) {
        // Intercepts only when the first argument is 0. What that value means is set by the
        // library's IEventInfo contract.
        return i == 0;
    }
}
