/*
 * Holds a single id string; toString labels it idStr.
 */
package com.cydetec.sdk.uc.beans;

public class WebInfoResult {
    public String idstr;

    @Override
    public String toString() {
        return "WebInfoResult{" +
                "idStr='" + idstr + '\'' +
                '}';
    }
}
