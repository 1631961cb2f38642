package com.cydetec.sdk.chatui.component.contacts.ui.adapter;

/**
 * The footer of a CommonAdapter that loads more. Status: 1 idle, 2 loading, 3 failed (a tap
 * retries), 4 all loaded.
 */
public abstract class BaseLoadMoreView {
    private int mStatus = 1;
    private boolean mHidden;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /** Hides the footer (all is loaded and fits on the screen). */
    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public abstract int getLayout();

    /** Shows the status on the footer row. */
    public abstract void convert(CommonViewHolder holder);
}
