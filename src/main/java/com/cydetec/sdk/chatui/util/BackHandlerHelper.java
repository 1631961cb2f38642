package com.cydetec.sdk.chatui.util;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Gives a back press to the activity's fragment back stack first.
 */
public final class BackHandlerHelper {

    private BackHandlerHelper() {
    }

    /** True when a fragment was popped, so the activity must not handle the press itself. */
    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
