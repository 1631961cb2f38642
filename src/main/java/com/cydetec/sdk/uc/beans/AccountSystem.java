/*
 * Holds one account system's name, id, login types and a string map of view-style flags, and reads
 * two of those flags as booleans.
 */
package com.cydetec.sdk.uc.beans;

import java.util.HashMap;
import java.util.List;

public class AccountSystem {

    /**
     * 注意:非空对象都需要明确的默认值否则序列化使用这个对象的操作需做判空处理
     */
    public String name = "";
    public String id;
    public List<LoginType> loginTypeList;

    /**
     * Style flags keyed by string; the map may be null, which both isHide methods treat as every
     * flag being off.
     */
    public HashMap<String, String> viewStyle;

    private static String TRUE_STR = "true";

    public AccountSystem() {
    }

    @Override
    public String toString() {
        return "AccountSystem{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", loginTypeList=" + loginTypeList +
                ", viewStyle=" + viewStyle +
                '}';
    }

    /**
     * True only when viewStyle maps "hide-change-reset" to exactly "true", case-sensitive; a null
     * map, a missing key, a null value or "TRUE" all give false.
     */
    public boolean isHideChangeReset() {
        if (viewStyle != null && viewStyle.containsKey("hide-change-reset")) {
            try {
                return TRUE_STR.equals(viewStyle.get("hide-change-reset"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same rule for "hide-register": only the exact string "true" turns it on.
     */
    public boolean isHideRegister() {

        if (viewStyle != null && viewStyle.containsKey("hide-register")) {
            try {
                return TRUE_STR.equals(viewStyle.get("hide-register"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
