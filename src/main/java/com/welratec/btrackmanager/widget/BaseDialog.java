/*
 * Modal dialog that hosts a caller-supplied view above a close button and a save button with a
 * caller-supplied label, reporting clicks to a DailogClickListener. onCreate inflates the layout,
 * binds the buttons through the generated view binding and then places the view inside the frame.
 */
package com.welratec.btrackmanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.interfase.DailogClickListener;

public class BaseDialog extends Dialog implements android.view.View.OnClickListener {

    public DailogClickListener dailogClickListener;
    private final View mView;
    private final String text;
    private final boolean isVisible;
    private final Context mContext;
    /**
     * Package-private so the generated BaseDialog_ViewBinding can assign it.
     */
    Button btnClose;
    FrameLayout frameDialog;
    Button btnSave;

    public BaseDialog(Context context, DailogClickListener dailogClickListener, View v, String text, boolean isVisible) {
        super(context);
        this.mView = v;
        this.text = text;
        this.isVisible = isVisible;
        this.mContext = context;
        this.dailogClickListener = dailogClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_dialog);

        // Must follow setContentView, since the binding looks the buttons up in the window's decor
        // view.
        ButterKnife.bind(this);

        // Back presses and outside touches do not dismiss it, so the dialog closes only through
        // the close button or the caller.
        setCancelable(false);

        btnSave.setText(text);
        btnSave.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        frameDialog.addView(mView);

        // isVisible true hides the close button; INVISIBLE keeps its space in the layout.
        if (isVisible) {
            btnClose.setVisibility(View.INVISIBLE);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_close:
                dailogClickListener.onCancelClick();
                dismiss();
                break;
            // Save does not dismiss; the listener decides whether to close the dialog.
            case R.id.btn_save:
                dailogClickListener.onSaveClick();
                break;
        }
    }
}
