/*
 * Lazily created singleton that wraps the ConvDao of the database DaoSessionHelper currently holds
 * and keeps the conversation table in step with incoming data. Server lists are merged with local
 * hidden state, unread counts, at-status and latest message in reviseConvs. Single-field changes
 * (read mark, mute, title, avatar, categories, important mark) each load the row by id, mutate it
 * and update it, doing nothing for unknown ids. Deleting or hiding a conversation also removes the
 * current user's member row and its config through DBManager; deleting also clears its messages
 * through MsgDaoHelper.
 */
package com.cydetec.sdk.im.db.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvAttrBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.dao.ConvDao;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvDaoHelper {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private volatile static ConvDaoHelper sInstance;

    private ConvDaoHelper() {
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ConvDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConvDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConvDaoHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Looked up on every call rather than cached, so each operation uses whichever database helper
     * DaoSessionHelper holds at that moment.
     */
    public ConvDao getConvDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getConvDao();
    }

    /**
     * Null or empty input returns without touching the database.
     */
    public void insertConvList(List<Conv> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        getConvDao().insert(list);
    }

    public List<Conv> reviseConvs(List<Conv> conv) {
        return reviseConvs(conv, false);
    }

    //用本地会话的隐藏状态、未读数和最新消息修正传入的会话
    public List<Conv> reviseConvs(List<Conv> conv, boolean ignoreUnreadMsgCount) {
        if (CollectionUtils.isEmpty(conv)) {
            return null;
        }

        List<Conv> localConv = getConvList();
        if (CollectionUtil.isEmpty(localConv)) {
            return conv;
        }

        // The size passed is only an initial capacity; the array grows to hold every local row,
        // keyed by convId for lookup.
        LongSparseArray<Conv> map = new LongSparseArray<>(conv.size());
        for (Conv entry : localConv) {
            map.put(entry.getConvId(), entry);
        }

        for (Conv entry : conv) {
            Conv temp = map.get(entry.getConvId());
            if (temp == null) {
                continue;
            }
            entry.setHidden(temp.getHidden());
            if (!ignoreUnreadMsgCount) {
                entry.setUnreadMsgCount(temp.getUnreadMsgCount());
            }
            entry.setAtStatus(temp.getAtStatus());
            // The latest message is only backfilled: an incoming non-null latest message is never
            // replaced by the local one.
            if (entry.getLatestMsg() == null && temp.getLatestMsg() != null) {
                entry.setLatestMsg(temp.getLatestMsg());
            }
        }
        return conv;
    }

    private Conv convListIndexOf(List<Conv> list, Conv target) {
        for (Conv conv : list) {
            if (conv.getConvId() == target.getConvId()) {
                return conv;
            }
        }
        return null;
    }

    /**
     * Returns -1 for null input, otherwise whatever the DAO insert returns.
     */
    public long insertOrUpdateConv(Conv conv) {
        if (conv == null) {
            return -1;
        }
        return getConvDao().insert(conv);
    }

    public Conv getConvById(long convId) {
        return getConvDao().getConvById(convId);
    }

    public List<Conv> getConvList() {
        return getConvDao().loadAll();
    }

    /**
     * Queries in chunks of QUERY_PAGE_SIZE ids. For example, 250 ids become queries of 100, 100
     * and 50, with the results concatenated in chunk order. Ids with no row are simply absent from
     * the result. convIds must not be null, because size() is called on it first.
     */
    public List<Conv> getConvList(List<Long> convIds) {
        int size = convIds.size();
        List<Conv> reuslt = new ArrayList<>(size);
        int pageSize = QUERY_PAGE_SIZE;
        List<List<Long>> split = CollectionUtil.split(convIds, pageSize);
        for (List<Long> ls : split) {
            List<Conv> list = getConvDao().getConvsByIds(ls);
            if (!CollectionUtil.isEmpty(list)) {
                reuslt.addAll(list);
            }
        }
        return reuslt;
    }

    public List<Conv> getVisibleConvList() {
        // Display type 0 is what the visible queries pass and 1 the invisible one;
        // updateConvDisplayType writes the same column through setHidden.
        return getConvDao().getConvsByDisplayType(0);
    }

    public List<Conv> getVisibleSpecificConvList(List<Integer> convType) {
        return getConvDao().getConvsByConvTypesAndDisplayType(convType, 0);
    }

    public List<Conv> getInvisibleConvList() {
        return getConvDao().getConvsByDisplayType(1);
    }

    /**
     * The read mark only moves forward: a readedMsgId at or below the stored one returns early, so
     * a late, older acknowledgement cannot roll it back. For example, with 120 stored, a call with
     * 100 does nothing, while a call with 130 stores 130 and zeroes the unread count and
     * at-status.
     */
    public void updateConvReadMsgId(long convId, long readedMsgId) {
        Conv conv = getConvById(convId);
        if (conv == null) {
            return;
        }
        if (conv.getReadedMsgId() >= readedMsgId) {
            return;
        }
        conv.setReadedMsgId(readedMsgId);
        conv.setUnreadMsgCount(0);
        conv.setAtStatus(0);
        // 当更新会话已读时，清除attr中的urgent_msg
        ConvAttrBean bean = JsonTools.fromJson(conv.getConvAttr(), ConvAttrBean.class);
        // When the stored attr parses to null, an empty ConvAttrBean is used, so the attr column
        // is always rewritten as JSON with urgent_msg cleared.
        if (bean == null) {
            bean = new ConvAttrBean();
        }
        bean.urgent_msg = null;
        conv.setConvAttr(JsonTools.toJson(bean));
        getConvDao().update(conv);

        // 已读会话时，清理该会话相关通知消息
        Context context = IMManager.getInstance().getContext();
        // The database update has already happened, so a missing context only skips clearing the
        // notification.
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted with this conversation id as its tag and 1 as its
        // id.
        manager.cancel(String.valueOf(convId), 1);
    }

    /**
     * Upper bound on ids per IN-style query in getConvList(List).
     */
    private static final int QUERY_PAGE_SIZE = 100;

    /**
     * Always returns true: messages, the current user's member row and the config are removed even
     * when no conversation row exists.
     */
    public boolean deleteConv(long convId) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            getConvDao().delete(conv);
        }

        DBManager.getInstance().getMsgDaoHelper().deleteConvMsgs(convId);
        DBManager.getInstance().getConvMemberDaoHelper().deleteConvMember(convId, IMManager.getInstance().getIMParam().ucid);
        DBManager.getInstance().getConvConfigDaoHelper().deleteConvConfig(convId);
        return true;
    }

    /**
     * Same cleanup as deleteConv except that the conversation's messages are kept.
     */
    public boolean hideConv(long convId) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            getConvDao().delete(conv);
        }
        DBManager.getInstance().getConvMemberDaoHelper().deleteConvMember(convId, IMManager.getInstance().getIMParam().ucid);
        DBManager.getInstance().getConvConfigDaoHelper().deleteConvConfig(convId);
        return true;
    }

    public boolean updateConvDisplayType(long convId, int displayType) {
        Conv conv = getConvById(convId);
        return updateConvDisplayType(conv, displayType);
    }

    /**
     * Returns false only when conv is null; the display type goes into the hidden column.
     */
    public boolean updateConvDisplayType(Conv conv, int displayType) {
        if (conv != null) {
            conv.setHidden(displayType);
            getConvDao().update(conv);
            return true;
        }
        return false;
    }

    /**
     * Returns null for the logged-in user's own id, an unknown user, or a user with no
     * memberships. Otherwise it walks the user's memberships in list order and returns the first
     * conversation getConvByIdNoConvType finds with convType 2.
     */
    public Conv queryConvByUserId(String userId) {
        String ucId = DaoSessionHelper.getInstance().getUserId();
        if (TextUtils.equals(userId, ucId)) {
            return null;
        }
        User user = DBManager.getInstance().getUserDaoHelper().getUserById(userId);
        if (user == null) {
            return null;
        }
        Conv conv = null;
        List<ConvMember> membersList = DBManager.getInstance().getConvMemberDaoHelper().getMembersByUcId(user.getUcId());
        if (CollectionUtil.isEmpty(membersList))
            return null;
        int convType = 2;
        for (ConvMember member : membersList) {
            conv = getConvDao().getConvByIdNoConvType(member.getConvId(), convType);
            if (conv != null)
                break;
        }

        return conv;
    }

    public List<Conv> getGroupConvList() {
        // Conv type 2, restricted to display type 0 rows.
        return getConvDao().getConvsByConvTypeAndDisplayType(2, 0);
    }

    public Conv getGroupConvByConvId(long convId) {
        // Returns null when the row exists but its display type is not 0.
        return getConvDao().getConvByIdAndDisplayType(convId, 0);
    }

    public void updateConvTitle(long convId, String title) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setConvTitle(title);
            getConvDao().update(conv);
        }
    }

    public void updateConvAdmin(long convId, String admin) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setAdmin(admin);
            getConvDao().update(conv);
        }
    }

    /**
     * Replaces the whole muted set. Every conversation currently at disturb status 1 is reset to 0
     * first, then only the given ids are set to 1. Null or empty ids therefore unmute everything,
     * and ids with no local row are skipped.
     */
    public void updateDisturbConvs(List<Long> convIds) {
        List<Conv> localsConvs = getConvDao().getConvsByDisturbType(1);
        if (CollectionUtil.isNotEmpty(localsConvs)) {
            for (Conv conv : localsConvs) {
                conv.setDisturbStatus(0);
            }
            getConvDao().update(localsConvs);
        }
        if (CollectionUtil.isEmpty(convIds)) {
            return;
        }
        List<Conv> conversations = getConvList(convIds);
        if (CollectionUtil.isEmpty(conversations)) {
            return;
        }
        for (Conv conversation : conversations) {
            conversation.setDisturbStatus(1);
        }
        getConvDao().update(conversations);
    }

    public void updateConvDisturbStatus(long convId, int disturbStatus) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setDisturbStatus(disturbStatus);
            getConvDao().update(conv);
        }
    }

    public void updateConvAvatar(long convId, String avatar) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setConvAvatar(avatar);
            getConvDao().update(conv);
        }
    }

    public void updateConvCategories(long convId, String categories) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setCategories(categories);
            getConvDao().update(conv);
        }
    }

    /**
     * Categories holds a JSON map whose default_label value joins labels with "||". For example,
     * {"default_label":"a||b"} with important 1 becomes "a||b||重要" with important_conv true, and
     * important 2 removes that label and sets the flag false. Any other value leaves both
     * unchanged but still rewrites both JSON columns, so null categories become
     * {"default_label":""}.
     */
    public void updateConvImportant(long convId, int important) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            ConvAttrBean bean = JsonTools.fromJson(conv.getConvAttr(), ConvAttrBean.class);
            if (bean == null) bean = new ConvAttrBean();
            String categoriesTemp = conv.getCategories();
            Map<String, String> categoriesMap = null;
            List<String> categoriesList = null;
            if (categoriesTemp != null) {
                categoriesMap = JsonTools.fromJsonToMap(categoriesTemp);
                if (categoriesMap != null) {
                    String default_labels = categoriesMap.get("default_label");
                    if (!TextUtils.isEmpty(default_labels)) {
                        // The pipes are escaped because split takes a regex, in which | means
                        // alternation. The Arrays.asList result is copied into an ArrayList
                        // because the asList view is fixed-size and would reject add and remove.
                        String[] default_labels_array = default_labels.split("\\|\\|");
                        categoriesList = new ArrayList<>(Arrays.asList(default_labels_array));
                    }
                }
            }
            if (categoriesMap == null) {
                categoriesMap = new HashMap<>();
            }
            if (categoriesList == null) {
                categoriesList = new ArrayList<>();
            }
            if (important == 1) { //标记重要会话
                bean.important_conv = true;
                if (!categoriesList.contains("重要")) {
                    categoriesList.add("重要");
                }
            } else if (important == 2) { //取消标记重要会话
                bean.important_conv = false;
                if (categoriesList.contains("重要")) {
                    // remove(Object) drops only the first occurrence; the contains check on add
                    // keeps this method from adding a second one.
                    categoriesList.remove("重要");
                }
            }
            String default_labels_join = TextUtils.join("||", categoriesList);
            categoriesMap.put("default_label", default_labels_join);
            conv.setCategories(JsonTools.toJson(categoriesMap));
            conv.setConvAttr(JsonTools.toJson(bean));

            getConvDao().update(conv);
        }
    }

    /**
     * Only sets status 1 on the given ids. Unlike updateDisturbConvs, other conversations' sticky
     * status is not reset, and null or empty input changes nothing.
     */
    public void updateStickyTopConvs(List<Long> convIds) {
        if (CollectionUtil.isEmpty(convIds)) {
            return;
        }
        List<Conv> conversations = getConvList(convIds);
        if (CollectionUtil.isEmpty(conversations)) {
            return;
        }
        for (Conv conversation : conversations) {
            conversation.setStickyTopStatus(1);
        }
        getConvDao().update(conversations);
    }

    /**
     * Conv type 2.
     */
    public List<Conv> searchGroupConvByName(String searchKey) {
        return searchConvByName(2, searchKey);
    }

    public List<Conv> searchConvByName(int type, String searchKey) {
        return getConvDao().searchConvByName(type, searchKey, 0);
    }

    /**
     * msg must not be null; when no local row has its convId, nothing is written.
     */
    public void updateConvLatestMsg(Msg msg) {
        Conv conv = getConvById(msg.getConvId());
        if (conv != null) {
            conv.setLatestMsg(msg);
            getConvDao().update(conv);
        }
    }
}
