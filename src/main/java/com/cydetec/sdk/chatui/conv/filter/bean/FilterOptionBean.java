/*
 * Data holder for one filter option, with selection flag, nested sub-options and category.
 */
package com.cydetec.sdk.chatui.conv.filter.bean;

import java.util.List;

public class FilterOptionBean {
    public String label;
    public String value;
    public boolean isSelected;
    public List<FilterSubOptionBean> sub_options;
    public String category;

}
