// Replaces the common utils library's CollectionUtil (outside library).
package com.cydetec.common.utils.collect;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /** The list, or an empty list for null. */
    public static <T> List<T> checkListNull(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    /** The values in key order. */
    public static <T> List<T> sparseArrayToList(SparseArray<T> array) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.valueAt(i));
            }
        }
        return list;
    }

    /** Consecutive pieces of at most {@code size} elements each. */
    public static <T> List<List<T>> split(List<T> list, int size) {
        if (isEmpty(list)) {
            return Collections.emptyList();
        }
        if (size <= 0) {
            return Collections.singletonList(list);
        }
        List<List<T>> pieces = new ArrayList<>();
        for (int from = 0; from < list.size(); from += size) {
            pieces.add(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
        }
        return pieces;
    }
}
