/*
 * Lets an edit through whole when it fits within the maximum length; otherwise it keeps only the
 * part that fits and shows a toast naming the limit.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.cydetec.sdk.chatui.R;

/**
 * Keeps input to a number of characters and says so when more is typed.
 */
public class MaxTextLengthFilter implements InputFilter {

    private final Context mContext;
    private final int mMaxLength;

    public MaxTextLengthFilter(Context context, int maxLength) {
        mContext = context;
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left once the replaced range is taken out: with a maximum of 10, a
        // field of 8 characters and 2 of them being replaced, 10 - 6 = 4 characters may go in.
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // Null tells the framework to accept the edit unchanged.
            return null;
        }
        if (mContext != null) {
            Toast.makeText(mContext, mContext.getString(R.string.chatui_text_max_length, mMaxLength), Toast.LENGTH_SHORT).show();
        }
        // An empty result drops the edit; otherwise only the first keep characters of the new text
        // go in.
        return keep <= 0 ? "" : source.subSequence(start, start + keep);
    }
}
