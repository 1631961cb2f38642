/*
 * Converts between MessagePack bytes and Java values for the IM layer. A reflective decoder reads
 * a MessagePack map whose string keys name declared fields and assigns int, boolean, String, long
 * and double values into an object. An encoder packs a String-to-String map, and two lookup
 * helpers scan a map for one key. Each method opens its own unpacker or packer and closes it in a
 * finally block. Failures are logged and reported as null or 0 instead of being thrown.
 */
package com.cydetec.sdk.im.util;

import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.io.CloseableUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class MsgPackParseUtil {

    private static final String TAG = "MsgPackParseUtil";

    /**
     * Creates the target through its no-argument constructor and then fills it with the overload
     * below. A missing or inaccessible constructor, like any decode failure, is logged and yields
     * null.
     */
    public static <T> T parseMsgPack(byte[] data, Class<T> clazz) {
        if (data == null || clazz == null) {
            return null;
        }

        T result;

        try {
            result = parseMsgPack(data, clazz.newInstance());
        } catch (Exception e) {
            Logg.e(TAG, "parseMsgPack error", e);
            result = null;
        }

        return result;
    }

    /**
     * Fills the given instance in place and returns that same instance, or null if anything
     * throws. On failure, fields assigned before the error stay set on t. The input must start
     * with a map header, and each entry key must be a string.
     */
    public static <T> T parseMsgPack(byte[] data, T t) {
        MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(data);
        T result = t;

        try {
            final int length = messageUnpacker.unpackMapHeader();
            Field field;
            // getDeclaredField searches only this class, so a key naming an inherited field takes
            // the skip branch below just like an unknown key.
            final Class clazz = t.getClass();

            for (int i = 0; i < length; i++) {
                final String fieldKey = messageUnpacker.unpackString();

                try {
                    field = clazz.getDeclaredField(fieldKey);
                } catch (NoSuchFieldException e) {
                    field = null;
                    Logg.e(TAG, "parseMsgPack1:" + e.getMessage());
                }

                // The value of an unknown key is still consumed, so the next unpackString reads
                // the following key.
                if (field == null) {
                    messageUnpacker.unpackValue();
                    continue;
                }

                field.setAccessible(true);
                // Matching uses the exact type name, so a field declared as a boxed type such as
                // Integer does not take the int branch.
                final String fieldTypeName = field.getType().getName();

                if (TextUtils.equals(fieldTypeName, int.class.getName())) {
                    field.set(t, messageUnpacker.unpackInt());
                } else if (TextUtils.equals(fieldTypeName, boolean.class.getName())) {
                    field.set(t, messageUnpacker.unpackBoolean());
                } else if (TextUtils.equals(fieldTypeName, String.class.getName())) {
                    field.set(t, messageUnpacker.unpackString());
                } else if (TextUtils.equals(fieldTypeName, long.class.getName())) {
                    field.set(t, messageUnpacker.unpackLong());
                } else if (TextUtils.equals(fieldTypeName, double.class.getName())) {
                    field.set(t, messageUnpacker.unpackDouble());
                }
            }
        } catch (Exception e) {
            // Reached on malformed data, on a type mismatch such as a string where an int field
            // expects a number, or on a reflection failure. In each case the whole result is
            // discarded.
            Logg.e(TAG, "parseMsgPack2:" + e.getMessage());
            result = null;
        } finally {
            CloseableUtil.closeSilently(messageUnpacker);
        }

        return result;
    }

    /**
     * Writes one map header sized from the key set, then each entry as a string pair in the map's
     * iteration order. A null or empty map returns null without packing, and an exception also
     * leaves null.
     */
    public static byte[] toMsgPackData(Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return null;
        }

        byte[] data = null;
        MessageBufferPacker messageBufferPacker = MessagePack.newDefaultBufferPacker();

        try {
            final Set<String> keySet = paramsMap.keySet();
            messageBufferPacker.packMapHeader(keySet.size());

            for (String key : keySet) {
                final String value = paramsMap.get(key);
                messageBufferPacker.packString(key);
                messageBufferPacker.packString(value);
            }

            data = messageBufferPacker.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "getMarsLongLinkIdentify", e);
        } finally {
            CloseableUtil.closeSilently(messageBufferPacker);
        }

        return data;
    }

    /**
     * Returns the long stored under "latest_seq". It returns 0 for null input, a missing key or an
     * IOException, so those cases look the same as a stored zero. Example: {"a":1,"latest_seq":42}
     * skips the value 1 and returns 42.
     */
    public static long parseIMMsgSyncData(byte[] syncData) {
        if (syncData == null) return 0;

        String keySyncData = "latest_seq";
        MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(syncData);
        long result = 0;

        try {
            final int length = messageUnpacker.unpackMapHeader();

            for (int i = 0; i < length; i++) {
                final String key = messageUnpacker.unpackString();
                if (TextUtils.equals(key, keySyncData)) {
                    result = messageUnpacker.unpackLong();
                    break;
                } else {
                    messageUnpacker.unpackValue();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "parseIMMsgSyncData error: ", e);
        } finally {
            CloseableUtil.closeSilently(messageUnpacker);
        }

        return result;
    }

    /**
     * Runs the same scan as parseIMMsgSyncData, but reads the string under "x-Request-Id", matched
     * case-sensitively. Returns null for null input, a missing key or an IOException.
     */
    public static String parseXRequestId(byte[] xRequestIdData) {
        if (xRequestIdData == null) return null;

        String keyXRequestId = "x-Request-Id";
        MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(xRequestIdData);
        String xRequestId = null;

        try {
            final int length = messageUnpacker.unpackMapHeader();

            for (int i = 0; i < length; i++) {
                final String key = messageUnpacker.unpackString();
                if (TextUtils.equals(key, keyXRequestId)) {
                    xRequestId = messageUnpacker.unpackString();
                    break;
                } else {
                    messageUnpacker.unpackValue();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "parseXRequestId error: ", e);
        } finally {
            CloseableUtil.closeSilently(messageUnpacker);
        }

        return xRequestId;
    }

}
