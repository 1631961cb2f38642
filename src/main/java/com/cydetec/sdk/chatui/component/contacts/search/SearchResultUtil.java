package com.cydetec.sdk.chatui.component.contacts.search;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.UiConstant;

/**
 * Marks the keyword in search results.
 */
public class SearchResultUtil {

    /** The text with every occurrence of the keyword in the main colour; plain without a keyword. */
    public static CharSequence highlightText(String text, String keyword) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        int color = ContextCompat.getColor(ContextHolder.appContext(), UiConstant.getMainColor());
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            result.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
