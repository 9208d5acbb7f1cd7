/*
 * Shows the view's text followed by a space and a red asterisk. Each constructor lets the
 * superclass apply its text, including any from layout attributes, and then calls updateText,
 * which rebuilds the text as a spannable with a color span over the asterisk alone.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

public class AsteriskTextView extends AppCompatTextView {

    String colored = "*";
    SpannableStringBuilder builder = new SpannableStringBuilder();

    public AsteriskTextView(Context context) {
        super(context);
        updateText();
    }

    public AsteriskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    public AsteriskTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateText();
    }

    public void updateText() {
        try {
            builder.append(getText());
            builder.append(" ");
            // start is read after the space, so for "Name" the text becomes "Name *" and the span
            // covers only index 5 to 6.
            int start = builder.length();
            builder.append(colored);
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
