/*
 * Builds the over-speed filter dialog in code and fills its list area with an OverSpeedFragment
 * child. onViewCreated adds the child once, and onStart restores the saved tab before it starts
 * listening to tab changes. Each tab change either hides the list (Off) or loads it with MAX_SPEED
 * and speedUnit. The OK and Cancel clicks read the state, write or clear the session entries,
 * report to checkIntegration and dismiss.
 */
package com.welratec.btrackmanager.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.ui.fragments.tracking.OverSpeedFragment;

/**
 * Playback over-speed filter: three tabs (Off, greater than, less than) above an OverSpeedFragment
 * that lists the speed values in the given unit. OK saves the tab and value in the session
 * (SPEED_TAB_POSITION, SPEED_VALUE) and reports them; Cancel reports whether a filter is still
 * saved.
 */
public class DialogPlaybackSpeed extends DialogFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Finds the list fragment again in the child fragment manager, including a list the manager
     * has restored.
     */
    private static final String TAG_SPEED_LIST = "speedList";
    /** Tab positions, as saved under SPEED_TAB_POSITION. */
    private static final int TAB_OFF = 0;
    private static final int TAB_GREATER = 1;
    private static final int TAB_LESS = 2;
    /**
     * Passed with the unit to OverSpeedFragment.updateRadioButtonValue whenever a comparison tab
     * is shown.
     */
    private static final int MAX_SPEED = 200;

    private OnSpeedClickIntegration checkIntegration;
    private String speedUnit = "";
    private TabLayout tabLayout;
    private Button btnOk;
    private Button btnCancel;
    /**
     * Generated for each new view, so the child fragment has a container in this view tree to be
     * added into.
     */
    private int containerId;
    /**
     * Reset for each new view in onViewCreated and set on the first onStart after it, so the saved
     * tab is applied once per view and the tab listener is added once.
     */
    private boolean isListReady = false;

    public DialogPlaybackSpeed() {
    }

    /**
     * Null becomes an empty unit. The unit is read when a comparison tab is shown, so a later call
     * only takes effect at the next tab change.
     */
    public void updateData(@Nullable String speedUnit) {
        this.speedUnit = speedUnit == null ? "" : speedUnit;
    }

    public void setCheckIntegration(OnSpeedClickIntegration checkIntegration) {
        this.checkIntegration = checkIntegration;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before the fragment puts its content into the dialog, which a window feature
        // request needs.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog; it closes through the dismiss in
        // onClick.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        tabLayout = new TabLayout(getContext());
        tabLayout.addTab(tabLayout.newTab().setText(R.string.off));
        tabLayout.addTab(tabLayout.newTab().setText(">"));
        tabLayout.addTab(tabLayout.newTab().setText("<"));
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout frameList = new FrameLayout(getContext());
        containerId = View.generateViewId();
        frameList.setId(containerId);
        // The list area is a fixed 300 dp tall; with a density of 2.0 that is 600 px.
        root.addView(frameList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * density)));

        LinearLayout panelButtons = new LinearLayout(getContext());
        // The buttons sit at the end edge, Cancel first, then OK.
        panelButtons.setGravity(Gravity.END);
        btnCancel = new Button(getContext());
        btnCancel.setText(R.string.cancel);
        btnOk = new Button(getContext());
        btnOk.setText(R.string.ok);
        panelButtons.addView(btnCancel);
        panelButtons.addView(btnOk);
        root.addView(panelButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isListReady = false;
        // A restored child manager already holds the list, and adding another would put two lists
        // in the container.
        if (getChildFragmentManager().findFragmentByTag(TAG_SPEED_LIST) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(containerId, OverSpeedFragment.newInstance(), TAG_SPEED_LIST)
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list's view exists only once the child fragments have been created with the
        // dialog's content, so the saved tab is applied here, once per view.
        if (!isListReady) {
            isListReady = true;
            int savedTab = getSavedTab();
            TabLayout.Tab tab = tabLayout.getTabAt(savedTab);
            if (tab != null) {
                tab.select();
            }
            showSpeedList(savedTab);
            // Added after the saved tab is selected, so that selection does not call showSpeedList
            // a second time.
            tabLayout.addOnTabSelectedListener(this);
        }
    }

    private int getSavedTab() {
        int savedTab = new SessionHelper(requireContext()).getInt(SessionConstant.SPEED_TAB_POSITION, TAB_OFF);
        // Any stored value other than 1 or 2, such as 5 or -1, falls back to Off.
        return savedTab == TAB_GREATER || savedTab == TAB_LESS ? savedTab : TAB_OFF;
    }

    @Nullable
    private OverSpeedFragment getSpeedList() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_SPEED_LIST);
        // Null until the list fragment has created its view, so callers skip the list instead of
        // touching views that do not exist yet.
        return fragment instanceof OverSpeedFragment && fragment.getView() != null ? (OverSpeedFragment) fragment : null;
    }

    /** The Off tab shows the empty panel; the other two list the speed values. */
    private void showSpeedList(int tabPosition) {
        OverSpeedFragment speedList = getSpeedList();
        if (speedList == null) {
            return;
        }
        if (tabPosition == TAB_OFF) {
            speedList.hideViews();
        } else {
            speedList.updateRadioButtonValue(MAX_SPEED, speedUnit);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showSpeedList(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View view) {
        SessionHelper helper = new SessionHelper(requireContext());
        if (view == btnOk) {
            int tabPosition = tabLayout.getSelectedTabPosition();
            OverSpeedFragment speedList = getSpeedList();
            // Without a ready list the value is -1, which the check below treats as Off.
            int value = speedList == null ? -1 : speedList.getSelctedValue();
            // A comparison tab with no value checked counts as Off.
            boolean isSpeedEnable = tabPosition != TAB_OFF && value > 0;
            if (isSpeedEnable) {
                helper.putInt(SessionConstant.SPEED_TAB_POSITION, tabPosition);
                helper.putInt(SessionConstant.SPEED_VALUE, value);
            } else {
                helper.removePlaybackSpeedValues();
            }
            if (checkIntegration != null) {
                // Tab > with value 60 saves tab 1 and 60 and reports (true, true, 60). Tab < with
                // no value calls removePlaybackSpeedValues and reports (false, false, 0).
                // isSpeedGreater follows the tab even when the filter is off, so tab > with no
                // value reports (false, true, 0).
                checkIntegration.onSpeedSelected(isSpeedEnable, tabPosition == TAB_GREATER, isSpeedEnable ? value : 0);
            }
        } else if (view == btnCancel) {
            if (checkIntegration != null) {
                // Cancel writes nothing; it reports whether the session still holds a comparison
                // tab from an earlier OK.
                checkIntegration.onSpeedDialogCancel(getSavedTab() != TAB_OFF);
            }
        }
        // Reached after either branch, so any click routed here closes the dialog.
        dismiss();
    }

    public interface OnSpeedClickIntegration {
        /**
         * checkValue is 0 whenever isSpeedEnable is false.
         */
        void onSpeedSelected(boolean isSpeedEnable, boolean isSpeedGreater, int checkValue);

        void onSpeedDialogCancel(boolean isSpeedEnable);
    }
}
