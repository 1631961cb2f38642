package com.ke.crashly.salvage;

/**
 * Pulls the gateway's log salvage records when a push asks for it.
 */
public final class SalvageHelper {

    private static volatile boolean sPushSalvageEnabled;

    private SalvageHelper() {
    }

    public static void setPushSalvageEnabled(boolean enabled) {
        sPushSalvageEnabled = enabled;
    }

    /** Fetches the records and uploads their logs; nothing while push salvage is off. */
    public static void pullSalvage() {
        if (sPushSalvageEnabled) {
            SalvageApi.getInstance().fetchCommand();
        }
    }
}
