/*
 * Edit text that removes quote, percent, ampersand, angle-bracket and backslash characters from
 * input and limits its length with an InputFilter.LengthFilter. applyFilter installs both filters,
 * character filter first, from every constructor, reading the cap from the MyEditText styleable
 * when attributes are given.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.welratec.btrackmanager.R;

public class PasswordEditText extends AppCompatEditText {
    public PasswordEditText(Context context) {
        super(context);
        // Field initializers, including iMax and filter, have already run here, so applyFilter
        // sees both set.
        applyFilter(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilter(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFilter(context, attrs);
    }

    /**
     * Cap used when built without attributes; with attributes, MyEditText's max_length supplies it,
     * falling back to 50.
     */
    private int iMax = 100;

    private void applyFilter(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray is recycled in finally so it goes back to the pool even if getInt
            // throws.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyEditText, 0, 0);
            try {
                iMax = typedArray.getInt(R.styleable.MyEditText_max_length, 50);
            } finally {
                typedArray.recycle();
            }
        }
        setFilters(new InputFilter[]{
                filter,
                new InputFilter.LengthFilter(iMax)
        });
    }

    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            char[] match = new char[]{'\'', '\"', '%', '&', '<', '>', '\"', '\\'};
            // Scans until the first matching character and only then builds a copy without any of
            // them; input with none returns null, which keeps the original text and spans.
            // Example: pasting x%y yields xy.
            for (int i = start; i < end; i++) {
                if (new String(match).contains(String.valueOf(source.charAt(i)))) {
                    StringBuilder kept = new StringBuilder();
                    for (int j = start; j < end; j++) {
                        if (!new String(match).contains(String.valueOf(source.charAt(j)))) {
                            kept.append(source.charAt(j));
                        }
                    }
                    return kept;
                }
            }
            return null;
        }
    };
}
