// Replaces the common browser library's title-bar button description (outside library).
package com.cydetec.common.browser.model;

public class BaseRightButtonBean {
    public String name;
    /** sp */
    public int textSize;
    /** e.g. "#222222" */
    public String textHexColor;
    /** dp */
    public int marginRight;
    public boolean bold;
    /** Run on click. */
    public Runnable action;
}
