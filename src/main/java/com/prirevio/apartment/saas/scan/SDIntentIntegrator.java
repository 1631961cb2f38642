package com.prirevio.apartment.saas.scan;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * ZXing's integrator that also hands a {@link ScanConfig} to the scan screen. The config goes on
 * the intent as it is: the integrator's own extras would turn it into its text.
 */
public class SDIntentIntegrator extends IntentIntegrator {
    public static final String EXTRA_SCAN_CONFIG = "scan_config";

    private ScanConfig scanConfig;

    public SDIntentIntegrator(Activity activity) {
        super(activity);
    }

    public SDIntentIntegrator setScanConfig(ScanConfig scanConfig) {
        this.scanConfig = scanConfig;
        return this;
    }

    @Override
    public Intent createScanIntent() {
        Intent intent = super.createScanIntent();
        if (scanConfig != null) {
            intent.putExtra(EXTRA_SCAN_CONFIG, scanConfig);
        }
        return intent;
    }
}
