/*
 * Shows an attendance-by-trip report as a pager of five date-range tabs, each holding its own
 * report fragment, and controls which range the visible page loads. Every page change runs
 * sendFragmentCall. For tabs 0–3 it takes the range from DateUtility, and for tab 4 it uses the
 * custom range from the dialog. It then fills the from/to header and asks the current page
 * fragment to fetch data with the current sort key. The date-range dialog reports back through
 * onApplyClick and onCancelClick, and iLastTabPosition records the tab to restore. The sorting
 * popup changes defaultSorting and re-sorts the visible page's data in place.
 */
package com.welratec.btrackmanager.ui.reports.attendancetrip;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.ReportDateTime;
import com.welratec.btrackmanager.ui.dialog.DateRangePickerDialog;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.MyRadioGroup;

import java.util.Calendar;

public class AttendanceTripSummary extends BaseFragment implements ViewPager.OnPageChangeListener, DateRangePickerDialog.DateRangePickerClickIntegration {

    TabLayout tabLayout;
    ViewPager viewPager;
    ImageButton btnDate;
    AppCompatTextView tvFromDay, tvFromDayOfWeek, tvFromMonth, tvToDay, tvToDayOfWeek, tvToMonth;

    private PopupWindow pmSorting;
    /**
     * Current sort key, sent with every data request and passed to the page adapter's sortBy; the
     * popup sets it to either "A to Z" or "Z_to_A".
     */
    private String defaultSorting = "A to Z";
    private ViewPagerAdapter viewPagerAdapter;
    private Unbinder unbinder;
    private String[] tabTitle;
    /**
     * Tab index sent with each request and re-selected when the dialog is cancelled. Starting at 0
     * makes the first load call onPageSelected(0) directly.
     */
    private int iLastTabPosition = 0;
    /**
     * Stays false until the first request is sent. That first request is labelled "Open"/"From
     * Tree", and every later one is "Filter" with an empty sub-action.
     */
    private boolean isTabSelected;
    private DateRangePickerDialog dateRangePickerDialog;
    /**
     * Custom range accepted from the dialog. Both stay null until the first apply, so until then
     * the custom tab opens the picker instead of loading.
     */
    private Calendar calFromCustom, calToCustom;

    String TODAY, YESTERDAY, WEEK, MONTH, CUSTOM;

    ViewGroup panelToDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_attendance_trip, container, false);
        unbinder = ButterKnife.bind(this, root);
        setHasOptionsMenu(true);
        // init dereferences the bound views, so it has to run after ButterKnife.bind.
        init();
        setToolbarVisibility(true);
        return root;
    }

    private void init() {
        setTitle(mContext.getString(R.string.attendence_summary));

        // Position 4 is the custom range; sendFragmentCall, onApplyClick and onCancelClick all
        // treat index 4 that way.
        tabTitle = new String[]{
                TODAY,
                YESTERDAY,
                WEEK,
                MONTH,
                CUSTOM
        };
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(1);
        // Page fragments are later found by tag in getCurrentLoadedFragment, not through an
        // adapter reference.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        // Posting waits until the pager has created its first page. Tab 0 is already current, so
        // selecting it fires no page change and onPageSelected must be called by hand; selecting
        // any other tab triggers the listener itself.
        viewPager.post(() -> {
            if (iLastTabPosition == 0) {
                onPageSelected(iLastTabPosition);
            } else {
                tabLayout.getTabAt(iLastTabPosition).select();
            }
        });

        pmSorting = sortingPopup();
        dateRangePickerDialog = new DateRangePickerDialog(getActivity(), R.style.FullScreenDialog);
        // Registers this fragment to receive the dialog's apply and cancel callbacks.
        dateRangePickerDialog.setClickIntegration(this, 31);

        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerDialog();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The cast holds because ViewPagerAdapter.getItem only creates AttendanceTripSummaryFragment
     * pages.
     */
    private AttendanceTripSummaryFragment getCurrentLoadedFragment() {
        // FragmentPagerAdapter tags each page "android:switcher:<pagerId>:<position>". This lookup
        // relies on that format and on the pager id being R.id.view_pager.
        return (AttendanceTripSummaryFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
    }

    /**
     * Loads the selected tab's range into the visible page. If the custom tab has no stored range,
     * it clears the dialog and opens it, leaving fromCal null so nothing loads until onApplyClick.
     * For example, on tab 2, tapping Custom and then cancelling makes onCancelClick re-select tab
     * 2.
     */
    private void sendFragmentCall() {
        // This preset range is only used when the selected tab is not 4.
        ReportDateTime reportDateTime = DateUtility.getReportDateFromTabPosition(tabLayout.getSelectedTabPosition());
        Calendar fromCal = null, toCal = null;
        setHeaderText();
        if (tabLayout.getSelectedTabPosition() == 4) {
            if (calFromCustom == null && calToCustom == null) {
                dateRangePickerDialog.removeSelectedDate();
                openDateRangePickerDialog();
            } else {
                fromCal = calFromCustom;
                toCal = calToCustom;
            }
        } else {
            // Only preset tabs are recorded here, so cancelling the picker falls back to the last
            // preset tab.
            iLastTabPosition = tabLayout.getSelectedTabPosition();
            fromCal = reportDateTime.getFromCalender();
            toCal = reportDateTime.getToCalender();
        }
        if (fromCal != null && toCal != null) {
            setFromDate(fromCal);
            setToDate(toCal);

            String action = !isTabSelected ? "Open" : "Filter";
            String subAction = isTabSelected ? "" : "From Tree";
            // Passes iLastTabPosition rather than the selected tab. For the custom tab it equals 4
            // only after onApplyClick has set it.
            getCurrentLoadedFragment().getTripAttendanceData(
                    fromCal,
                    toCal,
                    iLastTabPosition,
                    defaultSorting,
                    action,
                    subAction
            );
            isTabSelected = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Any page change, by swipe or tab tap, reloads the report for that tab.
     */
    @Override
    public void onPageSelected(int position) {
        sendFragmentCall();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds a full-screen sorting popup. Tapping the panel_sorting area dismisses it, and
     * choosing an order re-sorts and closes it.
     */
    private PopupWindow sortingPopup() {
        View popup = ((LayoutInflater) getMyContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lay_menu_report, null);
        PopupWindow pw = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.setBackgroundDrawable(null);
        MyRadioGroup rgSort = popup.findViewById(R.id.rg_sort);
        RadioButton rbA2z = popup.findViewById(R.id.rb_a2z);
        RadioButton rbZ2a = popup.findViewById(R.id.rb_z2a);

        TextView tvSortingTitle = popup.findViewById(R.id.tv_sorting_title);

        // Dismisses the popup when the panel_sorting area is tapped.
        popup.findViewById(R.id.panel_sorting).setOnClickListener(view -> pw.dismiss());

        tvSortingTitle.setText(R.string.trip_name);

        //default A-Z
        rbA2z.toggle();

        // Re-sorts the rows already loaded on the current page without a new request; later
        // requests carry the new key.
        rgSort.setOnCheckedChangeListener(checkedId -> {
            switch (checkedId) {
                case R.id.rb_a2z:
                    defaultSorting = "A to Z";
                    break;

                case R.id.rb_z2a:
                    defaultSorting = "Z_to_A";
                    break;
            }
            getCurrentLoadedFragment().getAdapter().sortBy(defaultSorting);
            pw.dismiss();
        });

        return pw;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Anchors the popup under the toolbar item's view, looked up in the activity.
        if (item.getItemId() == R.id.three_dot) {
            View three_dot = getActivity().findViewById(R.id.three_dot);
            pmSorting.showAsDropDown(three_dot);
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Supplies a fresh report fragment for every position, with titles and the page count taken
     * from tabTitle.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public AttendanceTripSummaryFragment getItem(int position) {
            return AttendanceTripSummaryFragment.newInstance();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }
    }

    /**
     * Fills the from-date header with the day of month, the weekday name, and the short month name
     * followed by a space and the year.
     */
    private void setFromDate(Calendar cal) {
        tvFromDay.setText(DateUtility.getDayOfMonth(cal));
        tvFromDayOfWeek.setText(DateUtility.getWeekName(cal, getMyContext()));
        tvFromMonth.setText(DateUtility.getMonthNameShort(cal, getMyContext()).concat(" ").concat(DateUtility.getYear(cal)));
    }

    private void setToDate(Calendar cal) {
        tvToDay.setText(DateUtility.getDayOfMonth(cal));
        tvToDayOfWeek.setText(DateUtility.getWeekName(cal, getMyContext()));
        tvToMonth.setText(DateUtility.getMonthNameShort(cal, getMyContext()).concat(" ").concat(DateUtility.getYear(cal)));
    }

    @Override
    public void onApplyClick(Calendar fromDate, Calendar toDate) {
        if (isValidDate(fromDate, toDate)) {
            if (dateRangePickerDialog != null) {
                calFromCustom = fromDate;
                calToCustom = toDate;
                iLastTabPosition = tabLayout.getSelectedTabPosition();
                dateRangePickerDialog.dismiss();
                if (iLastTabPosition != 4) {
                    iLastTabPosition = 4;
                    tabLayout.getTabAt(4).select();
                } else {
                    sendFragmentCall();
                }
            }
        }
    }

    @Override
    public void onCancelClick() {
        if (dateRangePickerDialog != null) {
            dateRangePickerDialog.dismiss();
        }
        try {
            tabLayout.getTabAt(iLastTabPosition).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the picker with today for both ends when no custom range exists, otherwise with the
     * last applied range.
     */
    public void openDateRangePickerDialog() {
        if (calFromCustom == null && calToCustom == null) {
            dateRangePickerDialog.setFromToCal(Calendar.getInstance(), Calendar.getInstance());
        } else {
            dateRangePickerDialog.setFromToCal(calFromCustom, calToCustom);
        }

        if (dateRangePickerDialog != null) {
            dateRangePickerDialog.show();
        }
    }

    /**
     * Positions 0 and 1 hide the to-date panel; every other tab shows both dates.
     */
    private void setHeaderText() {

        btnDate.setVisibility(View.GONE);
        int selectedTabPosition = tabLayout.getSelectedTabPosition();

        if (selectedTabPosition == 0 || selectedTabPosition == 1) {
            panelToDate.setVisibility(View.GONE);
        } else {
            panelToDate.setVisibility(View.VISIBLE);
        }

        btnDate.setVisibility(View.VISIBLE);
    }

}
