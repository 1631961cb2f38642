/*
 * Makes links in a TextView respond to taps with a press shade. A down on a link adds a background
 * span over that link's range, and an up on a link removes the shade and clicks the link under the
 * finger. The one shared instance holds the colour and the current shade span for every view that
 * uses it. Until setColor is called the colour is 0, which is fully transparent.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link taps in rich text: the pressed link is shaded with the set colour until the finger lifts,
 * then its span is clicked. Touches outside links go on to the view (row taps, long presses).
 */
public class RichTextLinkMovementMethod extends LinkMovementMethod {
    private static RichTextLinkMovementMethod sInstance;

    private int mPressedColor;
    private BackgroundColorSpan mPressedSpan;

    public static RichTextLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextLinkMovementMethod();
        }
        return sInstance;
    }

    public void setColor(int pressedColor) {
        mPressedColor = pressedColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves and other actions are consumed with no effect, so sliding off a link keeps its
        // shade until the up or cancel arrives.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            clearPressed(buffer);
            return false;
        }
        Layout layout = widget.getLayout();
        // The touch point is moved into layout coordinates by taking off the padding and adding
        // the scroll. For example, a tap at x=50 with 16 px of left padding and no scroll lands at
        // 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            clearPressed(buffer);
            Selection.removeSelection(buffer);
            // Returning false on a miss lets the TextView's own handlers, such as a row click or a
            // long press, get the event.
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = new BackgroundColorSpan(mPressedColor);
            // Only the first span found at the offset is shaded and later clicked when several
            // overlap.
            buffer.setSpan(mPressedSpan, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            clearPressed(buffer);
            links[0].onClick(widget);
        }
        return true;
    }

    private void clearPressed(Spannable buffer) {
        if (mPressedSpan != null) {
            buffer.removeSpan(mPressedSpan);
            mPressedSpan = null;
        }
    }
}
