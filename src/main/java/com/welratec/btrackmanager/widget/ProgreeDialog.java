package com.welratec.btrackmanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Non-cancelable dialog that shows only a spinning progress bar while a request runs; the theme
 * (CustomDialogTheme) gives it no title and a transparent background.
 */
public class ProgreeDialog extends Dialog {

    public ProgreeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
