package com.cydetec.sdk.im.db.dao;

import com.cydetec.sdk.im.db.table.User;

import java.util.List;

/**
 * Queries on the User table.
 */
public interface UserDao extends BaseDao<User> {
    User getUserById(String ucId);

    List<User> getUsersByIds(List<String> ucIds);
}
