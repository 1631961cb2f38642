/*
 * Base fragment for a phrase panel. The static factory picks the V2 or the original subclass and
 * hands it the conversation, source map and interaction callback. Once the view exists it calls
 * the overridable requestCommonLanguage hook and registers with the SDK event bus. On destroy it
 * cancels its subscriptions and leaves the bus. Panel-open statistics need the phrase info, so an
 * open that comes before the info arrives is only recorded in isExplore. Returning from the add or
 * detail screen with RESULT_OK calls the hook again.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageNewV2Fragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.Map;

public abstract class BaseCommonLanguageNewFragment extends ChatUiBaseFragment {

    /**
     * Built from the runtime class, so log lines carry the concrete subclass name rather than this
     * base class.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Request codes matched together in onActivityResult: either one, when it comes back with
     * RESULT_OK, triggers requestCommonLanguage.
     */
    protected static final int REQ_ADD_PHRASE = 100;
    protected static final int REQ_DETAIL_PHRASE = 110;

    /**
     * May stay null, in which case getPluginContext falls back to the fragment's own context.
     */
    protected Context mPluginContext;
    /**
     * Cancelled in onDestroy before super.onDestroy, so pending requests do not call back into a
     * destroyed fragment.
     */
    protected TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    protected Map<String, String> mSrcMap;


    protected ConvBean mConvBean;
    protected CommonLanguageInfo mCommonLanguageInfo;
    /**
     * Set when the panel is opened while mCommonLanguageInfo is still null; cleared once the open
     * has been reported.
     */
    protected boolean isExplore;
    protected CommonLanguageInteractions mCommonLanguageInteractions;

    /**
     * The setters run before the fragment is returned, so the conversation and callbacks are in
     * place before onViewCreated requests data.
     */
    public static BaseCommonLanguageNewFragment newInstance(Context pluginContext, boolean isV2, ConvBean convBean,
                                                            Map<String, String> srcMap,
                                                            CommonLanguageInteractions phraseInteractions) {
        BaseCommonLanguageNewFragment fragment;
        if (isV2) {
            fragment = new CommonLanguageNewV2Fragment(pluginContext);
        } else {
            fragment = new CommonLanguageNewFragment(pluginContext);
        }
        fragment.setConvBean(convBean);
        fragment.setSrcMap(srcMap);
        fragment.setCommonLanguageInteractions(phraseInteractions);
        return fragment;
    }

    public void setCommonLanguageInteractions(CommonLanguageInteractions phraseInteractions) {
        this.mCommonLanguageInteractions = phraseInteractions;
    }

    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }

    public void setSrcMap(Map<String, String> srcMap) {
        this.mSrcMap = srcMap;
    }

    /**
     * Empty by default. It is called from onViewCreated and again after an add or detail screen
     * returns RESULT_OK.
     */
    public void requestCommonLanguage() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestCommonLanguage();
        registerEventBus();
    }

    /**
     * Checked first, so a second onViewCreated (for example after the view is recreated) does not
     * register the same fragment twice.
     */
    private void registerEventBus() {
        if (ChatUiSdk.getEventBus().isRegistered(this)) {
            return;
        }
        ChatUiSdk.getEventBus().register(this);
    }

    private void unregisterEventBus() {
        if (!ChatUiSdk.getEventBus().isRegistered(this)) {
            return;
        }
        ChatUiSdk.getEventBus().unregister(this);
    }

    /**
     * Without a conversation nothing is recorded, not even the pending isExplore flag.
     */
    public void onPhrasePanelExplore() {
        if (mConvBean == null) {
            return;
        }
        // 常用语信息尚未返回,先记录展开状态
        if (mCommonLanguageInfo == null) {
            isExplore = true;
            return;
        }
        // Stays false when no interaction callback was supplied.
        boolean isAutoShow = false;
        if (mCommonLanguageInteractions != null) {
            isAutoShow = mCommonLanguageInteractions.isAutoShow();
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency()
                .onPhrasePanelExplore(mConvBean, mCommonLanguageInfo, isAutoShow);
        isExplore = false;
    }


    @Override
    public Context getPluginContext() {
        return mPluginContext == null ? getContext() : mPluginContext;
    }

    @Override
    public void onDestroy() {
        mSubscriptions.unsubscribe();
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_DETAIL_PHRASE || requestCode == REQ_ADD_PHRASE) {
            if (resultCode == Activity.RESULT_OK) {
                requestCommonLanguage();
            }
        }
    }
}
