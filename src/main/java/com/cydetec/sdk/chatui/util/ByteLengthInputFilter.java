/*
 * An InputFilter that holds the field's whole text to a UTF-8 byte budget. An edit that fits is
 * accepted unchanged; otherwise the longest prefix of the inserted text that fits is kept.
 */
package com.cydetec.sdk.chatui.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Keeps input within a number of UTF-8 bytes, cutting pasted text at a whole character.
 */
public class ByteLengthInputFilter implements InputFilter {

    private final int mMaxBytes;

    public ByteLengthInputFilter(int maxBytes) {
        mMaxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Counts the bytes of the text that remains, meaning everything outside the range
        // dest[dstart, dend) being replaced.
        int kept = bytes(dest.subSequence(0, dstart)) + bytes(dest.subSequence(dend, dest.length()));
        int room = mMaxBytes - kept;
        if (bytes(source.subSequence(start, end)) <= room) {
            // Returning null tells Android to accept the source exactly as typed.
            return null;
        }
        int i = start;
        int used = 0;
        while (i < end) {
            // A surrogate pair is taken as one code point so it is never split. With room 5,
            // pasting "ab你好" keeps "ab你" (1+1+3 bytes), because 好 needs 3 more.
            int next = Character.isHighSurrogate(source.charAt(i)) && i + 1 < end ? i + 2 : i + 1;
            int size = bytes(source.subSequence(i, next));
            if (used + size > room) {
                break;
            }
            used += size;
            i = next;
        }
        // The result is empty when not even the first character fits, which rejects the insert.
        return source.subSequence(start, i);
    }

    private static int bytes(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
