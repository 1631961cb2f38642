/*
 * Turns permission strings into the localized names shown in "go to settings" dialogs. The varargs
 * form wraps its array in a list and both forms give an empty list for null. nameRes maps each
 * permission to a string resource, and the list form drops repeats of a resolved name, so related
 * permissions appear once.
 */
package com.cydetec.sdk.chatui.util;

import android.Manifest;
import android.content.Context;

import com.cydetec.sdk.chatui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Names permissions for the "go to settings" dialogs.
 */
public final class PermissionUtil {

    /** Permissions asked for together. */
    public static final class Group {
        /**
         * Fine and coarse location resolve to the same name, so this group is listed as one entry.
         */
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    private PermissionUtil() {
    }

    public static List<String> transformText(Context context, String... permissions) {
        // A null array becomes an empty list, so the list form returns an empty result.
        return transformText(context, permissions == null ? new ArrayList<String>() : Arrays.asList(permissions));
    }

    /** One readable name per permission kind, in the order first met. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        if (permissions == null) {
            return names;
        }
        for (String permission : permissions) {
            String name = context.getString(nameRes(permission));
            // Repeats are found by the resolved text and the first position is kept: camera, fine
            // location, coarse location gives two names.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static int nameRes(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return R.string.chatui_permission_name_camera;
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return R.string.chatui_permission_name_microphone;
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return R.string.chatui_permission_name_location;
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)
                || Manifest.permission.CALL_PHONE.equals(permission)) {
            return R.string.chatui_permission_name_phone;
        }
        // Every permission not matched above, including an unknown or null one, is named as
        // storage.
        return R.string.chatui_permission_name_storage;
    }
}
