/*
 * Reads cached users for the given ids from the local database and returns them as ShortUserInfo
 * ordered like the requested ids. Any failure in the query, sort or conversion is logged, and the
 * list built so far is returned.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsUserCacheRequester implements IContactsUserRequester {
    private static final String TAG = "ContactsUserCacheRequest";

    @Override
    public List<ShortUserInfo> getUserInfos(final List<String> userIds) {
        // userIds must be non-null, because the copy is made before the try.
        List<String> cacheUserIds = new ArrayList<>();
        cacheUserIds.addAll(userIds);
        List<ShortUserInfo> result = new ArrayList<>();
        try {
            List<User> users = DBManager.getInstance().getUserDaoHelper().queryUsers(cacheUserIds);
            if (users != null) {
                Collections.sort(users, new Comparator<User>() {
                    @Override
                    public int compare(User o1, User o2) {
                        // Found ids map to size minus index, missing ones stay -1, and the
                        // comparator sorts by that value descending. Example with ids a, b, c:
                        // a=3, b=2, c=1, so users come out a, b, c, and any user whose id is not
                        // in the list comes last.
                        int index1 = cacheUserIds.indexOf(o1.getUcId());
                        int index2 = cacheUserIds.indexOf(o2.getUcId());
                        if (index1 != -1) {
                            index1 = cacheUserIds.size() - index1;
                        }
                        if (index2 != -1) {
                            index2 = cacheUserIds.size() - index2;
                        }
                        return index2 - index1;
                    }
                });
                for (User user : users) {
                    result.add(new ShortUserInfo(user));
                }
            }
        } catch (Throwable e) {
            Logg.e(TAG, "ContactsUserCacheRequest error", e);
        }
        return result;
    }
}
