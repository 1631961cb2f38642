/*
 * An extension panel with a fixed height of 267 dp, converted to pixels by DensityUtil.
 * KeyboardHelper uses that height as the animation target and shows or hides the panel by type.
 * Every visibility change, including one inherited from an ancestor, resets its layout params to
 * full width and that height, once they exist. reset hides the panel by posting to its queue
 * rather than at once.
 */
package com.cydetec.sdk.chatui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydetec.common.utils.device.DensityUtil;

public class OtherPanel extends FrameLayout implements IPanel {
    private static final int DEFAULT_HEIGHT = 267;

    public OtherPanel(Context context) {
        super(context);
    }

    public OtherPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OtherPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Until the panel has been given layout params by a parent there is nothing to resize, so
        // the change is skipped.
        if (layoutParams == null) {
            return;
        }

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = getPanelHeight();

        setLayoutParams(layoutParams);
    }

    @Override
    public void reset() {
        postDelayed(mGoneRunnable, 0);
    }

    private Runnable mGoneRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    @Override
    public int getPanelHeight() {
        return DensityUtil.dip2px(getContext(), DEFAULT_HEIGHT);
    }
}
