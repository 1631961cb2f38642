package com.cydetec.sdk.im;

import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Draft;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.itf.IDraft;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * The drafts of the conversations, kept on the device.
 */
public class DraftImpl implements IDraft {

    @Override
    public Subscription syncDraftList(CallBackListener<List<DraftBean>> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            List<DraftBean> beans = new ArrayList<>();
            for (Draft draft : DBManager.getInstance().getDraftDaoHelper().getDraftList()) {
                beans.add(new DraftBean(draft));
            }
            return beans;
        }), callBackListener);
    }

    @Override
    public Subscription fetchDraftByConvId(final long convId, CallBackListener<DraftBean> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            Draft draft = DBManager.getInstance().getDraftDaoHelper().getDraftByConvId(convId);
            return draft == null ? null : new DraftBean(draft);
        }), callBackListener);
    }

    @Override
    public Subscription insertOrUpdateDraft(final DraftBean draftBean, CallBackListener<Boolean> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            DBManager.getInstance().getDraftDaoHelper().insertOrUpdateDraft(draftBean.buildDraft());
            IMEventBus.get().post(new ConvEvent());
            return true;
        }), callBackListener);
    }

    @Override
    public Subscription deleteDraft(DraftBean draftBean, CallBackListener<Boolean> callBackListener) {
        return deleteDraftByConvId(draftBean.getConvId(), callBackListener);
    }

    @Override
    public Subscription deleteDraftByConvId(final long convId, CallBackListener<Boolean> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            boolean deleted = DBManager.getInstance().getDraftDaoHelper().deleteDraftByConvId(convId);
            IMEventBus.get().post(new ConvEvent());
            return deleted;
        }), callBackListener);
    }
}
