/*
 * Builds cell and header backgrounds as two-layer LayerDrawables. A full-size rectangle in the
 * border color sits underneath. A fill-color rectangle sits on top, inset by 1 pixel on chosen
 * sides so the border color shows there as a 1-pixel line. The factory methods differ only in
 * which sides get the inset, and each call creates new Drawable objects.
 */
package com.welratec.tablerecycle.tablerecyclerview.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class TableLineBg {

    public static Drawable getLeftHeaderBackground(int borderColor,int fillColor) {
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(borderColor);

        RectShape titleShape = new RectShape();
        ShapeDrawable shapeTitleDrawable = new ShapeDrawable(titleShape);
        shapeTitleDrawable.getPaint().setColor(fillColor);

        // Order matters here: the border shape must be layer 0 so that the fill layer draws over
        // it.
        Drawable[] drawables = {shapeDrawable, shapeTitleDrawable};
        LayerDrawable titleLayerHeader = new LayerDrawable(drawables);
        // Layer 0 covers the whole bounds and shows through only where layer 1 is inset.
        titleLayerHeader.setLayerInset(0, 0, 0, 0, 0);
        // Insets left and right by 1, which gives vertical lines on both sides and none on the top
        // or bottom.
        titleLayerHeader.setLayerInset(1, 1, 0, 1, 0);
        return titleLayerHeader;
    }
    public static Drawable getHeaderBackground(int borderColor,int fillColor) {
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(borderColor);

        RectShape titleShape = new RectShape();
        ShapeDrawable shapeTitleDrawable = new ShapeDrawable(titleShape);
        shapeTitleDrawable.getPaint().setColor(fillColor);

        Drawable[] drawables = {shapeDrawable, shapeTitleDrawable};
        LayerDrawable titleLayerHeader = new LayerDrawable(drawables);
        titleLayerHeader.setLayerInset(0, 0, 0, 0, 0);
        // Insets top and bottom by 1, so horizontal lines frame the header while its sides stay
        // open.
        titleLayerHeader.setLayerInset(1, 0, 1, 0, 1);
        return titleLayerHeader;
    }

    public static Drawable getBottomBackground(int borderColor,int fillColor) {
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(borderColor);

        RectShape titleShape = new RectShape();
        ShapeDrawable shapeTitleDrawable = new ShapeDrawable(titleShape);
        shapeTitleDrawable.getPaint().setColor(fillColor);

        Drawable[] drawables = {shapeDrawable, shapeTitleDrawable};
        LayerDrawable titleLayerHeader = new LayerDrawable(drawables);
        titleLayerHeader.setLayerInset(0, 0, 0, 0, 0);
        // Only the top is inset, which leaves a single line along the upper edge.
        titleLayerHeader.setLayerInset(1, 0, 1, 0, 0);
        return titleLayerHeader;
    }

    public static Drawable getTopLeftCornerBackground(int borderColor,int fillColor) {
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(borderColor);

        RectShape titleShape = new RectShape();
        ShapeDrawable shapeTitleDrawable = new ShapeDrawable(titleShape);
        shapeTitleDrawable.getPaint().setColor(fillColor);

        Drawable[] drawables = {shapeDrawable, shapeTitleDrawable};
        LayerDrawable titleLayerHeader = new LayerDrawable(drawables);
        titleLayerHeader.setLayerInset(0, 0, 0, 0, 0);
        // Insets top, right and bottom, so the border shows on every side except the left.
        titleLayerHeader.setLayerInset(1, 0, 1, 1, 1);
        return titleLayerHeader;
    }
    public static Drawable getBottomLeftCornerBackground(int borderColor,int fillColor) {
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(borderColor);

        RectShape titleShape = new RectShape();
        ShapeDrawable shapeTitleDrawable = new ShapeDrawable(titleShape);
        shapeTitleDrawable.getPaint().setColor(fillColor);

        Drawable[] drawables = {shapeDrawable, shapeTitleDrawable};
        LayerDrawable titleLayerHeader = new LayerDrawable(drawables);
        titleLayerHeader.setLayerInset(0, 0, 0, 0, 0);
        // Insets top and right, which draws lines along the upper and right edges only.
        titleLayerHeader.setLayerInset(1, 0, 1, 1, 0);
        return titleLayerHeader;
    }


    public static Drawable getCellBackground(int borderColor,int fillColor) {
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(borderColor);

        RectShape titleShape = new RectShape();
        ShapeDrawable shapeTitleDrawable = new ShapeDrawable(titleShape);
        shapeTitleDrawable.getPaint().setColor(fillColor);

        // Example: in a cell 100 pixels wide, the fill covers x from 0 to 99 and the border color
        // shows in the last pixel column. Cells placed side by side therefore share a single
        // 1-pixel line between them.
        Drawable[] drawables = {shapeDrawable, shapeTitleDrawable};
        LayerDrawable titleLayerHeader = new LayerDrawable(drawables);
        titleLayerHeader.setLayerInset(0, 0, 0, 0, 0);
        // The right inset leaves a column line; rows are divided by SingleLineItemDecoration.
        titleLayerHeader.setLayerInset(1, 0, 0, 1, 0);
        return titleLayerHeader;
    }
}
