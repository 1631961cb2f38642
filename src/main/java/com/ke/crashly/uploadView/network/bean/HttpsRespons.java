/*
 * Describes the response to the record-id request. Besides msg and code, it has an optional data
 * object holding the record id, a time window and a list of Period entries. No setters exist, so
 * the fields are filled only by whatever deserializes the response. A field that is missing from
 * the payload stays null.
 */
package com.ke.crashly.uploadView.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpsRespons implements Serializable {
    private String msg;
    private Number code;
    LJLOG data;


    public String getMsg() {
        return msg;
    }

    public Number getCode() {
        return code;
    }

    public LJLOG getData() {
        return data;
    }

    /**
     * Only recordId is read by LjLogApi, and only after checking that data itself is non-null.
     */
    public static class LJLOG {

        Number infoType;
        Number startTime;
        Number endTime;
        Number expireTime;
        /**
         * Null when the response has no realPeriod entry; each element holds one start and end
         * pair.
         */
        ArrayList<Period> realPeriod;
        String recordId;

        public String getRecordId() {
            return recordId;
        }

        public Number getInfoType() {
            return infoType;
        }

        public Number getStartTime() {
            return startTime;
        }

        public Number getEndTime() {
            return endTime;
        }

        public Number getExpireTime() {
            return expireTime;
        }

        public ArrayList<Period> getRealPeriod() {
            return realPeriod;
        }
    }


    public static class Period {
        Number startTime;
        Number endTime;

        public Number getStartTime() {
            return startTime;
        }

        public Number getEndTime() {
            return endTime;
        }
    }


}
