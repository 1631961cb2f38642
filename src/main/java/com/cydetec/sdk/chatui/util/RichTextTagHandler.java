/*
 * Draws strike-through for the del, s and strike tags: the opening tag leaves a zero-length mark
 * at the current end of the output, and the closing tag replaces the mark with a strike-through
 * span over the text added since. Tags other than these three return without touching the output.
 */
package com.cydetec.sdk.chatui.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Html tag handler of the rich-text messages: strike-through tags (del, s, strike) are drawn;
 * other unknown tags keep their text plain.
 */
public class RichTextTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"del".equalsIgnoreCase(tag) && !"s".equalsIgnoreCase(tag) && !"strike".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            // SPAN_MARK_MARK keeps the zero-length mark at its position while text is appended
            // after it, and its flag tells open marks apart from finished spans.
            output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
        } else {
            StrikethroughSpan[] spans = output.getSpans(0, output.length(), StrikethroughSpan.class);
            // Scanning backward takes the last open mark returned, and only that one is closed.
            for (int i = spans.length - 1; i >= 0; i--) {
                if (output.getSpanFlags(spans[i]) == Spanned.SPAN_MARK_MARK) {
                    int start = output.getSpanStart(spans[i]);
                    output.removeSpan(spans[i]);
                    // An empty tag pair leaves no span at all.
                    if (start < output.length()) {
                        output.setSpan(new StrikethroughSpan(), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
    }
}
