/*
 * Autocomplete text field that strips quote, percent, ampersand, angle-bracket and backslash
 * characters from typed or pasted text and caps its content at 50 characters.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

public class PasswordAutoComplete extends AppCompatAutoCompleteTextView {
    public PasswordAutoComplete(Context context) {
        super(context);
        applyFilter();
    }

    public PasswordAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilter();
    }

    public PasswordAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFilter();
    }

    /**
     * Field initializers run after super's constructor but before the rest of the constructor
     * body, so filter is already set when applyFilter runs.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            char[] match = new char[]{'\'', '\"', '%', '&', '<', '>', '\"', '\\'};
            StringBuilder kept = new StringBuilder();
            boolean removed = false;
            for (int i = start; i < end; i++) {
                if (new String(match).contains(String.valueOf(source.charAt(i)))) {
                    removed = true;
                } else {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null keeps the original input, spans included; only when something was
            // dropped is the kept text returned. Example: typing a<b is replaced by ab.
            return removed ? kept : null;
        }
    };

    private void applyFilter() {
        // Filters run in array order, so the 50-character cap counts only characters that survive
        // the character filter.
        setFilters(new InputFilter[]{
                filter,
                new InputFilter.LengthFilter(50)
        });
    }
}
