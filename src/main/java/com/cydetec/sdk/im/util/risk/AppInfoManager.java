/*
 * Takes one snapshot of the installed applications in the constructor and answers later lookups by
 * process name from that snapshot, without querying the PackageManager again. If the
 * PackageManager is null, the permission checks block the query, or the query throws, the snapshot
 * stays null. In that case getInstalledApplications returns null and every lookup returns null.
 */
package com.cydetec.sdk.im.util.risk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AppInfoManager {
    private List<ApplicationInfo> list;

    public AppInfoManager(Context context, PackageManager packageManager) {
        if (packageManager != null) {
            try {
                // The query runs when checkAppInstalledAppsPermissionSupport returns false or when
                // lackPermissions returns false.
                if (!PermissionsCheckUtils.checkAppInstalledAppsPermissionSupport(context) || !PermissionsCheckUtils.lackPermissions(context, "com.android.permission.GET_INSTALLED_APPS")) {
                    list = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public List<ApplicationInfo> getInstalledApplications() {
        return list;
    }

    public ApplicationInfo getApplicationInfo(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            if (list != null && !list.isEmpty()) {
                for (ApplicationInfo aList : list) {
                    // Matches on processName, not packageName, so callers must pass process names.
                    if (aList != null && packageName.equals(aList.processName)) {
                        return aList;
                    }
                }
            }
        }
        return null;
    }

}
