package com.prirevio.apartment.saas.scan;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * ZXing's integrator that also hands a {@link ScanConfig} to the scan screen.
 */
public class SDIntentIntegrator extends IntentIntegrator {
    public static final String EXTRA_SCAN_CONFIG = "scan_config";

    public SDIntentIntegrator(Activity activity) {
        super(activity);
    }

    public SDIntentIntegrator setScanConfig(ScanConfig scanConfig) {
        addExtra(EXTRA_SCAN_CONFIG, scanConfig);
        return this;
    }
}
