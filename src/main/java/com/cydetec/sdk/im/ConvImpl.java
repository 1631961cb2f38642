/*
 * Implements the IConv operations on top of ConvApi requests and the DBManager tables. Most public
 * calls build an Observable and hand it to CallBackSubscriber.subscribe, so the work runs on the
 * IM scheduler and the listener hears back on the main thread. check turns a null answer or a
 * nonzero errno into an IMException. Local reads turn stored Conv rows into ConvBeans joined with
 * drafts, members and users. Server answers are merged into those tables first, notably in the
 * paged full sync. Setting changes go through change, which updates the database only after the
 * server accepts.
 */
package com.cydetec.sdk.im;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.GroupConvConfigBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.bean.VerifactionCodeConvInfoBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvConfig;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Draft;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.function.AccountConfigInfoResponseFunc;
import com.cydetec.sdk.im.function.ConvBeanListFunc;
import com.cydetec.sdk.im.function.ConvCreateFunc;
import com.cydetec.sdk.im.function.ConvDetailFunc;
import com.cydetec.sdk.im.function.ConvFetchConfigFunc;
import com.cydetec.sdk.im.function.CreateConvFetchConfigFunc;
import com.cydetec.sdk.im.function.CreateConvPreCheckFun;
import com.cydetec.sdk.im.itf.IConv;
import com.cydetec.sdk.im.itf.IUIDependency;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.ConvApi;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvListResponse;
import com.cydetec.sdk.im.net.response.ConvMemberListResponse;
import com.cydetec.sdk.im.net.response.ConvResult;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Conversations: the stored list, sync with the server, creation, settings and group management.
 * Server changes are written to the database and announced on IMEventBus.
 */
public class ConvImpl implements IConv {
    private static final String TAG = "ConvImpl";
    /**
     * A page shorter than this ends the paging loop in convListFromServer.
     */
    private static final int CONV_PAGE_SIZE = 100;
    /**
     * fetchConvMemberList asks for a single page of this size, starting at offset 0.
     */
    private static final int MEMBER_PAGE_SIZE = 500;

    /**
     * A null answer or a nonzero errno throws an IMException wrapped by Exceptions.propagate.
     * CallBackSubscriber.onError unwraps it again, so listeners get the server's error text.
     */
    private static <T extends BaseResponseInfo> T check(T response) {
        return CallBackSubscriber.check(response);
    }

    /**
     * Looked up on every call, so no API reference is held here.
     */
    private ConvApi api() {
        return IMNetManager.getInstance().getConvApi();
    }

    /**
     * All events go through the single IMEventBus instance.
     */
    private static void post(Object event) {
        IMEventBus.get().post(event);
    }

    /**
     * The stored conversation with its members and draft, as the screens show it.
     */
    public ConvBean buildConvBean(Conv conv) {
        ConvBean convBean = new ConvBean(conv);
        // The draft and members come from the local tables only; no request is made.
        Draft draft = DBManager.getInstance().getDraftDaoHelper().getDraftByConvId(conv.getConvId());
        if (draft != null) {
            convBean.draftBean = new DraftBean(draft);
        }
        List<ConvMember> members = DBManager.getInstance().getConvMemberDaoHelper().getMemberListByConvId(conv.getConvId());
        List<ShortUserInfo> infos = new ArrayList<>();
        // Members keep their table order, and each is matched to a stored user by linear scan. A
        // member with no stored user still appears with only its ucid, so the list is as long as
        // the member list. No members gives an empty list, never null.
        if (CollectionUtil.isNotEmpty(members)) {
            List<String> ucIds = new ArrayList<>(members.size());
            for (ConvMember member : members) {
                ucIds.add(member.getUcId());
            }
            List<User> users = DBManager.getInstance().getUserDaoHelper().queryUsers(ucIds);
            for (String ucId : ucIds) {
                ShortUserInfo info = null;
                for (User user : users) {
                    if (TextUtils.equals(user.getUcId(), ucId)) {
                        info = new ShortUserInfo(user);
                        break;
                    }
                }
                if (info == null) {
                    info = new ShortUserInfo();
                    info.ucid = ucId;
                }
                infos.add(info);
            }
        }
        convBean.members = infos;
        return convBean;
    }

    private List<ConvBean> buildConvBeans(List<Conv> convs) {
        List<ConvBean> beans = new ArrayList<>();
        // A null input yields an empty list.
        if (convs != null) {
            for (Conv conv : convs) {
                beans.add(buildConvBean(conv));
            }
        }
        return beans;
    }

    private Observable<List<ConvBean>> localConvList(final List<Integer> convTypes) {
        // Null convTypes means all visible conversations, otherwise only those types; the database
        // is read on the subscribing thread.
        return Observable.fromCallable(() -> buildConvBeans(convTypes == null
                ? DBManager.getInstance().getConvDaoHelper().getVisibleConvList()
                : DBManager.getInstance().getConvDaoHelper().getVisibleSpecificConvList(convTypes)))
                .map(new ConvBeanListFunc());
    }

    /**
     * Completes a conversation the server sent: what only the device knows (unread count, @ mark,
     * hidden, no-disturb and sticky flags, a newer read mark or latest message) is kept, the peer
     * is stored as a user and both sides as members; peers without a name go to ucIds to be
     * fetched.
     */
    public void improveConvInfo(ConvResult convResult, Conv conv, Set<String> ucIds) {
        // Fields only the device tracks are copied from the stored row over the server's values.
        Conv local = DBManager.getInstance().getConvDaoHelper().getConvById(conv.getConvId());
        if (local != null) {
            conv.setUnreadMsgCount(local.getUnreadMsgCount());
            conv.setAtStatus(local.getAtStatus());
            conv.setHidden(local.getHidden());
            conv.setDisturbStatus(local.getDisturbStatus());
            conv.setStickyTopStatus(local.getStickyTopStatus());
            // The further read mark wins, e.g. server 120 and local 135 keep 135.
            conv.setReadedMsgId(Math.max(conv.getReadedMsgId(), local.getReadedMsgId()));
            // The stored latest message is kept when the server has none or when it is not older;
            // equal send times go to the stored one.
            if (local.getLatestMsg() != null && (conv.getLatestMsg() == null
                    || local.getLatestMsg().getSendTime() >= conv.getLatestMsg().getSendTime())) {
                conv.setLatestMsg(local.getLatestMsg());
            }
        }
        ShortUserInfo peer = convResult.peer;
        // Without a peer only the merged fields change; no user or member rows are written.
        if (peer == null || TextUtils.isEmpty(peer.ucid)) {
            return;
        }
        User localUser = DBManager.getInstance().getUserDaoHelper().getUserById(peer.ucid);
        User user = peer.buildUser();
        // An empty remark from the server does not erase the remark stored for that user.
        if (localUser != null && TextUtils.isEmpty(user.getRemark())) {
            user.setRemark(localUser.getRemark());
        }
        DBManager.getInstance().getUserDaoHelper().insertUserList(Collections.singletonList(user));
        List<ConvMember> members = new ArrayList<>(2);
        members.add(new ConvMember(conv.getConvId(), peer.ucid));
        members.add(new ConvMember(conv.getConvId(), IMManager.getInstance().getUserId()));
        DBManager.getInstance().getConvMemberDaoHelper().getConvMemberDao().insert(members);
        // The caller fetches the collected ids in one batch after paging.
        if (TextUtils.isEmpty(peer.name)) {
            ucIds.add(peer.ucid);
        }
    }

    private void storeMembers(long convId, List<ShortUserInfo> infos) {
        // Null leaves stored users and members untouched. Otherwise the users are written first,
        // then the ids are handed to replaceConvMembers for convId.
        if (infos == null) {
            return;
        }
        List<User> users = new ArrayList<>(infos.size());
        List<String> ucIds = new ArrayList<>(infos.size());
        for (ShortUserInfo info : infos) {
            users.add(info.buildUser());
            ucIds.add(info.ucid);
        }
        DBManager.getInstance().getUserDaoHelper().insertUserList(users);
        DBManager.getInstance().getConvMemberDaoHelper().replaceConvMembers(convId, ucIds);
    }

    // ------------------------------------------------------------------ list and sync

    @Override
    public Subscription fetchConvList(CallBackListener<List<ConvBean>> callBackListener) {
        // Reads stored conversations only; no request is made.
        return CallBackSubscriber.subscribe(localConvList(null), callBackListener);
    }

    @Override
    public Subscription fetchSpecificConvList(List<Integer> convTypes, CallBackListener<List<ConvBean>> callBackListener) {
        return CallBackSubscriber.subscribe(localConvList(convTypes), callBackListener);
    }

    /**
     * Pulls every conversation of the user, page by page, and stores them.
     */
    private Observable<List<ConvBean>> convListFromServer() {
        return Observable.fromCallable(() -> {
            long start = System.currentTimeMillis();
            List<Conv> convs = new ArrayList<>();
            java.util.HashSet<String> ucIds = new java.util.HashSet<>();
            // Paging example with total 230: offsets 0, 100 and 200 are requested. The third page
            // holds 30, fewer than the page size, so the loop ends with offset 230.
            int offset = 0;
            while (true) {
                // Runs the request synchronously on the current thread. An error answer throws out
                // of the callable, so nothing from earlier pages is stored.
                ConvListResponse response = check(api().getConvList(offset, CONV_PAGE_SIZE).toBlocking().single());
                List<ConvResult> list = response.data == null ? null : response.data.list;
                // An empty or missing page ends paging before response.data.total is read below.
                if (CollectionUtil.isEmpty(list)) {
                    break;
                }
                for (ConvResult result : list) {
                    Conv conv = result.buildConv();
                    improveConvInfo(result, conv, ucIds);
                    // The full list is the server's word on the unread counts.
                    conv.setUnreadMsgCount(result.unread_msg_count);
                    convs.add(conv);
                }
                // The offset advances by the items that arrived, not by the page size.
                offset += list.size();
                if (list.size() < CONV_PAGE_SIZE || offset >= response.data.total) {
                    break;
                }
            }
            // All pages are written in one insert after paging completes.
            DBManager.getInstance().getConvDaoHelper().insertConvList(convs);
            if (!ucIds.isEmpty()) {
                // Fetches users for peers that arrived without a name.
                IMManager.getInstance().getUserImpl().updateUsers(ucIds);
            }
            // Records when the last full sync finished.
            UserConfigSP.getInstance(IMManager.getInstance().getContext()).setConvUpdateTime(System.currentTimeMillis());
            // Reports the elapsed milliseconds of the paging and storing, before the config sync.
            IMManager.getInstance().onConvSyncDurationEvent(System.currentTimeMillis() - start, 0);
            // Errors in the config sync are only logged, so they do not fail the list sync.
            syncConvConfigListBlocking();
            post(new ConvEvent());
            post(new MsgUnreadEvent());
            // The null item only carries on to concatMap, which re-reads the stored list so the
            // caller gets the merged view.
            return (Void) null;
        }).concatMap(v -> localConvList(null));
    }

    @Override
    public Subscription fetchConvListFromServer(CallBackListener<List<ConvBean>> callBackListener) {
        return CallBackSubscriber.subscribe(convListFromServer(), callBackListener);
    }

    /**
     * The full conversation sync IMManager runs once a day.
     */
    public Subscription syncConv(CallBackListener<List<ConvBean>> callBackListener) {
        return fetchConvListFromServer(callBackListener);
    }

    /**
     * Fetches the given conversations (seen in messages but not stored) and stores them.
     */
    public void syncConvDetail(final List<Long> convIds) {
        // Detail requests run one after another, and their answers are not checked. A failing one
        // becomes a null item so the rest still run. Events are posted once, after all of them.
        Observable.from(convIds)
                .concatMap(convId -> api().fetchConvDetail(convId).map(new ConvDetailFunc()).onErrorReturn(e -> null))
                .toList()
                .subscribeOn(IMExecutor.getIMScheduler())
                .subscribe(beans -> {
                    post(new ConvEvent());
                    post(new MsgUnreadEvent());
                }, e -> Logg.e(TAG, "syncConvDetail error", e));
    }

    @Override
    public Subscription fetchConvDetail(long convId, CallBackListener<ConvBean> callBackListener) {
        // ConvEvent is posted before the listener receives the bean; an error answer reaches
        // onError instead.
        return CallBackSubscriber.subscribe(api().fetchConvDetail(convId).map(r -> check(r)).map(new ConvDetailFunc())
                .doOnNext(bean -> post(new ConvEvent())), callBackListener);
    }

    @Override
    public Subscription queryConvByUserId(final String userId, CallBackListener<ConvBean> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            // When no conversation with the user is stored, null is delivered to onResponse.
            Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(userId);
            return conv == null ? null : buildConvBean(conv);
        }), callBackListener);
    }

    @Override
    public Subscription fetchDisturbList(CallBackListener<List<ConvBean>> callBackListener) {
        return CallBackSubscriber.subscribe(api().fetchDisturbList().map(r -> check(r)).map(response -> {
            // The ids from the answer go to updateDisturbConvs, and the result is built from
            // stored rows with those ids.
            List<Long> convIds = new ArrayList<>();
            if (response.data != null && response.data.list != null) {
                for (ConvResult result : response.data.list) {
                    convIds.add(result.conv_id);
                }
            }
            DBManager.getInstance().getConvDaoHelper().updateDisturbConvs(convIds);
            return buildConvBeans(DBManager.getInstance().getConvDaoHelper().getConvList(convIds));
        }), callBackListener);
    }

    // ------------------------------------------------------------------ config

    private ConvConfigList applyConvConfigList(BaseResponse<ConvConfigList> response) {
        // Throws before anything is written when the answer is an error.
        check(response);
        ConvConfigList list = response.data;
        if (list != null) {
            DBManager.getInstance().getConvDaoHelper().updateDisturbConvs(list.nodisturb);
            List<Conv> changed = new ArrayList<>();
            // The sticky flag is recomputed for every stored conversation: 1 if listed in
            // stickytop, otherwise 0, so a missing stickytop unpins all. With stickytop [5, 9],
            // stored conversation 5 is pinned and a pinned 7 is unpinned. Only rows whose flag
            // changed are updated.
            for (Conv conv : DBManager.getInstance().getConvDaoHelper().getConvList()) {
                int sticky = list.stickytop != null && list.stickytop.contains(conv.getConvId()) ? 1 : 0;
                if (conv.getStickyTopStatus() != sticky) {
                    conv.setStickyTopStatus(sticky);
                    changed.add(conv);
                }
            }
            DBManager.getInstance().getConvDaoHelper().getConvDao().update(changed);
            // Posted even when no flag changed; missing data means no writes and no event.
            post(new ConvEvent());
        }
        return list;
    }

    private void syncConvConfigListBlocking() {
        // Blocks the calling thread; failures are logged and swallowed.
        try {
            applyConvConfigList(api().syncConvConfigList().toBlocking().single());
        } catch (Exception e) {
            Logg.e(TAG, "syncConvConfigList error", e);
        }
    }

    /**
     * Fetches the no-disturb and sticky-top conversations and stores the flags.
     */
    public void syncConvConfigList() {
        // Fire and forget: no subscription is returned and no result is delivered.
        Observable.fromCallable(() -> {
            syncConvConfigListBlocking();
            return true;
        }).subscribeOn(IMExecutor.getIMScheduler()).subscribe();
    }

    @Override
    public Subscription updateConvConfigList(CallBackListener<ConvConfigList> callBackListener) {
        // Same work as the background sync, but the listener gets the list and errors are not
        // swallowed.
        return CallBackSubscriber.subscribe(api().syncConvConfigList().map(this::applyConvConfigList), callBackListener);
    }

    private Observable<AccountConfigInfo> accountConfig() {
        // Only the data part of a checked answer reaches AccountConfigInfoResponseFunc.
        return IMNetManager.getInstance().getUserApi().syncAccountConfig()
                .map(r -> check(r).data)
                .map(new AccountConfigInfoResponseFunc());
    }

    /**
     * Refreshes the official-account configuration.
     */
    public void syncAccountConfigInfo() {
        // ConvEvent is posted only on success; errors are logged.
        accountConfig().subscribeOn(IMExecutor.getIMScheduler())
                .subscribe(info -> post(new ConvEvent()), e -> Logg.e(TAG, "syncAccountConfigInfo error", e));
    }

    /**
     * The light daily refresh: conversation flags and the account configuration.
     */
    public Subscription updateConvConfig(CallBackListener<Pair<ConvConfigList, AccountConfigInfo>> callBackListener) {
        // Zip waits for both results. If either fails the listener gets onError, though flags
        // already applied by the other side stay in the database.
        return CallBackSubscriber.subscribe(Observable.zip(api().syncConvConfigList().map(this::applyConvConfigList),
                accountConfig(), Pair::new), callBackListener);
    }

    private Observable<BaseResponse<ConvConfigInfo>> convConfigInfo(final long convId) {
        return api().fetchConvConfigInfo(convId).doOnNext(response -> {
            // Only successful answers with data are stored, as JSON with the fetch time; error
            // answers pass through unchanged to the caller.
            if (response != null && response.errno == 0 && response.data != null) {
                DBManager.getInstance().getConvConfigDaoHelper().insertOrUpdateConvConfig(
                        new ConvConfig(convId, JsonTools.toJson(response.data), System.currentTimeMillis()));
                Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                if (conv != null) {
                    // ConvFetchConfigFunc runs for its effect on a bean built from the stored row;
                    // its result is not used.
                    new ConvFetchConfigFunc(new ConvBean(conv)).call(response);
                }
            }
        });
    }

    @Override
    public Subscription fetchConvConfigInfo(long convId, CallBackListener<BaseResponse<ConvConfigInfo>> callBackListener) {
        // The listener gets the raw answer, error or not; only successes are stored.
        return CallBackSubscriber.subscribe(convConfigInfo(convId), callBackListener);
    }

    @Override
    public Subscription fetchGroupConvConfig(long convId, CallBackWithEventListener<GroupConvConfig> callBackListener) {
        // Delivers the data part of the checked answer, which may be null.
        return CallBackSubscriber.subscribe(api().fetchGroupConvConfig(convId).map(r -> check(r).data), callBackListener);
    }

    private Observable<GroupConvConfigBean> groupConvConfig(long convId) {
        // Also stores the config info through convConfigInfo. An error in either answer fails the
        // combined bean.
        return Observable.zip(convConfigInfo(convId), api().fetchGroupConvConfig(convId), (config, group) -> {
            GroupConvConfigBean bean = new GroupConvConfigBean();
            bean.convConfigInfo = check(config).data;
            bean.groupConvConfig = check(group).data;
            return bean;
        });
    }

    @Override
    public Subscription refreshGroupConvConfig(long convId, CallBackListener<GroupConvConfigBean> callBackListener) {
        return CallBackSubscriber.subscribe(groupConvConfig(convId), callBackListener);
    }

    @Override
    public Subscription fetchGroupConvDetail(long convId, CallBackListener<GroupConvDetailBean> callBackListener) {
        // Three requests in all: the detail plus the two inside groupConvConfig. The listener gets
        // one bean only if all three succeed.
        return CallBackSubscriber.subscribe(Observable.zip(
                api().fetchConvDetail(convId).map(r -> check(r)).map(new ConvDetailFunc()),
                groupConvConfig(convId), (convBean, configBean) -> {
                    GroupConvDetailBean bean = new GroupConvDetailBean();
                    bean.convBean = convBean;
                    bean.groupConvConfigBean = configBean;
                    return bean;
                }), callBackListener);
    }

    // ------------------------------------------------------------------ creation

    @Override
    public Subscription createConv(List<String> ucids, int convType, CallBackListener<ConvCreateBean> callBackListener) {
        // Defaults are pre-check on, bizCheckRes 0, and no message attributes, risk id, scene or
        // token.
        return createConv(ucids, convType, true, 0, null, null, null, null, callBackListener);
    }

    /**
     * Creates the conversation (or finds the stored one-to-one conversation with the member).
     * With needPreCheck the server first checks the risk; when it asks for verification the host
     * shows its verification page, which calls this again with the risk id, scene and token, and
     * the callback is answered from there.
     */
    @Override
    public Subscription createConv(final List<String> ucids, final int convType, final boolean needPreCheck,
                                   final int bizCheckRes, final String msgAttr, final String riskUuid,
                                   final String passSceneId, final String passToken,
                                   final CallBackListener<ConvCreateBean> callBackListener) {
        Observable<ConvCreateBean> observable = Observable.fromCallable(() -> {
            // Only type 1 with exactly one ucid looks in the database; every other case passes
            // null on to CreateConvPreCheckFun.
            if (convType == 1 && ucids != null && ucids.size() == 1) {
                Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(ucids.get(0));
                return conv == null ? null : buildConvBean(conv);
            }
            return null;
        }).concatMap(new CreateConvPreCheckFun(ucids, convType, needPreCheck, bizCheckRes, msgAttr))
                .concatMap(bean -> {
                    // A result already carrying data is delivered as is, with no create request.
                    if (bean.data != null) {
                        return Observable.just(bean);
                    }
                    // A nonzero risk_status parks the request and listener in IMManager under the
                    // risk id. The empty result only completes the subscription, whose onCompleted
                    // does nothing, so the listener is not answered here. Without a UI dependency
                    // no verification page opens.
                    if (bean.risk_status != 0) {
                        String uniqueId = bean.risk_uuid;
                        IMManager.getInstance().addVerifactionCodeConvInfoBean(uniqueId,
                                new VerifactionCodeConvInfoBean(bean, ucids, convType, needPreCheck, bizCheckRes, callBackListener));
                        IUIDependency uiDependency = IMManager.getInstance().getUIDependency();
                        if (uiDependency != null) {
                            uiDependency.startVerifactionCodeActivity(IMManager.getInstance().getPluginContext(), uniqueId);
                        }
                        return Observable.<ConvCreateBean>empty();
                    }
                    // The pre-check's risk id takes precedence over the one passed in. A created
                    // conversation then has its config info fetched before ConvEvent is posted.
                    return api().createConv(CollectionUtils.stringListToString(ucids), convType,
                            bean.risk_uuid != null ? bean.risk_uuid : riskUuid, passSceneId, passToken)
                            .map(new ConvCreateFunc(ucids, convType, needPreCheck, bizCheckRes, msgAttr))
                            .concatMap(created -> created == null || created.data == null ? Observable.just(created)
                                    : api().fetchConvConfigInfo(created.data.convId).map(new CreateConvFetchConfigFunc(created)))
                            .doOnNext(created -> post(new ConvEvent()));
                });
        // Any error from the lookup, pre-check, creation or config fetch ends in the listener's
        // onError.
        return CallBackSubscriber.subscribe(observable, callBackListener);
    }

    // ------------------------------------------------------------------ settings

    /**
     * Sends the change; when the server takes it, applies it to the stored conversation.
     */
    private Subscription change(Observable<BaseResponseInfo> request, final Action1<BaseResponseInfo> onSuccess,
                                CallBackListener<BaseResponseInfo> callBackListener) {
        // The answer is not checked here: an error answer is delivered to onResponse and only the
        // local update is skipped. Failed requests still reach onError.
        return CallBackSubscriber.subscribe(request.doOnNext(response -> {
            if (response != null && response.errno == 0) {
                onSuccess.call(response);
            }
        }), callBackListener);
    }

    @Override
    public Subscription setConvTitle(final long convId, final String title, CallBackListener<BaseResponseInfo> callBackListener) {
        return change(api().setConvTitle(convId, title), r -> {
            DBManager.getInstance().getConvDaoHelper().updateConvTitle(convId, title);
            // ConvChangeEvent carries the new title here; member changes post it with a null title
            // and true.
            post(new ConvChangeEvent(convId, title, false));
            post(new ConvEvent());
        }, callBackListener);
    }

    @Override
    public Subscription setConvAdmin(final long convId, final String ucid, CallBackListener<BaseResponseInfo> callBackListener) {
        return change(api().setConvAdmin(convId, ucid), r -> {
            // Updates the stored admin and announces it with GroupConvTransferEvent; no ConvEvent
            // is posted.
            DBManager.getInstance().getConvDaoHelper().updateConvAdmin(convId, ucid);
            post(new GroupConvTransferEvent(convId, ucid));
        }, callBackListener);
    }

    @Override
    public Subscription setDisturb(final long convId, final int doNotDisturb, CallBackListener<BaseResponseInfo> callBackListener) {
        return change(api().setDisturb(convId, doNotDisturb), r -> {
            // Any value other than 1 is stored as 0, e.g. 2 stores 0.
            DBManager.getInstance().getConvDaoHelper().updateConvDisturbStatus(convId, doNotDisturb == 1 ? 1 : 0);
            post(new ConvEvent());
            post(new MsgUnreadEvent());
        }, callBackListener);
    }

    @Override
    public Subscription setConvStickyTop(final long convId, final int level, CallBackListener<BaseResponseInfo> callBackListener) {
        return change(api().setConvStickyTop(convId, level), r -> {
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
            // A conversation not stored locally only gets the event.
            if (conv != null) {
                conv.setStickyTopStatus(level == 1 ? 1 : 0);
                // A conversation pinned now sorts by the time it was pinned.
                conv.setMtime(IMManager.getInstance().getLocalCalibrationTime());
                DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
            }
            post(new ConvEvent());
        }, callBackListener);
    }

    @Override
    public Subscription updateConvImportantStatus(final long convId, final int isImportant, CallBackListener<BaseResponseInfo> callBackListener) {
        return change(api().setConvImportantStatus(convId, isImportant), r -> {
            DBManager.getInstance().getConvDaoHelper().updateConvImportant(convId, isImportant);
            post(new ConvEvent());
        }, callBackListener);
    }

    @Override
    public Subscription enterConv(long convId, String fromApp, CallBackListener<BaseResponseInfo> callBackListener) {
        // Passes the server answer straight through; nothing local changes.
        return CallBackSubscriber.subscribe(api().enterConv(convId, fromApp), callBackListener);
    }

    @Override
    public Subscription leaveConv(long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        // Like enterConv, only the server is told.
        return CallBackSubscriber.subscribe(api().leaveConv(convId), callBackListener);
    }

    /**
     * Removes the conversation from the list; its messages stay.
     */
    @Override
    public Subscription deleteConv(final long convId, CallBackListener<Boolean> callBackListener) {
        return CallBackSubscriber.subscribe(api().delConv(String.valueOf(convId)).map(response -> {
            // An error answer yields false rather than an error; only a failed request reaches
            // onError.
            boolean ok = response != null && response.errno == 0;
            if (ok) {
                DBManager.getInstance().getConvDaoHelper().hideConv(convId);
                post(new ConvEvent());
                post(new MsgUnreadEvent());
            }
            return ok;
        }), callBackListener);
    }

    /**
     * Removes the conversation together with its messages.
     */
    @Override
    public Subscription historyDeleteConv(final long convId, CallBackListener<Boolean> callBackListener) {
        return CallBackSubscriber.subscribe(api().historyDelConv(String.valueOf(convId)).map(response -> {
            boolean ok = response != null && response.errno == 0;
            if (ok) {
                // The row is deleted rather than hidden.
                DBManager.getInstance().getConvDaoHelper().deleteConv(convId);
                post(new ConvEvent());
                post(new MsgUnreadEvent());
            }
            return ok;
        }), callBackListener);
    }

    @Override
    public Subscription accountMenuClick(long convId, String ucid, String menuId, String accountType,
                                         CallBackListener<BaseResponseInfo> callBackListener) {
        // Goes through UserApi, not ConvApi, and only forwards the click.
        return CallBackSubscriber.subscribe(IMNetManager.getInstance().getUserApi()
                .accountMenuClick(convId, ucid, accountType, menuId), callBackListener);
    }

    // ------------------------------------------------------------------ groups

    @Override
    public Subscription fetchConvMemberList(final long convId, CallBackListener<List<ShortUserInfo>> callBackListener) {
        // Only the first page is requested; a missing list is stored and delivered as an empty
        // list.
        return CallBackSubscriber.subscribe(api().fetchConvMemberList(convId, 0, MEMBER_PAGE_SIZE).map(r -> {
            ConvMemberListResponse response = check(r);
            List<ShortUserInfo> members = response.data == null || response.data.list == null
                    ? new ArrayList<ShortUserInfo>() : response.data.list;
            storeMembers(convId, members);
            return members;
        }), callBackListener);
    }

    @Override
    public Subscription addConvMembers(final long convId, final List<String> ucidList, CallBackListener<BaseResponseInfo> callBackListener) {
        return change(api().addConvMembers(convId, CollectionUtils.stringListToString(ucidList)), r -> {
            // Only member rows are written; user details for the new ids are not fetched here.
            List<ConvMember> members = new ArrayList<>();
            for (String ucid : ucidList) {
                members.add(new ConvMember(convId, ucid));
            }
            DBManager.getInstance().getConvMemberDaoHelper().getConvMemberDao().insert(members);
            post(new ConvChangeEvent(convId, null, true));
        }, callBackListener);
    }

    @Override
    public Subscription delConvMembers(final long convId, final List<String> ucidList, CallBackListener<BaseResponseInfo> callBackListener) {
        return change(api().delConvMembers(convId, CollectionUtils.stringListToString(ucidList)), r -> {
            for (String ucid : ucidList) {
                DBManager.getInstance().getConvMemberDaoHelper().deleteConvMember(convId, ucid);
            }
            post(new ConvChangeEvent(convId, null, true));
        }, callBackListener);
    }

    @Override
    public Subscription banConvMembers(long convId, List<String> ucidList, CallBackListener<BaseResponseInfo> callBackListener) {
        // Same request as notBanConvMembers apart from the last argument, 1 here and 2 there;
        // nothing local changes.
        return CallBackSubscriber.subscribe(api().banOrNotBanConvMembers(convId, new JSONArray(ucidList), 1), callBackListener);
    }

    @Override
    public Subscription notBanConvMembers(long convId, List<String> ucidList, CallBackListener<BaseResponseInfo> callBackListener) {
        return CallBackSubscriber.subscribe(api().banOrNotBanConvMembers(convId, new JSONArray(ucidList), 2), callBackListener);
    }

    @Override
    public Subscription deleteAndLeaveGroupConv(long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        // No successor is given, so the two-argument request is sent.
        return deleteAndLeaveGroupConv(convId, null, callBackListener);
    }

    /**
     * Leaves the group (leaveInfo, when given, is the member who becomes admin) and removes it
     * with its messages.
     */
    @Override
    public Subscription deleteAndLeaveGroupConv(final long convId, String leaveInfo, CallBackListener<BaseResponseInfo> callBackListener) {
        String me = IMManager.getInstance().getUserId();
        // Leaving is a member removal of the current user; with leaveInfo the three-argument
        // request is sent.
        Observable<BaseResponseInfo> request = TextUtils.isEmpty(leaveInfo) ? api().delConvMembers(convId, me)
                : api().delConvMembers(convId, me, leaveInfo);
        return change(request, r -> {
            DBManager.getInstance().getConvDaoHelper().deleteConv(convId);
            post(new ConvEvent());
            post(new MsgUnreadEvent());
        }, callBackListener);
    }

    @Override
    public Subscription dismissGroupConv(final long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        return change(api().dismissConv(convId), r -> {
            DBManager.getInstance().getConvDaoHelper().deleteConv(convId);
            // Dismissing also clears the stored member rows.
            DBManager.getInstance().getConvMemberDaoHelper().deleConvMembers(convId);
            post(new ConvEvent());
            post(new MsgUnreadEvent());
        }, callBackListener);
    }

    @Override
    public Subscription fetchGroupConvShareInfo(long convId, CallBackListener<BaseResponse<ConvShareResult>> callBackListener) {
        // The raw answer is passed through and nothing is stored.
        return CallBackSubscriber.subscribe(api().fetchGroupConvShareInfo(convId), callBackListener);
    }

    private Observable<BaseResponse<ConvInfoResult>> joined(Observable<BaseResponse<ConvInfoResult>> request) {
        return request.doOnNext(response -> {
            // Only successful answers with conv_info are stored, after reviseConvs; every answer
            // reaches the caller as received.
            if (response != null && response.errno == 0 && response.data != null && response.data.conv_info != null) {
                Conv conv = response.data.conv_info.buildConv();
                DBManager.getInstance().getConvDaoHelper().insertConvList(
                        DBManager.getInstance().getConvDaoHelper().reviseConvs(Collections.singletonList(conv)));
                post(new ConvEvent());
            }
        });
    }

    /**
     * url is the signed content of the group's QR code.
     */
    @Override
    public Subscription joinGroupConvByQrcode(String url, CallBackListener<BaseResponse<ConvInfoResult>> callBackListener) {
        // The literal source tag differs per path: qrcode here, card for invitation cards.
        return CallBackSubscriber.subscribe(joined(api().joinGroupConvByQrcode(url, "qrcode")), callBackListener);
    }

    /**
     * The card's group, the member who shared it, its time stamp and signature.
     */
    @Override
    public Subscription joinGroupConvByInvitationCard(long convId, String messageId, long useableLimit, String from,
                                                      CallBackListener<BaseResponse<ConvInfoResult>> callBackListener) {
        return CallBackSubscriber.subscribe(joined(api().joinGroupConvByInvitationCard(convId, messageId, useableLimit, from, "card")),
                callBackListener);
    }

    @Override
    public Observable<List<ConvBean>> searchGroupConv(final String keyword) {
        // Not subscribed here, so the caller chooses the threads; the overload below runs it
        // through CallBackSubscriber.
        return Observable.fromCallable(() -> buildConvBeans(DBManager.getInstance().getConvDaoHelper().searchGroupConvByName(keyword)));
    }

    @Override
    public Subscription searchGroupConv(String keyword, CallBackListener<List<ConvBean>> callBackListener) {
        return CallBackSubscriber.subscribe(searchGroupConv(keyword), callBackListener);
    }

    /**
     * One-to-one conversations whose title contains the keyword.
     */
    @Override
    public Observable<List<ConvBean>> searchCommonConv(final String keyword) {
        // Not subscribed here; the database is read on whatever thread subscribes.
        return Observable.fromCallable(() -> buildConvBeans(DBManager.getInstance().getConvDaoHelper().searchConvByName(1, keyword)));
    }

    @Override
    public Observable<List<ConvBean>> getGroupConvListObservable() {
        // Built lazily; the stored group list is read only on subscription.
        return Observable.fromCallable(() -> buildConvBeans(DBManager.getInstance().getConvDaoHelper().getGroupConvList()));
    }
}
