/*
 * Receiver that ResultDataManager notifies with each barcode result set on it.
 */
package com.prirevio.apartment.saas.scan;

import com.journeyapps.barcodescanner.BarcodeResult;

public interface SDResultCallBack {
    void returnResultCallBackAction(BarcodeResult result);
}
