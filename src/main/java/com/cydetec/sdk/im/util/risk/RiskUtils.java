/*
 * Loads the appriskenv native library once, when the class initialises; a load failure is logged,
 * not rethrown.
 */
package com.cydetec.sdk.im.util.risk;

import com.cydetec.common.log.Logg;

public class RiskUtils {

    static {
        try {
            System.loadLibrary("appriskenv");
        } catch (Throwable e) {
            Logg.e("RiskUtils", "load appriskenv dynamic library failed = ", e);
        }
    }

}
