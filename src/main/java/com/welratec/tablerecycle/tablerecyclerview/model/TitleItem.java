/*
 * Describes one column header: its display name, a width and whether sorting is enabled. Width
 * defaults to WIDTH_NORMAl (120) and sorting defaults to true. The constructor overloads override
 * either value or both, and the setters can change them later. Static accessors expose three of
 * the four width presets; WIDTH_MEDIUM has none.
 */
package com.welratec.tablerecycle.tablerecyclerview.model;

public class TitleItem {

    private String name;
    public static final int WIDTH_NORMAl = 120;
    public static final int WIDTH_LARGE = 200;
    public static final int WIDTH_MEDIUM = 160;
    public static final int WIDTH_SMALL = 70;
    /**
     * This default stays only for the name-only and name-plus-sorting constructors; the others
     * overwrite it.
     */
    private int width = WIDTH_NORMAl;
    /**
     * Because this is true, columns are sortable unless a constructor or setSorting turns sorting
     * off.
     */
    private boolean sorting=true;

    public TitleItem(String name) {
        this.name = name;
    }

    public TitleItem(String name, int width) {
        this.width = width;
        this.name = name;
    }

    public TitleItem(String name, int width, boolean sorting) {
        this.width = width;
        this.name = name;
        this.sorting = sorting;
    }

    public TitleItem(String name, boolean sorting) {
        this.name = name;
        this.sorting = sorting;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static int getWidthLarge() {
        return WIDTH_LARGE;
    }

    public static int getWIDTH_NORMAl() {
        return WIDTH_NORMAl;
    }

    public static int getWidthSmall() {
        return WIDTH_SMALL;
    }

    public boolean isSorting() {
        return sorting;
    }

    public void setSorting(boolean sorting) {
        this.sorting = sorting;
    }
}
