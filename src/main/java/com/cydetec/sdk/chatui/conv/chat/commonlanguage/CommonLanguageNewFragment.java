/*
 * Shows a conversation's common-phrase panel: it inflates its layout with the plugin inflater,
 * wires the add and edit buttons to this fragment, and sets up the phrase list.
 * requestCommonLanguage calls the checkUsefulExpression API on the IM scheduler and handles the
 * reply on the main thread. A good reply is stamped with its request id and handed to updateView,
 * which fills the adapter and shows buttons by permission. Exposure reporting waits for data:
 * onPhrasePanelExplore sets isExplore while no info exists, and the first updateView replays it.
 * Button clicks and AddUsefulExpressionEvent open the add or manage screens for a result.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultListDividerDecoration;
import com.cydetec.sdk.chatui.conv.chat.event.AddUsefulExpressionEvent;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.IMHeaderInterceptor;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Description 常用语
 */
public class CommonLanguageNewFragment extends BaseCommonLanguageNewFragment implements View.OnClickListener {

    private TextView mAddPhraseBtn;
    private TextView mEditPhraseBtn;

    private RecyclerView mPhraseList;
    private CommonLanguageAdapter mAdapter;

    /**
     * Keeps the plugin context that is later used for the adapter, the layout manager, the divider
     * and the intents.
     */
    public CommonLanguageNewFragment(Context pluginContext) {
        mPluginContext = pluginContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = getPluginLayoutInflater().inflate(R.layout.chatui_fragment_common_language, container, false);
        initview(rootView);
        return rootView;
    }

    @Override
    public void onPhrasePanelExplore() {
        // Without a conversation there is nothing to report, and no pending flag is set either.
        if (mConvBean == null) {
            return;
        }
        // Data has not arrived yet, so the report is remembered and updateView fires it once the
        // first response lands.
        if (mCommonLanguageInfo == null) {
            isExplore = true;
            return;
        }
        boolean isAutoShow = false;
        if (mCommonLanguageInteractions != null) {
            isAutoShow = mCommonLanguageInteractions.isAutoShow();
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onPhrasePanelExplore(mConvBean, mCommonLanguageInfo, isAutoShow);
        // Cleared after reporting so a later first load does not report a second time.
        isExplore = false;
    }

    private void initview(View layout) {
        mAddPhraseBtn = (TextView) layout.findViewById(R.id.tv_common_fragment_add_more);
        mEditPhraseBtn = (TextView) layout.findViewById(R.id.tv_common_fragment_edit);
        mAddPhraseBtn.setOnClickListener(this);
        mEditPhraseBtn.setOnClickListener(this);
        mPhraseList = (RecyclerView) layout.findViewById(R.id.rv_common_fragment_list);
        mAdapter = new CommonLanguageAdapter(getPluginContext(), mCommonLanguageInteractions);
        mPhraseList.setLayoutManager(new LinearLayoutManager(getPluginContext()));
        SearchResultListDividerDecoration spaceItemDecoration = new SearchResultListDividerDecoration(getPluginContext());
        spaceItemDecoration.setDrawable(R.drawable.chatui_contacts_list_group_divider);
        mPhraseList.addItemDecoration(spaceItemDecoration);
        mPhraseList.setAdapter(mAdapter);
        // Covers setConvBean running before the view existed; setConvBean covers the opposite
        // order once the adapter exists.
        if (mConvBean != null) {
            mAdapter.setConvId(mConvBean.convId);
        }
    }

    @Override
    public void setConvBean(ConvBean convBean) {
        super.setConvBean(convBean);
        if (mAdapter != null && mConvBean != null) {
            mAdapter.setConvId(mConvBean.convId);
        }
    }

    private void updateView(CommonLanguageInfo data) {
        // Phrases go to the adapter in the order produced by the detail screen's top-stick sort,
        // not in response order.
        List<CommonLanguageItem> phraseSortList = CommonLanguageDetailActivity.sortPhraseListByTopStick(data);
        mAdapter.setDatas(phraseSortList);
        mAddPhraseBtn.setVisibility(data.allowAdd ? View.VISIBLE : View.GONE);
        // Editing and deleting share one button, so allowEdit false with allowDel true still shows
        // it.
        mEditPhraseBtn.setVisibility(data.allowEdit || data.allowDel ? View.VISIBLE : View.GONE);
        // Only the first successful response is stored and triggers a pending exposure report;
        // later responses refresh the list and buttons but keep the first info object.
        if (mCommonLanguageInfo == null) {
            mCommonLanguageInfo = data;
            if (isExplore) {
                onPhrasePanelExplore();
            }
        }
    }

    @Override
    public void requestCommonLanguage() {
        // Before onCreateView has built the adapter, the request is skipped, not queued.
        if (mAdapter == null) {
            return;
        }
        // A missing conversation or source map is sent as an empty id or port; the port is trimmed
        // before sending.
        String convId = mConvBean == null ? "" : String.valueOf(mConvBean.convId);
        String port = mSrcMap == null ? "" : mSrcMap.get("port");
        final String requestId = IMHeaderInterceptor.generateRequestId();
        mSubscriptions.add(IMNetManager.getInstance()
                .createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression(convId, StringUtil.trim(port), requestId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> resp) {
                        if (resp != null) {
                            if (resp.errno == 0 && resp.data != null) {
                                // The id generated for this call is copied onto the data, so the
                                // info kept for exposure reports carries the request that fetched
                                // it.
                                resp.data.requestId = requestId;
                                updateView(resp.data);
                            } else {
                                // A non-zero errno or empty data leaves the current list and
                                // buttons unchanged and is only logged.
                                Logg.e(TAG, "requestCommonLanguage list fail errorCode = ", resp.error);
                            }
                        } else {
                            Logg.e(TAG, "requestCommonLanguage list fail, response = null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing errors are logged only, so the panel keeps whatever
                        // it last showed.
                        Logg.e(TAG, "requestCommonLanguage list fail", throwable);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String convId = mConvBean == null ? "" : String.valueOf(mConvBean.convId);
        String port = mSrcMap == null ? "" : mSrcMap.get("port");
        // Request code 100 marks the add screen and 110 the manage screen.
        if (id == R.id.tv_common_fragment_add_more) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseClick(convId, mConvBean.convAttr, mConvBean.convType);
            startActivityForResult(CommonLanguageModifyActivity.buildAddPhrasIntent(
                    getPluginContext(), convId, mConvBean.convAttr, mConvBean.convType, port), 100);
        } else if (id == R.id.tv_common_fragment_edit) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onManagePhraseClick(convId, mConvBean.convAttr, mConvBean.convType);
            startActivityForResult(CommonLanguageDetailActivity.buildPhraseDetailIntent(
                    getPluginContext(), convId, mConvBean.convAttr, mConvBean.convType, port), 110);
        }
    }

    /**
     * Delivered on the main thread, so the activity can be started here directly. It opens the add
     * screen prefilled with the event's phrase. It uses the event's conversation fields instead of
     * mConvBean, with the same code 100 as the add button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUsefulExpression(AddUsefulExpressionEvent event) {
        String port = mSrcMap == null ? "" : mSrcMap.get("port");
        startActivityForResult(CommonLanguageModifyActivity.buildAddPhraseIntentWithPhrase(
                getPluginContext(), event.convId, event.convAttr, event.convType, port, event.phrase), 100);
    }
}
