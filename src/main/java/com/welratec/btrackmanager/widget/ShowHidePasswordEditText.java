/*
 * Extends the password field with a visibility toggle drawn as the end compound drawable. init
 * loads the icon and starts hidden, showPassword switches the input type, icon alpha and cursor
 * together, and onTouchEvent calls it when a touch is released over the icon.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Password field with an eye icon at its end: tapping the icon shows or hides the text. It keeps
 * PasswordEditText's forbidden-character filter and length cap.
 */
public class ShowHidePasswordEditText extends PasswordEditText {

    private boolean isShowingPassword = false;
    private Drawable toggleDrawable;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A missing drawable leaves the field without a toggle; both showPassword and onTouchEvent
        // skip the icon when it is null.
        toggleDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_view);
        showPassword(false);
    }

    private void showPassword(boolean show) {
        isShowingPassword = show;
        // -1 when there is no cursor; the end position is saved so it can be put back after the
        // input type changes.
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (show
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (toggleDrawable != null) {
            // A dimmed icon means the text is hidden.
            toggleDrawable.mutate().setAlpha(show ? 255 : 110);
            // Intrinsic bounds set the icon width that onTouchEvent reads for its hit area.
            setCompoundDrawablesWithIntrinsicBounds(null, null, toggleDrawable, null);
        }
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (toggleDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // With a width of 600, right padding of 16 and a 48-wide icon, releases at x 536 or
            // more toggle the text.
            int iconStart = getWidth() - getPaddingRight() - toggleDrawable.getBounds().width();
            if (event.getX() >= iconStart) {
                showPassword(!isShowingPassword);
                // The release is consumed here, so the field's own handling of that tap does not
                // run.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
