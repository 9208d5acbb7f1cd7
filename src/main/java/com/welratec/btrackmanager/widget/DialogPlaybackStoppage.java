/*
 * Shows the stoppage lengths as a scrollable radio list built in code, with the entry equal to
 * currentMinutes checked. A check change maps the button id back to minutes, reports it through
 * stoppageIntegration and dismisses, so choosing a length also closes the dialog.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import com.welratec.btrackmanager.R;

/**
 * Playback stoppage filter: a list of minimum stoppage lengths (">= N min"); tapping one reports
 * its minutes to OnStoppageCheckIntegration and closes the dialog.
 */
public class DialogPlaybackStoppage extends AppCompatDialog implements RadioGroup.OnCheckedChangeListener {

    /** Minimum stoppage lengths offered, in minutes; the radio button ids are these values + 1. */
    private static final int[] MINUTES = {0, 2, 5, 10, 15, 20, 30, 45, 60, 90, 120};

    private OnStoppageCheckIntegration stoppageIntegration;
    /**
     * Preselects the matching entry; a value not in MINUTES, such as 3, leaves nothing checked.
     */
    private int currentMinutes;

    public DialogPlaybackStoppage(@NonNull Context context, int currentMinutes) {
        super(context);
        this.currentMinutes = currentMinutes;
    }

    public void setStoppageIntegration(OnStoppageCheckIntegration stoppageIntegration) {
        this.stoppageIntegration = stoppageIntegration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat needs the window feature requested before super.onCreate sets up its content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        for (int minutes : MINUTES) {
            AppCompatRadioButton rbMinutes = (AppCompatRadioButton) LayoutInflater.from(getContext())
                    .inflate(R.layout.template_radiobutton, radioGroup, false);
            // The id carries the minutes: 0 min gets id 1 and 45 min gets id 46.
            rbMinutes.setId(minutes + 1);
            rbMinutes.setText(">= " + minutes + " min");
            rbMinutes.setPadding(20, 20, 20, 20);
            rbMinutes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            rbMinutes.setChecked(minutes == currentMinutes);
            radioGroup.addView(rbMinutes);
        }
        // Attached after the preset check, so opening the dialog does not report and dismiss at
        // once. Tapping the entry that is already checked raises no change, so only a different
        // choice reports.
        radioGroup.setOnCheckedChangeListener(this);

        NestedScrollView scrollView = new NestedScrollView(getContext());
        scrollView.addView(radioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 means the group was cleared rather than a length chosen, so nothing is reported.
        if (checkedId == -1) {
            return;
        }
        // Reverses the id mapping: id 46 gives 45 minutes.
        currentMinutes = checkedId - 1;
        if (stoppageIntegration != null) {
            stoppageIntegration.onStoppageSelect(currentMinutes);
        }
        dismiss();
    }

    public interface OnStoppageCheckIntegration {
        void onStoppageSelect(int checkValue);
    }
}
