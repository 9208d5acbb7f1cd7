/*
 * Frame layout that reads table styling from its XML attributes, falls back to fixed defaults, and
 * then inflates lay_table_view as its child. Divider, cell, header and color settings are read
 * once in the constructor and afterwards only exposed through getters, which convert the float
 * dimensions to ints.
 */
package com.welratec.tablerecycle.tablerecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welratec.tablerecycle.R;

/**
 * TableLayout with three fixed headers and table content
 */
@SuppressWarnings("all")
public class FixTableLayout extends FrameLayout {

    private int dividerHeight; //in Pixel
    private int dividerColor;
    private boolean showBottom;
    /**
     * Cell and header sizes keep the float from getDimension and are truncated by their getters,
     * so 40.7 px is reported as 40.
     */
    private float cellWidth;
    private float cellHeight;
    private float headerCellHeight;
    private int bottomHeaderBackgroundColor;
    private int bottomHeaderTextColor;
    private int cellBackgroundColor;
    private int cellTextColor;
    private int horizontalHeaderBackgroundColor;
    private int horizontalHeaderTextColor;
    private int verticalHeaderBackgroundColor;
    private int verticalHeaderTextColor;

    /**
     * Both shorter constructors delegate to the three-argument one; with null attrs the styled
     * array holds no values, so every default below is used.
     */
    public FixTableLayout(Context context) {
        this(context, null);
    }

    public FixTableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //Loading Local data from Layout Attributes
        try {
            TypedArray mAttributes = context.obtainStyledAttributes(attrs, R.styleable.FixTableLayout);
            // The defaults passed here are raw pixel values, not dp: a 1 px divider and 40 by 120
            // px cells unless the layout sets otherwise.
            dividerHeight = mAttributes.getDimensionPixelOffset(R.styleable.FixTableLayout_divider_height, 1);
            dividerColor = mAttributes.getColor(R.styleable.FixTableLayout_divider_color, Color.GRAY);
            showBottom = mAttributes.getBoolean(R.styleable.FixTableLayout_show_bottom, false);
            cellWidth = mAttributes.getDimension(R.styleable.FixTableLayout_cell_width, 40.0f);
            cellHeight = mAttributes.getDimension(R.styleable.FixTableLayout_cell_height, 120.0f);
            headerCellHeight = mAttributes.getDimension(R.styleable.FixTableLayout_header_cell_height, 35.0f);
            bottomHeaderBackgroundColor = mAttributes.getColor(R.styleable.FixTableLayout_bottom_header_background_color, Color.WHITE);
            bottomHeaderTextColor = mAttributes.getColor(R.styleable.FixTableLayout_bottom_header_text_color, Color.BLACK);
            cellBackgroundColor = mAttributes.getColor(R.styleable.FixTableLayout_cell_background_color, Color.WHITE);
            cellTextColor = mAttributes.getColor(R.styleable.FixTableLayout_cell_text_color, Color.BLACK);
            horizontalHeaderBackgroundColor = mAttributes.getColor(R.styleable.FixTableLayout_horizontal_header_background_color, Color.WHITE);
            horizontalHeaderTextColor = mAttributes.getColor(R.styleable.FixTableLayout_horizontal_header_text_color, Color.BLACK);
            verticalHeaderBackgroundColor = mAttributes.getColor(R.styleable.FixTableLayout_vertical_header_background_color, Color.WHITE);
            verticalHeaderTextColor = mAttributes.getColor(R.styleable.FixTableLayout_vertical_header_text_color, Color.BLACK);
            // If any call above throws, recycle is skipped, and every field not yet read keeps its
            // Java default of 0 or false.
            mAttributes.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even after a failed attribute read; inflating with a null root drops the XML
        // root's layout params, so addView gives the child FrameLayout's default params.
        addView(inflate(context, R.layout.lay_table_view, null));
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    /**
     * The cast truncates toward zero rather than rounding.
     */
    public int getCellWidth() {
        return (int) cellWidth;
    }

    public int getCellHeight() {
        return (int) cellHeight;
    }

    public int getHorizontalHeaderBackgroundColor() {
        return horizontalHeaderBackgroundColor;
    }

    public int getHorizontalHeaderTextColor() {
        return horizontalHeaderTextColor;
    }

    public int getVerticalHeaderBackgroundColor() {
        return verticalHeaderBackgroundColor;
    }

    public int getVerticalHeaderTextColor() {
        return verticalHeaderTextColor;
    }

    public int getBottomHeaderBackgroundColor() {
        return bottomHeaderBackgroundColor;
    }

    public int getBottomHeaderTextColor() {
        return bottomHeaderTextColor;
    }

    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    public int getCellTextColor() {
        return cellTextColor;
    }

    /**
     * The header height is truncated the same way as the cell sizes, starting from a 35 px
     * default.
     */
    public int getHeaderCellHeight() {
        return (int) headerCellHeight;
    }
}
