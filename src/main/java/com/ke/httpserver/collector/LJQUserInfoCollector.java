/*
 * Keeps process-wide user details in static fields: push token, user name, phone and user id, plus
 * a bounded map of extra key/value pairs. The name, phone and id getters return the explicitly set
 * value when it is non-empty. Otherwise they try a fixed list of keys in the addition map and
 * cache the first hit in the static field. Once a non-empty value is cached, later map changes are
 * not seen, so the map should be filled before the first read; a setter call replaces the cached
 * value. The map is a ConcurrentHashMap, so puts and gets from different threads do not corrupt
 * it.
 */
package com.ke.httpserver.collector;

import android.text.TextUtils;

import com.ke.httpserver.LJQTools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LJQUserInfoCollector {
    /**
     * Upper bound on entries in the addition map, also used as the map's initial capacity.
     */
    public static final int MAX_USER_ADDTION_SIZE = 20;
    public static final String KEY_CURRENT_ACTIVITY = "currentActivity";

    private static String pushToken;
    private static String userName;
    private static String phone;
    private static String userId;
    private static Map<String, String> mUserAdditionMaps = new ConcurrentHashMap<>(MAX_USER_ADDTION_SIZE);

    public static String getPushToken() {
        return pushToken;
    }

    public static void setPushToken(String pushToken) {
        LJQUserInfoCollector.pushToken = pushToken;
    }

    /**
     * Key order decides which value wins: when both "userName" and "user_name" are present,
     * "userName" is returned. If no key gives a non-empty string, the last lookup's result (null
     * or empty) is stored and returned, so the next call searches again.
     */
    public static String getUserName() {
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        userName = mUserAdditionMaps.get("name");
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        userName = mUserAdditionMaps.get("userName");
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        userName = mUserAdditionMaps.get("user_name");
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        userName = mUserAdditionMaps.get("agent_mame");
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        userName = mUserAdditionMaps.get("name");
        return userName;
    }

    public static void setUserName(String userName) {
        LJQUserInfoCollector.userName = userName;
    }

    /**
     * Same scheme as getUserName: "login_phonenumber" is tried first and "phone" last, and the
     * first non-empty value is cached.
     */
    public static String getPhone() {
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }

        phone = mUserAdditionMaps.get("login_phonenumber");
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }

        phone = mUserAdditionMaps.get("userMobile");
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }

        phone = mUserAdditionMaps.get("userPhone");
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }

        phone = mUserAdditionMaps.get("user_phone");
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }

        phone = mUserAdditionMaps.get("agent_mobile");
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }
        phone = mUserAdditionMaps.get("phone");
        return phone;
    }

    public static void setPhone(String phone) {
        LJQUserInfoCollector.phone = phone;
    }

    /**
     * Tries "userId", "ucid", "cydetec_ucid", "agent_id" and then "userid"; only a non-empty
     * result stays cached.
     */
    public static String getUserId() {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }

        userId = mUserAdditionMaps.get("userId");
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }

        userId = mUserAdditionMaps.get("ucid");
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }

        userId = mUserAdditionMaps.get("cydetec_ucid");
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }

        userId = mUserAdditionMaps.get("agent_id");
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }

        userId = mUserAdditionMaps.get("userid");
        return userId;
    }

    public static void setUserId(String userId) {
        LJQUserInfoCollector.userId = userId;
    }

    public static boolean putUserAdditionInfo(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }

        // Keys longer than 100 characters and values longer than 1024 characters are refused with
        // a warning; lengths of exactly 100 or 1024 are accepted.
        if (key.length() > 100) {
            LJQTools.w("putUserAdditionInfo key.length is %d,over %d,put failed!", key.length(),
                100);
            return false;
        }

        if (value.length() > 1024) {
            LJQTools.w("putUserAdditionInfo value.length is %d,over %d,put failed!", value.length(),
                1024);
            return false;
        }

        // The capacity check ignores whether the key is already present, so once 20 entries are
        // stored, even replacing an existing key returns false.
        if (mUserAdditionMaps.size() == MAX_USER_ADDTION_SIZE) {
            LJQTools.w("putUserAdditionInfo hashmap size over %d,put failed!",
                MAX_USER_ADDTION_SIZE);
            return false;
        }

        mUserAdditionMaps.put(key, value);
        return true;
    }

    /**
     * Returns the stored map itself rather than a copy, so entries written through it skip the
     * length and size checks in putUserAdditionInfo.
     */
    public static Map getUserAdditionMaps() {
        return mUserAdditionMaps;
    }
}
