/*
 * SearchView whose inner text field is restyled from every constructor: white text and hint, the
 * app's search hint string, and a custom cursor drawable.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welratec.btrackmanager.R;

import java.lang.reflect.Field;

public class MySearchView extends SearchView {
    public MySearchView(Context context) {
        super(context);
        init();
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // search_src_text is the support SearchView's inner SearchAutoComplete field, which exists
        // once super's constructor has inflated the view's layout.
        SearchAutoComplete searchTextView = findViewById(R.id.search_src_text);
        searchTextView.setTextColor(Color.WHITE);
        searchTextView.setHintTextColor(Color.WHITE);
        searchTextView.setHint(getContext().getResources().getString(R.string.search));
        try {
            // The private TextView field is written by reflection; if the field is missing or
            // cannot be set, the exception is printed and the colours and hint set above still
            // apply.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_cursor); // set the custom cursor drawable through reflection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
