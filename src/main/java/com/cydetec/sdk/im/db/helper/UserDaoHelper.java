/*
 * Lazily created singleton over UserDao on the database DaoSessionHelper currently holds. The
 * three update methods share one pattern: load the user by ucId, change one field, then write the
 * whole row back through update.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.UserDao;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.List;

public class UserDaoHelper {
    private volatile static UserDaoHelper sInstance;

    private UserDaoHelper() {
    }

    public static UserDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (UserDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new UserDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public UserDao getUserDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getUserDao();
    }

    public User getUserById(String ucId) {
        return getUserDao().getUserById(ucId);
    }

    /**
     * ucIds must not be null, because getUsersByIds calls size() on it.
     */
    public List<User> queryUsers(List<String> ucIds) {
        return getUserDao().getUsersByIds(ucIds);
    }

    public void insertUserList(List<User> users) {
        if (CollectionUtils.isEmpty(users)) {
            return;
        }
        // UserDao inserts with OR REPLACE in one transaction, so stored users in the list are
        // overwritten.
        getUserDao().insert(users);
    }

    public boolean updateUserRemark(String ucId, String remark) {
        User user = getUserById(ucId);
        if (user == null) {
            return false;
        }
        user.setRemark(remark);
        // update rewrites all columns from the loaded User, so the row becomes that user with only
        // the remark changed; the result is true when a row was changed.
        return getUserDao().update(user) > 0;
    }

    public boolean updateUserAvatar(String ucId, String avatar) {
        User user = getUserById(ucId);
        if (user == null) {
            return false;
        }
        user.setAvatar(avatar);
        return getUserDao().update(user) > 0;
    }

    public void updateUserTextIcon(String ucId, String textIcon) {
        User user = getUserById(ucId);
        if (user != null) {
            user.setTextIcon(textIcon);
            getUserDao().update(user);
        }
    }
}
