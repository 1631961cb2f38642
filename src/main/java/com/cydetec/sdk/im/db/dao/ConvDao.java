/*
 * Declares read queries on Conv by id, by display type (hidden), by conversation type, by disturb
 * status or by title. Single-row lookups return null when nothing matches, and list queries return
 * a possibly empty list.
 */
package com.cydetec.sdk.im.db.dao;

import com.cydetec.sdk.im.db.table.Conv;

import java.util.List;

/**
 * Queries on the Conv table. hidden is the display type: 0 shown, 1 hidden.
 */
public interface ConvDao extends BaseDao<Conv> {
    Conv getConvById(long convId);

    Conv getConvByIdAndDisplayType(long convId, int hidden);

    /**
     * Matches the id only when the row's convType differs from the given value.
     */
    Conv getConvByIdNoConvType(long convId, int convType);

    List<Conv> getConvsByDisplayType(int hidden);

    List<Conv> getConvsByConvTypeAndDisplayType(int convType, int hidden);

    List<Conv> getConvsByConvTypesAndDisplayType(List<Integer> convTypes, int hidden);

    List<Conv> getConvsByDisturbType(int disturbStatus);

    List<Conv> getConvsByIds(List<Long> convIds);

    List<Conv> searchConvByName(int convType, String key, int hidden);

    List<Conv> loadAll();
}
