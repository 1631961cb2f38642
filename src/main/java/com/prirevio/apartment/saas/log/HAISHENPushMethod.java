/*
 * Static-only wrapper around SalvageHelper that turns on push-triggered salvage and then pulls
 * crash data. It also groups the scheme URL and the parameter-key constants used with that salvage
 * link.
 */
package com.prirevio.apartment.saas.log;

import com.ke.crashly.salvage.SalvageHelper;

public class HAISHENPushMethod {

    // 海参闪退回捞
    public class HAISHEN {
        public static final String URL_SALVAGE = "haishen://salvage";

        public static final String PARAM_INFO_TYPE = "infoType";
        public static final String PARAM_START_TIME = "start";
        public static final String PARAM_END_TIME = "end";
        public static final String PARAM_SALVAGE_ID = "statisKey";
    }

    /**
     * Do not call this constructor
     */
    private HAISHENPushMethod() {
        // Throwing here also stops instantiation through reflection, which the private modifier
        // alone would not.
        throw new IllegalStateException("Utility class.");
    }

    /**
     * 捞取闪退信息上传
     */
    public static void salvageLocalLog(){
        // The enable flag is set before pullSalvage is called.
        SalvageHelper.setPushSalvageEnabled(true);
        SalvageHelper.pullSalvage();
    }


}
