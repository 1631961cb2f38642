/*
 * Builds a SpannableString from the protocol text and links the first occurrence of each titled
 * link to the listener.
 */
package com.cydetec.sdk.uc.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.uc.beans.ProtocolInfo;

import java.util.Map;

/**
 * Shows the protocol text with each 《title》 that has a link made clickable.
 */
public class ProtocolTextViewHelper {

    public interface ProtocolClickListener {
        void onProtocolClick(String url, String title);
    }

    public static void initProtocolTextView(TextView textView, ProtocolInfo info, final ProtocolClickListener listener) {
        SpannableString text = new SpannableString(info.protocol);
        // With no links map, the text is shown plain.
        if (info.links != null) {
            for (final Map.Entry<String, String> link : info.links.entrySet()) {
                String title = "《" + link.getKey() + "》";
                // Only the first match is linked. With the text "Read 《Terms》" and key Terms,
                // start is 5 and the span covers 7 characters, up to 12.
                int start = info.protocol.indexOf(title);
                // A link whose bracketed title is not in the text is skipped silently.
                if (start < 0) {
                    continue;
                }
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Reports the link's URL and its bare title, without the brackets.
                        listener.onProtocolClick(link.getValue(), link.getKey());
                    }
                }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        // Without LinkMovementMethod, the TextView would not pass taps to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
