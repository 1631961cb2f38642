package com.prirevio.apartment.saas.scan;

import java.io.Serializable;

/**
 * How the scan screen looks and answers; travels to {@link SDScanActivity} as an intent extra.
 */
public class ScanConfig implements Serializable {
    /** Answer through {@link ResultDataManager}'s callback. */
    public static final int RETURN_CALLBACK = 1;

    private String maskColor;
    private double maskRatio;
    private int returnStyle;
    private String titleColor;
    private String title;
    private String hintString;

    public String getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(String maskColor) {
        this.maskColor = maskColor;
    }

    /** The share of the view's width that the scan frame takes. */
    public double getMaskRatio() {
        return maskRatio;
    }

    public void setMaskRatio(double maskRatio) {
        this.maskRatio = maskRatio;
    }

    public int getReturnStyle() {
        return returnStyle;
    }

    public void setReturnStyle(int returnStyle) {
        this.returnStyle = returnStyle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHintString() {
        return hintString;
    }

    public void setHintString(String hintString) {
        this.hintString = hintString;
    }
}
