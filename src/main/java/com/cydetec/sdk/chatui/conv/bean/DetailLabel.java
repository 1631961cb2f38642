package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * A titled block of label cells, two per row or one per row.
 */
public class DetailLabel {

    public String title;
    public List<Cell> double_cells;
    public List<Cell> single_cells;

    public static class Cell {
        public String label;
        public String value;
    }
}
