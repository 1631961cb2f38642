package com.prirevio.apartment.saas;

import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.torneza.ljpermission.LjPermissionFragment;

import org.robolectric.RuntimeEnvironment;

/** The user's answer to the app's runtime-permission prompts on an activity. */
public final class PermissionPrompt {
    private PermissionPrompt() {
    }

    /** Allows the permissions for every prompt pending on the activity. */
    public static void allow(Activity activity, String... permissions) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof LjPermissionFragment) {
                fragment.onRequestPermissionsResult(20000, permissions, new int[permissions.length]);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // the system prompts are not pages the tests look at
        Intent next;
        while ((next = shadowOf(activity).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
    }
}
