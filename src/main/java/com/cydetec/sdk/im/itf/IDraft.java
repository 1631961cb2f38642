/*
 * Draft storage for conversations, working on DraftBean objects or a long conversation id. Each
 * method takes a CallBackListener with its result, a draft list, one draft or a Boolean, and
 * returns an rx Subscription.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.List;

import rx.Subscription;

public interface IDraft {
    Subscription syncDraftList(CallBackListener<List<DraftBean>> callBackListener);

    Subscription fetchDraftByConvId(long convId, CallBackListener<DraftBean> callBackListener);

    Subscription insertOrUpdateDraft(DraftBean draftBean, CallBackListener<Boolean> callBackListener);

    Subscription deleteDraft(DraftBean draftBean, CallBackListener<Boolean> callBackListener);

    Subscription deleteDraftByConvId(long convId, CallBackListener<Boolean> callBackListener);
}
