/*
 * Builds and shows a service evaluation dialog from a card model. On submit, it turns the picked
 * labels and the typed text into query parameters on the card's biz scheme, which is then sent
 * through SchemeUtil.requestNotifyCallback. The dialog is skipped when the model or its scheme is
 * missing.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.PluginDialogContext;
import com.cydetec.sdk.chatui.conv.bean.CardDialogModel;
import com.cydetec.sdk.chatui.conv.chat.ServiceEvaluationDialog;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluationHelper {

    private static final String TAG = "EvaluationHelper";

    /**
     * 拼装biz_scheme
     *
     * @param bizSchema
     * @param uniqFlagStr
     * @param inputText
     * @return
     */
    public static String buildEvaluationScheme(String bizSchema, String uniqFlagStr, String inputText) {
        StringBuilder validScheme = new StringBuilder(bizSchema);
        if (!TextUtils.isEmpty(uniqFlagStr)) {
            validScheme.append("&");
            validScheme.append("uniq_flags");
            validScheme.append("=");
            validScheme.append(uniqFlagStr);
        }
        if (!TextUtils.isEmpty(inputText)) {
            validScheme.append("&");
            validScheme.append("input_text");
            validScheme.append("=");
            // Only the characters that end or split a query value are escaped; other text
            // stays as typed.
            validScheme.append(inputText.replace("%", "%25").replace("&", "%26").replace("=", "%3D")
                    .replace("#", "%23").replace("+", "%2B").replace(" ", "%20"));
        }
        return validScheme.toString();
    }

    /**
     * 服务评价，评价参数提交
     * 服务评价，服务小结
     *
     * @param activityContext
     * @param cardDialogModel
     */
    public static void showNPSEvaluationDialog(final Context activityContext, final Context context, final CardDialogModel cardDialogModel) {
        // 缺少biz_scheme字段时不显示弹框
        if (cardDialogModel == null || TextUtils.isEmpty(cardDialogModel.biz_schema)) {
            Logg.i(TAG, "showEvaluationDialog return, parse data json error or biz_scheme null:" + cardDialogModel);
            return;
        }
        // activityContext must be an Activity, because it is cast here without a check.
        PluginDialogContext pluginDialogContext = new PluginDialogContext((Activity) activityContext, context);
        ServiceEvaluationDialog serviceEvaluationDialog = new ServiceEvaluationDialog(pluginDialogContext, cardDialogModel.card_block,
                cardDialogModel, new ServiceEvaluationDialog.ServiceEvaluationListener() {
            @Override
            public void submitEvaluation(String lableA, String lableB, List<String> otherLabels, String edittext) {
                // The flags keep the order A, then B, then the other labels, and an empty A or B
                // is dropped. For example, A "good", an empty B and others [x, y] give "good,x,y".
                // With no labels at all, the joined string is empty and no uniq_flags parameter is
                // added.
                List<String> flagList = new ArrayList<>();
                if (!TextUtils.isEmpty(lableA)) {
                    flagList.add(lableA);
                }
                if (!TextUtils.isEmpty(lableB)) {
                    flagList.add(lableB);
                }
                if (!CollectionUtils.isEmpty(otherLabels)) {
                    flagList.addAll(otherLabels);
                }
                String uniqFlags = TextUtils.join(",", flagList);
                String schema = buildEvaluationScheme(cardDialogModel.biz_schema, uniqFlags, edittext);
                SchemeUtil.requestNotifyCallback(activityContext, context, null, schema, null);
            }
        });
        serviceEvaluationDialog.show();
    }

}
