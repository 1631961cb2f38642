package com.cydetec.sdk.im.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

/**
 * Writes shared by every DAO. Inserts replace a row with the same primary key.
 */
public interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(T entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(T... entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<T> entity);

    @Delete
    int delete(T... entity);

    @Delete
    int delete(List<T> entity);

    @Update
    int update(T... entity);

    @Update
    int update(List<T> entity);
}
