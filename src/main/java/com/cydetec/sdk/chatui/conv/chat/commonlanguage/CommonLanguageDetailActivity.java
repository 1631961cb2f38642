/*
 * Screen for managing one conversation's phrases: listing, editing, deleting and pinning. It is
 * opened with the intent from buildPhraseDetailIntent and closes at once if the conversation id is
 * empty. Requests to ChatCommonLanguageInfoApi run on the IM scheduler and deliver on the main
 * thread. The list is ordered by sortPhraseListByTopStick and shown by
 * CommonLanguageDetailAdapter, whose edit, delete and pin actions come back through
 * OnPhraseClickListener. Each successful change sets isUpdatePhrase so that leaving the screen
 * returns RESULT_OK to the caller. All pending requests are cancelled in onDestroy.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.IMHeaderInterceptor;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonLanguageDetailActivity extends ChatUiBaseActivity implements View.OnClickListener, OnPhraseClickListener {

    /**
     * Intent extra keys written by buildPhraseDetailIntent and read back in onCreate.
     */
    public static final String CONV_ID = "convId";
    public static final String CONV_TYPE = "convType";
    public static final String CONV_ATTR = "convAttr";
    public static final String PORT = "port";
    private TextView mTitleTextView;
    private ListView mListView;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private CommonLanguageDetailAdapter mAdapter;
    /**
     * Request code for the edit screen. Its RESULT_OK marks the data as changed and reloads the
     * list.
     */
    public static final int REQ_EDIT_PHRASE = 101;
    private String mConvId;
    /**
     * Replaced only by responses that carry data. While it is null, pin taps are ignored.
     */
    private CommonLanguageInfo mCurrentLanguageInfo;
    private int mConvType;
    private String mConvAttr;
    private String mPort;

    /**
     * Becomes true after a successful pin, delete or edit. It decides whether leaving the screen
     * returns RESULT_OK.
     */
    private boolean isUpdatePhrase;

    public static Intent buildPhraseDetailIntent(Context context, String convId, String convAttr, int convType, String port) {
        Intent intent = new Intent(context, CommonLanguageDetailActivity.class);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(PORT, port);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_show_commonlanguage);
        mConvId = getIntent().getStringExtra(CONV_ID);
        // Defaults to 1 when the extra is absent.
        mConvType = getIntent().getIntExtra(CONV_TYPE, 1);
        mConvAttr = getIntent().getStringExtra(CONV_ATTR);
        mPort = getIntent().getStringExtra(PORT);
        // Finishes before initView, so the views and adapter are never created for an empty id.
        if (TextUtils.isEmpty(mConvId)) {
            finish();
            return;
        }
        initView();
        requestPhraseList();
    }

    private void initView() {
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_manage_phrase);
        findView(R.id.base_title_right_text_btn).setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.lv_useful_expression);
        mAdapter = new CommonLanguageDetailAdapter(this, this);
        mListView.setAdapter(mAdapter);
    }

    private void updateView(CommonLanguageInfo commonLanguageInfo) {
        // The edit and delete permissions are applied even when voList is null. The stored info
        // and the rows are replaced only when a list is present.
        mAdapter.updateAllowState(commonLanguageInfo.allowEdit, commonLanguageInfo.allowDel);
        if (commonLanguageInfo.voList != null) {
            mCurrentLanguageInfo = commonLanguageInfo;
            List<CommonLanguageItem> commonLanguageItemList = sortPhraseListByTopStick(mCurrentLanguageInfo);
            // The adapter gets the pin list separately from the sorted rows, presumably to mark
            // which rows are pinned.
            mAdapter.updateTopStickList(mCurrentLanguageInfo.onTopList);
            mAdapter.setDatas(commonLanguageItemList);
        }
    }

    private void onBackClick() {
        // Without any change the activity finishes without calling setResult, so the caller gets
        // Android's default RESULT_CANCELED.
        if (isUpdatePhrase) {
            setResult(RESULT_OK);// 设置返回值
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            onBackClick();
        }
    }

    private void requestPhraseList() {
        final String requestId = IMHeaderInterceptor.generateRequestId();
        // A fresh request id is made for each load. It is stamped onto the response and, through
        // sortPhraseListByTopStick, onto every item.
        Subscription subscription = IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression(mConvId, StringUtil.trim(mPort), requestId)
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> rsp) {
                        if (rsp == null) {
                            return;
                        }

                        // Only a success with data updates the screen. Errors are logged and the
                        // current list stays.
                        if (rsp.data != null && rsp.errno == 0) {
                            rsp.data.requestId = requestId;
                            updateView(rsp.data);
                        } else {
                            Logg.e(TAG, "get common language list fail, errorCode = " + rsp.errno);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getCommonLanguageInfo exception:" + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void topStickyPhrase(boolean isTop, String itemId, String itemContent) {
        // Pins when isTop is true ("1") and unpins when it is false ("0"). The response carries
        // the updated phrase info.
        Subscription subscription = IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .stickytopExpression(mConvId, mPort, itemContent, itemId, isTop ? "1" : "0")
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> rsp) {
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                if (rsp.data != null) {
                                    mCurrentLanguageInfo = rsp.data;
                                    updateView(mCurrentLanguageInfo);
                                }
                                // Counts as a change on errno 0 even when no data came back, in
                                // which case the list is not redrawn.
                                isUpdatePhrase = true;
                            } else {
                                ToastUtil.toast(CommonLanguageDetailActivity.this, rsp.error);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.toString());
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no response updates views of a finished activity.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sent through onBackClick so the system back key also returns RESULT_OK after changes.
        onBackClick();
    }


    @Override
    public void onEdit(CommonLanguageItem itemData, int position) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseClick(mConvId, mConvAttr, mConvType);
        // The edit screen's result comes back in onActivityResult under REQ_EDIT_PHRASE.
        Intent intent = CommonLanguageModifyActivity.buildEditPhrasIntent(this, itemData.id, itemData.phrase, mConvId,
                mConvAttr, mConvType, mPort);
        startActivityForResult(intent, REQ_EDIT_PHRASE);
    }

    @Override
    public void onDelete(final CommonLanguageItem itemData, final int position) {

        ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseClick(mConvId, mConvAttr, mConvType);
        // Deletion needs confirmation. Statistics are reported for the tap, the confirm and the
        // cancel.
        new MyAlertDialog(CommonLanguageDetailActivity.this)
                .setSubTitle(R.string.chatui_delete_common_language_dialog_title)
                .setMessage(R.string.chatui_delete_common_language_dialog_content)
                .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseSureClick(mConvId, mConvAttr, mConvType);
                        // The position captured when the row was tapped is the one later removed
                        // from the adapter.
                        deleteCommonLanguage(itemData.id, position);
                    }
                }).setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseCancelClick(mConvId, mConvAttr, mConvType);
                    }
                }).show();
    }

    @Override
    public void onTopSticky(CommonLanguageItem itemData, int position) {
        if (itemData == null || mCurrentLanguageInfo == null) {
            return;
        }
        // Works as a toggle. With no pin list the phrase counts as unpinned and is pinned; if its
        // id is in onTopList it is unpinned.
        boolean isTop = true;
        if (mCurrentLanguageInfo.onTopList != null) {
            isTop = !mCurrentLanguageInfo.onTopList.contains(itemData.id);
        }
        topStickyPhrase(isTop, itemData.id, itemData.phrase);
        // Reported as soon as the request is sent, before the server answers.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onTopStickOrCancelPhrase(mConvId, mConvAttr, mConvType, isTop);
    }

    private void deleteCommonLanguage(String id, final int position) {
        Subscription subscription = IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .delUsefulExpression(mConvId, mPort, id)
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo rsp) {
                        if (rsp == null) {
                            return;
                        }

                        if (rsp.errno == 0) {
                            // The row is removed locally for immediate feedback. requestPhraseList
                            // below then reloads the full list from the server and replaces it.
                            mAdapter.getDatas().remove(position);
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.toast(CommonLanguageDetailActivity.this, R.string.chatui_delete_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseSuccess(mConvId, mConvAttr, mConvType);
                            isUpdatePhrase = true;
                            requestPhraseList();
                        } else {
                            ToastUtil.toast(CommonLanguageDetailActivity.this, rsp.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "delete common language fail", throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and results are ignored here.
        if (requestCode == REQ_EDIT_PHRASE && resultCode == RESULT_OK) {
            isUpdatePhrase = true;
            requestPhraseList();
        }
    }

    /**
     * Returns a new list holding the same item objects as voList, so index and requestId are
     * written onto the response's own items.
     */
    public static List<CommonLanguageItem> sortPhraseListByTopStick(CommonLanguageInfo commonLanguageInfo) {
        List<CommonLanguageItem> commonLanguageItemList = new ArrayList<>();
        // A null info or an empty voList gives an empty list, and no requestId is stamped.
        if (commonLanguageInfo == null || !CollectionUtil.isNotEmpty(commonLanguageInfo.voList)) {
            return commonLanguageItemList;
        }
        commonLanguageItemList.addAll(commonLanguageInfo.voList);
        if (commonLanguageInfo != null && commonLanguageInfo.onTopList != null && commonLanguageInfo.onTopList.size() > 0) {
            for (int i = 0; i < commonLanguageItemList.size(); i++) {
                // Each pinned phrase gets onTopList.size() minus its position in the pin list, so
                // earlier pins get larger values. For onTopList [a, b, c], a gets 3, b 2, c 1, and
                // unpinned phrases get -1.
                int index = commonLanguageInfo.onTopList.indexOf(commonLanguageInfo.voList.get(i).id);
                if (index >= 0) {
                    index = commonLanguageInfo.onTopList.size() - index;
                }
                commonLanguageItemList.get(i).index = index;

            }
        }
        // The order comes from CommonLanguageItem's natural ordering over these index values.
        Collections.sort(commonLanguageItemList);
        for (CommonLanguageItem item : commonLanguageItemList) {
            // Lets each item carry the request id of the load that produced it.
            item.requestId = commonLanguageInfo.requestId;
        }
        return commonLanguageItemList;
    }
}
