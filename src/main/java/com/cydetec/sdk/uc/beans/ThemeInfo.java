/*
 * Carries theme, button and button-text colours plus an icon URL. The colour getters substitute a
 * fixed default whenever the stored value is null or empty, so callers always receive a colour
 * string.
 */
package com.cydetec.sdk.uc.beans;

import android.text.TextUtils;

public class ThemeInfo {
    /**
     * Fallback colours returned by the getters below; they are never written into the fields by
     * the setters.
     */
    public final static String DEFUALT_THEME_COLOR = "#FFFFFF";
    public static final String DEFUALT_BTN_COLOR = "#3072F6";
    public static final String DEFUALT_BTN_WORD_COLOR = "#FFFFFF";

    private String buttonColor; // 按钮颜色
    private String buttonWordColor; // 按钮文字颜色
    private String theme; //主题颜色
    private String iconUrl;

    /**
     * Has no default, so this may return null.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getButtonColor() {
        // Example: with nothing set, or after setButtonColor(""), this returns "#3072F6"; any
        // non-empty string comes back unchanged and unchecked.
        return TextUtils.isEmpty(buttonColor) ? DEFUALT_BTN_COLOR : buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getButtonWordColor() {
        return TextUtils.isEmpty(buttonWordColor) ? DEFUALT_BTN_WORD_COLOR : buttonWordColor;
    }

    public void setButtonWordColor(String buttonWordColor) {
        this.buttonWordColor = buttonWordColor;
    }

    public String getTheme() {
        return TextUtils.isEmpty(theme) ? DEFUALT_THEME_COLOR : theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
