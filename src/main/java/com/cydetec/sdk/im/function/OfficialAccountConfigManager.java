/*
 * Keeps the signed-in user's official-account configuration in memory and in a private
 * SharedPreferences file. init reads the JSON stored by the previous session and
 * updateAccountConfig replaces it; both go through apply, which empties every lookup and rebuilds
 * it, so no entry outlives the config it came from. Every public method is synchronized on the
 * single instance, and the map and set getters hand out copies. Until init has run, updates change
 * memory only and nothing is stored.
 */
package com.cydetec.sdk.im.function;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The official-account configuration of the signed-in user, kept so the conversation list and
 * notifications can tell accounts apart: system (notification) accounts, folded accounts,
 * abnormal users and accounts that may not be written to.
 */
public class OfficialAccountConfigManager {
    /**
     * One preference file holds the whole configuration as a single JSON string under KEY_CONFIG.
     */
    private static final String SP_NAME = "im_account_config";
    private static final String KEY_CONFIG = "account_config";

    /**
     * volatile so the double-checked locking in getInstance cannot expose a half-built instance.
     */
    private static volatile OfficialAccountConfigManager sInstance;

    /**
     * Null until init; updateAccountConfig checks it before writing.
     */
    private SharedPreferences mSp;
    /**
     * Accounts of the subscribe, notification and function lists by accountId; when an id repeats,
     * the list applied last wins.
     */
    private final Map<String, AccountInfo> mAccountInfoMap = new HashMap<>();
    /**
     * Notification accounts only; each is also in mAccountInfoMap.
     */
    private final Map<String, AccountInfo> mSystemUserIdMap = new HashMap<>();
    /**
     * Folded ucid to its collapsed group's name; a ucid in several groups keeps the last one
     * applied, in the order subscribe, notification, function.
     */
    private final Map<String, String> mFoldedUserIdMap = new HashMap<>();
    private final Map<String, String> mAbnormalUserIdMap = new HashMap<>();
    private final Set<String> mForbiddenMsgSet = new HashSet<>();
    private ConvUserFoldGroupInfo mAbnormalUser;

    private OfficialAccountConfigManager() {
    }

    /**
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static OfficialAccountConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (OfficialAccountConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new OfficialAccountConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the configuration stored by the last session.
     */
    public synchronized void init(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A config loaded here goes through the same apply as one from the server.
        apply(JsonTools.fromJson(mSp.getString(KEY_CONFIG, null), AccountConfigInfo.class));
    }

    /**
     * Memory is rebuilt before storing, so lookups reflect the new config even while mSp is still
     * null.
     */
    public synchronized void updateAccountConfig(AccountConfigInfo accountConfigInfo) {
        apply(accountConfigInfo);
        if (mSp != null) {
            // A null config stores null, which SharedPreferences treats as removing the key;
            // apply() writes to disk in the background.
            mSp.edit().putString(KEY_CONFIG, accountConfigInfo == null ? null : JsonTools.toJson(accountConfigInfo)).apply();
        }
    }

    /**
     * Example: notification account "n1" and collapsed.subscribe group "Subs" listing "u2" leave
     * "n1" in mAccountInfoMap and mSystemUserIdMap and map "u2" to "Subs".
     */
    private void apply(AccountConfigInfo config) {
        mAccountInfoMap.clear();
        mSystemUserIdMap.clear();
        mFoldedUserIdMap.clear();
        mAbnormalUserIdMap.clear();
        mForbiddenMsgSet.clear();
        // The abnormal_user object is kept even when its ucid_list is null.
        mAbnormalUser = config == null ? null : config.abnormal_user;
        if (config == null) {
            return;
        }
        if (config.account != null) {
            putAccounts(config.account.subscribe, null);
            putAccounts(config.account.notification, mSystemUserIdMap);
            putAccounts(config.account.function, null);
        }
        if (config.collapsed != null) {
            putFolded(config.collapsed.subscribe);
            putFolded(config.collapsed.notification);
            putFolded(config.collapsed.function);
        }
        // Every listed ucid maps to the one group name.
        if (config.abnormal_user != null && config.abnormal_user.ucid_list != null) {
            for (String ucid : config.abnormal_user.ucid_list) {
                mAbnormalUserIdMap.put(ucid, config.abnormal_user.name);
            }
        }
        if (config.forbidden_msg != null) {
            mForbiddenMsgSet.addAll(config.forbidden_msg);
        }
    }

    /**
     * also, when not null, receives every account too; null fills mAccountInfoMap alone.
     */
    private void putAccounts(List<AccountInfo> accounts, Map<String, AccountInfo> also) {
        if (accounts == null) {
            return;
        }
        for (AccountInfo info : accounts) {
            mAccountInfoMap.put(info.accountId, info);
            if (also != null) {
                also.put(info.accountId, info);
            }
        }
    }

    private void putFolded(AccountConfigInfo.CollapsedGroup group) {
        if (group == null || group.list == null) {
            return;
        }
        for (String ucid : group.list) {
            mFoldedUserIdMap.put(ucid, group.name);
        }
    }

    public synchronized AccountInfo getAccountInfo(String ucid) {
        return mAccountInfoMap.get(ucid);
    }

    /**
     * True only for ids from the three account lists; a folded or abnormal ucid counts only if
     * also listed there.
     */
    public synchronized boolean isOfficialAccount(String ucid) {
        return mAccountInfoMap.containsKey(ucid);
    }

    /**
     * A copy, like the other map and set getters, so callers can iterate it while a later apply
     * rebuilds the originals.
     */
    public synchronized Map<String, AccountInfo> getSystemUserIdMap() {
        return new HashMap<>(mSystemUserIdMap);
    }

    public synchronized Map<String, String> getFoldedUseIdMap() {
        return new HashMap<>(mFoldedUserIdMap);
    }

    public synchronized Map<String, String> getAbnormalUserIdMap() {
        return new HashMap<>(mAbnormalUserIdMap);
    }

    /** The folder of abnormal users (name, tips, ucids), or null. */
    public synchronized ConvUserFoldGroupInfo getAbnormalUserInfo() {
        // The stored object itself, not a copy.
        return mAbnormalUser;
    }

    public synchronized Set<String> getForbiddenMsgSet() {
        return new HashSet<>(mForbiddenMsgSet);
    }
}
