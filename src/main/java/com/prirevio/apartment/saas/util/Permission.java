package com.prirevio.apartment.saas.util;

import android.app.Activity;

import com.torneza.ljpermission.LjPermissionUtil;

/**
 * Asks for one runtime permission and answers through {@link Status}.
 */
public final class Permission {
    private Permission() {
    }

    public interface Status {
        void allow();

        void deny();
    }

    /**
     * With no activity nothing can be asked, so the answer is deny.
     */
    public static void apply(Activity activity, String permission, Status status) {
        if (activity == null) {
            status.deny();
            return;
        }
        LjPermissionUtil.with(activity)
                .requestPermissions(permission)
                .onCallBack((granted, denied) -> {
                    if (denied != null && !denied.isEmpty()) {
                        status.deny();
                    } else {
                        status.allow();
                    }
                })
                .begin();
    }
}
