/*
 * Gives the signed-in user's contact features one entry point: init builds the group and
 * organisation repositories, the search methods zip local conversation, account, message-record
 * and contact-member queries into one result bean, and the follow methods call ContactsApi. Every
 * request goes through subscribe, which runs it on the IM scheduler and answers on the main
 * thread. A response with a non-zero errno becomes an IMException error through check.
 * Contact-member search reads the groups GroupRepository last loaded, so it finds members only
 * after a group load has succeeded.
 */
package com.cydetec.sdk.chatui.component.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowSettingEvent;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.net.api.ContactsApi;
import com.cydetec.sdk.chatui.component.contacts.ui.OrganizationRepository;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

/**
 * The contacts of the signed-in user: their groups, their organisation, the local searches and
 * the follows. init runs on every openIM.
 */
public class ContactsManager {
    /**
     * Created eagerly with the class, so getInstance never returns null; the repositories inside
     * stay null until init runs.
     */
    private static final ContactsManager INSTANCE = new ContactsManager();

    private GroupRepository mGroupRepository;
    private OrganizationRepository mOrgRepository;

    public static ContactsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds new repositories on each call, so groups cached by an earlier GroupRepository are
     * dropped and searches find no contact members until the groups load again.
     */
    public void init(Context context, String ucid, boolean isDebug) {
        mGroupRepository = new GroupRepository();
        mOrgRepository = new OrganizationRepository(ucid);
    }

    /** null until init. */
    public GroupRepository getContactsRepository() {
        return mGroupRepository;
    }

    public OrganizationRepository getOrgRepository() {
        return mOrgRepository;
    }

    /**
     * The total search on the device: one-to-one and group conversations, official accounts,
     * message records and contacts.
     */
    public Subscription search(String keyword, CallBackListener<IMSearchBean> callBack) {
        // An empty or null keyword answers with a bean whose lists are all null, without touching
        // the database or network.
        if (TextUtils.isEmpty(keyword)) {
            return subscribe(Observable.just(new IMSearchBean()), callBack);
        }
        IM im = IM.getInstance();
        // zip emits once every source has emitted and fails if any source fails; only the account
        // search is shielded, its errors becoming an empty list, so a failed account lookup still
        // leaves the other four results.
        return subscribe(Observable.zip(im.searchCommonConv(keyword), im.searchGroupConv(keyword),
                im.searchAccount(keyword).onErrorReturn(t -> Collections.<AccountDetailInfo>emptyList()),
                im.searchMsgRecord(keyword), searchContactsUsers(keyword),
                (common, group, accounts, records, users) -> {
                    IMSearchBean bean = new IMSearchBean();
                    bean.commonConvList = common;
                    bean.groupConvList = group;
                    bean.accountList = accounts;
                    bean.msgRecordSearchList = records;
                    bean.contactsList = users;
                    return bean;
                }), callBack);
    }

    /** One-to-one conversations and contacts whose names hold the keyword. */
    public Subscription searchContacts(String keyword, CallBackListener<ContactsSearchBean> callBack) {
        // Unlike search, an empty keyword gives empty lists rather than nulls, because
        // searchContactsUsers also returns an empty list for it.
        Observable<List<ConvBean>> convs = TextUtils.isEmpty(keyword)
                ? Observable.just(Collections.<ConvBean>emptyList()) : IM.getInstance().searchCommonConv(keyword);
        return subscribe(Observable.zip(convs, searchContactsUsers(keyword), (common, users) -> {
            ContactsSearchBean bean = new ContactsSearchBean();
            bean.commonConvList = common;
            bean.contactsUsersList = users;
            return bean;
        }), callBack);
    }

    /** The members of the groups last loaded whose name, remark or pinyin holds the keyword. */
    private Observable<List<ShortUserInfo>> searchContactsUsers(final String keyword) {
        // The cached groups are read when the Observable is built, not when it runs, so a group
        // load that finishes later is not seen by this search.
        final List<ContactGroupInfo> groups = mGroupRepository == null ? null : mGroupRepository.getCachedGroups();
        return Observable.fromCallable(() -> {
            List<ShortUserInfo> result = new ArrayList<>();
            // No groups loaded yet, or a failed first load, gives no contact results rather than
            // an error.
            if (TextUtils.isEmpty(keyword) || groups == null) {
                return result;
            }
            // A LinkedHashSet drops ucids that sit in several groups and keeps first-seen order,
            // so each user is queried and reported once.
            Set<String> ucids = new LinkedHashSet<>();
            for (ContactGroupInfo group : groups) {
                if (group.group_member_list != null) {
                    ucids.addAll(group.group_member_list);
                }
            }
            for (User user : DBManager.getInstance().getUserDaoHelper().queryUsers(new ArrayList<>(ucids))) {
                // A user matches on name, remark or name pinyin; with keyword "zh", a user whose
                // pinyin is "zhangsan" matches even when name and remark do not.
                if (contains(user.getName(), keyword) || contains(user.getRemark(), keyword)
                        || contains(user.getNamePinyin(), keyword)) {
                    result.add(new ShortUserInfo(user));
                }
            }
            return result;
        });
    }

    /**
     * Case-sensitive substring test; a null field never matches.
     */
    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    /** ucid to whether the user follows that user. */
    public Subscription searchFollowStatus(List<String> ucids, CallBackListener<Map<String, Boolean>> callBack) {
        // The ucids are joined by commas, so ["a", "b"] is sent as "a,b"; a non-zero errno reaches
        // the callback as onError.
        return subscribe(api().queryFollowStatus(TextUtils.join(",", ucids)).map(r -> check(r).data), callBack);
    }

    /** followType 1 follows, 0 unfollows; a FollowSettingEvent follows success. */
    public Subscription setFollowing(final String ucid, final int followType, final CallBackListener<BaseResponseInfo> callBack) {
        return subscribe(api().setFollowing(ucid, followType), new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                // The response is not run through check, so a non-zero errno still reaches
                // onResponse; the event is posted only when errno is 0.
                if (response != null && response.errno == 0) {
                    ChatUiSdk.getEventBus().post(new FollowSettingEvent(ucid, followType));
                }
                if (callBack != null) {
                    callBack.onResponse(response);
                }
            }

            @Override
            public void onError(IMException e) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }
        });
    }

    private static ContactsApi api() {
        return IMNetManager.getInstance().createApi(ContactsApi.class);
    }

    /** Runs the request on the IM threads and answers on the main thread. */
    static <T> Subscription subscribe(Observable<T> observable, final CallBackListener<T> callBack) {
        // subscribeOn moves the request and its map steps onto the IM scheduler; observeOn
        // delivers onNext and onError on the main thread, so callbacks may touch views.
        return observable.subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T t) {
                        if (callBack != null) {
                            callBack.onResponse(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            // check's IMException can arrive wrapped by Exceptions.propagate, so
                            // an IMException cause is unwrapped; any other Throwable is wrapped in
                            // a new IMException, so callers only ever see that type.
                            Throwable cause = e.getCause() instanceof IMException ? e.getCause() : e;
                            callBack.onError(cause instanceof IMException ? (IMException) cause : new IMException(cause));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /** The answer when the server took the request; otherwise its error is thrown. */
    static <R extends BaseResponseInfo> R check(R response) {
        if (response == null || response.errno != 0) {
            // Thrown inside a map step, this ends the stream with an error that subscribe turns
            // back into the IMException; a null response carries "empty answer", otherwise the
            // server's error text.
            throw Exceptions.propagate(new IMException(response == null ? "empty answer" : response.error));
        }
        return response;
    }
}
