/*
 * Both constructors and the CharSequence append read null as empty, so no call site has to check.
 * The char append returns this with the subclass type, so chained calls keep the checks. setSpan
 * drops a bad range without throwing.
 */
package com.cydetec.sdk.chatui.util;

import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder that takes null text as empty and ignores spans out of range.
 */
public class SafeSpannableStringBuilder extends SpannableStringBuilder {

    public SafeSpannableStringBuilder() {
        super();
    }

    public SafeSpannableStringBuilder(CharSequence text) {
        super(text == null ? "" : text);
    }

    @Override
    public SpannableStringBuilder append(CharSequence text) {
        return super.append(text == null ? "" : text);
    }

    @Override
    public SafeSpannableStringBuilder append(char text) {
        super.append(text);
        return this;
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // Example: on a text of length 5, a span from 3 to 7 is skipped and no span is set.
        if (start < 0 || end > length() || start > end) {
            return;
        }
        super.setSpan(what, start, end, flags);
    }
}
