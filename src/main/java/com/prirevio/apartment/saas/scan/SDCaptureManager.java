/*
 * Capture manager that, without calling super, hands each decoded barcode to the ResultDataManager
 * singleton and then finishes the hosting activity.
 */
package com.prirevio.apartment.saas.scan;

import android.app.Activity;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class SDCaptureManager extends CaptureManager {
    private Activity activity;
    public SDCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.activity = activity;
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        ResultDataManager.getInstance().setBarcodeResult(rawResult);
        // finish comes after storing, so any registered callback has already received the result.
        activity.finish();
    }
}
