// Stand-in for boommenu (com.nightonke.boommenu), written from the app's calls.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

/** A full-width button with a text, built from its Builder each time the menu shows. */
public class HamButton extends BoomButton {

    /**
     * Only a text is shown, whereas the library's HamButton also shows an image and a sub-text,
     * which this stub has no builder settings for and never draws.
     */
    private HamButton(Context context, Builder b) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(b.normalText);
        text.setGravity(b.textGravity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        int pad = (int) (12 * density);
        text.setPadding(2 * pad, pad, 2 * pad, pad);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (64 * density)));

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(b.shadowCornerRadius * density);
        shape.setColor(b.normalColorRes != 0 ? ContextCompat.getColor(context, b.normalColorRes) : Color.DKGRAY);
        setBackground(new RippleDrawable(ColorStateList.valueOf(b.highlightedColor), shape, null));
        if (b.shadowEffect) {
            setElevation(b.shadowRadius * density);
        }
        setClickable(true);
    }

    public static class Builder {

        private String normalText = "";
        private boolean shadowEffect = true;
        private int shadowCornerRadius;
        private int shadowRadius;
        private int textGravity = android.view.Gravity.CENTER;
        private int shadowColor = Color.DKGRAY;
        private int pieceColorRes;
        private int normalColorRes;
        private int highlightedColor = Color.GRAY;

        public Builder normalText(String text) {
            normalText = text;
            return this;
        }

        public Builder shadowEffect(boolean enabled) {
            shadowEffect = enabled;
            return this;
        }

        public Builder shadowCornerRadius(int radiusDp) {
            shadowCornerRadius = radiusDp;
            return this;
        }

        public Builder shadowRadius(int radiusDp) {
            shadowRadius = radiusDp;
            return this;
        }

        public Builder textGravity(int gravity) {
            textGravity = gravity;
            return this;
        }

        /** Kept; the shadow is the platform elevation shadow. */
        public Builder shadowColor(int color) {
            shadowColor = color;
            return this;
        }

        public Builder pieceColorRes(int colorRes) {
            pieceColorRes = colorRes;
            return this;
        }

        public Builder normalColorRes(int colorRes) {
            normalColorRes = colorRes;
            return this;
        }

        public Builder highlightedColor(int color) {
            highlightedColor = color;
            return this;
        }

        /** Colour of this builder's piece on the BoomMenuButton. */
        public int getPieceColor(Context context) {
            return pieceColorRes != 0 ? ContextCompat.getColor(context, pieceColorRes) : Color.WHITE;
        }

        public HamButton build(Context context) {
            return new HamButton(context, this);
        }
    }
}
