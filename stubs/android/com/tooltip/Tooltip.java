// Stand-in for Tooltip (com.tooltip), written from the app's calls.
package com.tooltip;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A text bubble in a PopupWindow, above (Gravity.TOP) or below its anchor view. */
public class Tooltip {

    private final PopupWindow popup;

    private Tooltip(Builder b) {
        float density = b.anchor.getResources().getDisplayMetrics().density;
        TextView text = new TextView(b.anchor.getContext());
        text.setText(b.text);
        boolean light = Color.red(b.backgroundColor) * 299 + Color.green(b.backgroundColor) * 587
                + Color.blue(b.backgroundColor) * 114 > 128000;
        text.setTextColor(light ? Color.BLACK : Color.WHITE);
        int pad = (int) (8 * density);
        text.setPadding(pad, pad, pad, pad);
        // The bubble is a plain rounded box with no arrow pointing at the anchor, which the
        // library draws.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.backgroundColor);
        bg.setCornerRadius(4 * density);
        text.setBackground(bg);
        text.setMaxWidth(b.anchor.getResources().getDisplayMetrics().widthPixels * 3 / 4);

        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        text.measure(spec, spec);
        int xoff = (b.anchor.getWidth() - text.getMeasuredWidth()) / 2;
        // Gravity.START and Gravity.END, which the library places beside the anchor, also land
        // below it here.
        int yoff = b.gravity == Gravity.TOP ? -(b.anchor.getHeight() + text.getMeasuredHeight()) : 0;
        popup.showAsDropDown(b.anchor, xoff, yoff);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {

        private final View anchor;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private int backgroundColor = Color.DKGRAY;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setText(int resId) {
            this.text = anchor.getResources().getString(resId);
            return this;
        }

        /** Gravity.TOP shows the bubble above the anchor; anything else below it. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Tooltip show() {
            return new Tooltip(this);
        }
    }
}
