package com.prirevio.apartment.saas.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps an activity's content above the soft keyboard: when the visible frame changes, the content
 * view's height follows it.
 */
public final class ResizableHelper {
    private final View mChild;
    private final ViewGroup.LayoutParams mParams;
    private int mLastHeight;

    private ResizableHelper(View child) {
        mChild = child;
        mParams = child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            new ResizableHelper(content.getChildAt(0));
        }
    }

    private void resize() {
        Rect visible = new Rect();
        mChild.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom;
        if (height <= 0 || height == mLastHeight) {
            return;
        }
        int full = mChild.getRootView().getHeight();
        // A keyboard takes more than a quarter of the screen; smaller changes are bars.
        mParams.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        mChild.requestLayout();
        mLastHeight = height;
    }
}
