/*
 * Builds a scrollable list of over-speed choices and shares the checked value through
 * AdvancePlayBack's companion, so the playback screen reads whatever is picked here. onCreateView
 * must run first, because it assigns the views that the other methods use. updateRadioButtonValue
 * fills the list and shows it. hideViews swaps the list for the no-speed panel.
 */
package com.welratec.btrackmanager.ui.fragments.tracking;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.ui.activity.AdvancePlayBack;
import com.welratec.btrackmanager.widget.BaseFragment;

public class OverSpeedFragment extends BaseFragment {

    public static OverSpeedFragment newInstance() {
        return new OverSpeedFragment();
    }

    private RadioGroup radioGroupValue;
    private NestedScrollView scrollView;
    private ViewGroup panelNoSpeed;

    public OverSpeedFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_over_speed, container, false);
        radioGroupValue = view.findViewById(R.id.radio_group_value);
        scrollView = view.findViewById(R.id.scroll_view);
        panelNoSpeed = view.findViewById(R.id.panel_no_speed);

        // Each button's id is its speed value, so the checked id is the speed itself.
        radioGroupValue.setOnCheckedChangeListener((group, checkedId) -> {
            AdvancePlayBack.Companion.setSELECTED_OVER_SPEED(getSelctedValue());
        });
        setRetainInstance(true);
        return view;
    }

    /**
     * Rebuilds 40 buttons and pre-checks one: the shared selection if it is non-zero, otherwise
     * the SPEED_VALUE saved in the session.
     */
    public void updateRadioButtonValue(int max, String unit) {
        // For example, if the shared value is 0 and the session holds 60, the button labelled "60"
        // plus the unit is checked.
        int valFrmSP = AdvancePlayBack.Companion.getSELECTED_OVER_SPEED() == 0 ? (new SessionHelper(mContext)).getInt(SessionConstant.SPEED_VALUE) : AdvancePlayBack.Companion.getSELECTED_OVER_SPEED();
        try {
            panelNoSpeed.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            // Clearing first means repeated calls replace the buttons instead of adding another
            // 40.
            radioGroupValue.removeAllViews();
            // Ids run 5, 10, … 200 in steps of 5, so a saved value outside that range or not a
            // multiple of 5 leaves nothing checked.
            int id = 5;
            for (int start = 1; start <= 40; start++) {
                AppCompatRadioButton rbOverSpeed = (AppCompatRadioButton) getMyContext().getLayoutInflater().inflate(R.layout.template_radiobutton, null);
                rbOverSpeed.setId(id);
                if (id == valFrmSP) {
                    rbOverSpeed.setChecked(true);
                    // Posting delays the scroll until after layout, when bottom minus height gives
                    // the button's real top.
                    scrollView.post(() -> scrollView.scrollTo(0, rbOverSpeed.getBottom() - rbOverSpeed.getHeight()));
                }
                rbOverSpeed.setText(String.valueOf(id).concat(" ").concat(unit));
                id = id + 5;
                rbOverSpeed.setPadding(20, 20, 20, 20);
                rbOverSpeed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                rbOverSpeed.setCompoundDrawablePadding(20);
                radioGroupValue.addView(rbOverSpeed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the speed of the checked button, or -1 when no button is checked.
     */
    public int getSelctedValue() {
        return radioGroupValue.getCheckedRadioButtonId();
    }

    public void hideViews() {
        scrollView.setVisibility(View.INVISIBLE);
        panelNoSpeed.setVisibility(View.VISIBLE);
    }
}
