// Replaces the traffic stats library's entry (outside library): a plain stand-in; its network sampling is not rebuilt, so there is nothing to switch on.
package com.ke.trafficstats;

import android.app.Application;

public final class LJTrafficStats {
    private LJTrafficStats() {
    }

    public static void init(Application application, boolean enable, boolean debug) {
    }

    public static void setPushSalvageEnabled(boolean enabled) {
    }
}
