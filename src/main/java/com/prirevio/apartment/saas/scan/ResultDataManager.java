/*
 * Lazily created singleton that stores the latest barcode result and, if a callback is set, passes
 * each new result to it at once.
 */
package com.prirevio.apartment.saas.scan;

import com.journeyapps.barcodescanner.BarcodeResult;

public class ResultDataManager {
    private ResultDataManager(){}

    public BarcodeResult barcodeResult;
    private static ResultDataManager instance;
    public SDResultCallBack callBack;

    public void setBarcodeResult(BarcodeResult result){
        this.barcodeResult = result;
        if(this.callBack != null){
            this.callBack.returnResultCallBackAction(result);
        }
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized ResultDataManager getInstance(){
        if(instance == null){
            instance = new ResultDataManager();
        }
        return instance;
    }
}
