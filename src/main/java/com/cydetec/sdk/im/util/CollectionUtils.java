package com.cydetec.sdk.im.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * ["a","b"] gives "a,b", the form the IM server takes for member lists.
     */
    public static String stringListToString(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }
}
