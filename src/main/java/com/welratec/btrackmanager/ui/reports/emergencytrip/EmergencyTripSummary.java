/*
 * Hosts the emergency trip report: a tab strip over a ViewPager with five date-range tabs, each
 * page an EmergencyTripSummaryFragment. Selecting a tab runs sendFragmentCall, which takes the
 * range for that tab from DateUtility, or the user's stored custom range on the custom tab, fills
 * the from/to header and asks the visible page to load data. A DateRangePickerDialog supplies the
 * custom range and calls back into onApplyClick or onCancelClick. A sorting popup shares
 * defaultSorting with every later load, and iLastTabPosition remembers the last tab that actually
 * loaded data so a cancelled pick can return to it.
 */
package com.welratec.btrackmanager.ui.reports.emergencytrip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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

import io.reactivex.disposables.Disposable;

import java.util.Calendar;

/**
 * Views and the five tab title strings below are filled by the binder during ButterKnife.bind in
 * onCreateView.
 */
public class EmergencyTripSummary extends BaseFragment implements ViewPager.OnPageChangeListener, DateRangePickerDialog.DateRangePickerClickIntegration {

    TabLayout tabLayout;

    ViewPager viewPager;

    ViewGroup panelFromDate;

    ViewGroup panelToDate;

    TextView tvFromDay;

    TextView tvToDay;

    TextView tvFromDayOfWeek;

    TextView tvToDayOfWeek;

    TextView tvFromMonth;

    TextView tvToMonth;

    ImageButton btnDate;

    private ViewPagerAdapter viewPagerAdapter;
    private Disposable disposable;
    /**
     * The value given to the page adapter when sorting and to each fetch; only "A to Z" and
     * "Z_to_A" are ever assigned.
     */
    private String defaultSorting = "A to Z";
    private Unbinder unbinder;
    private PopupWindow pmSorting;
    private DateRangePickerDialog dateRangePickerDialog;
    /**
     * The custom range last accepted in onApplyClick; both stay null until the first apply.
     */
    private Calendar calFromCustom, calToCustom;
    /**
     * Index of the tab whose data was last requested, used to restore the selection after a
     * cancelled custom pick.
     */
    private int iLastTabPosition = 0;
    String TODAY, YESTERDAY, WEEK, MONTH, CUSTOM;
    private String[] tabTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_trip, container, false);
        // bind must come before init, because the binder sets TODAY through CUSTOM and init copies
        // them into tabTitle.
        unbinder = ButterKnife.bind(this , view);
        setTitle(getMyContext().getString(R.string.emergency_trip));
        setHasOptionsMenu(true);
        init();
        setToolbarVisibility(true);
        return view;
    }

    private void init() {

        // The order here fixes the tab positions: 0 and 1 are single-day tabs and 4 is the custom
        // tab that the rest of the class checks for.
        tabTitle = new String[]{TODAY, YESTERDAY, WEEK, MONTH, CUSTOM};
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // Keeps one page on each side of the current one alive in the child fragment manager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(this);
        // Posted so it runs after the tabs and pager are laid out; iLastTabPosition keeps its
        // value if the view is rebuilt on the same fragment instance.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // The pager does not report the initial page 0 as a selection, so the load is
                // triggered by hand; for any other tab, selecting it fires onPageSelected through
                // the pager.
                if (iLastTabPosition == 0) {
                    onPageSelected(iLastTabPosition);
                } else {
                    tabLayout.getTabAt(iLastTabPosition).select();
                }
            }
        });

        pmSorting = sortingPopup();

        dateRangePickerDialog = new DateRangePickerDialog(getActivity(), R.style.FullScreenDialog);
        dateRangePickerDialog.setClickIntegration(EmergencyTripSummary.this, 31);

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
        // The unbind clears every bound view field, so no view may be touched after this point.
        if (disposable != null)
            disposable.dispose();
        unbinder.unbind();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, whether by swipe or tab tap, restarts the load for the new tab.
        sendFragmentCall();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        /**
         * Each position gets a fresh page with no arguments; the date range reaches it later
         * through sendFragmentCall.
         */
        @Override
        public EmergencyTripSummaryFragment getItem(int position) {
            return EmergencyTripSummaryFragment.newInstance();
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Builds the sort menu once; it fills the screen and is focusable, so a tap on the
     * panel_sorting area closes it.
     */
    private PopupWindow sortingPopup() {

        LayoutInflater layoutInflater = (LayoutInflater) getMyContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams")
        View view = layoutInflater.inflate(R.layout.lay_menu_report, null);

        PopupWindow pmSorting = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pmSorting.setBackgroundDrawable(null);

        MyRadioGroup rgSort = view.findViewById(R.id.rg_sort);
        RadioButton rbA2z = view.findViewById(R.id.rb_a2z);
        RadioButton rbZ2a = view.findViewById(R.id.rb_z2a);
        TextView tvSortingTitle = view.findViewById(R.id.tv_sorting_title);

        View viewOutsideSorting = view.findViewById(R.id.panel_sorting);

        viewOutsideSorting.setOnClickListener(v -> pmSorting.dismiss());

        tvSortingTitle.setText(R.string.trip_name);
        // Pre-checks A-to-Z so the radio state matches the initial defaultSorting.
        rbA2z.toggle();
        rgSort.setOnCheckedChangeListener(checkedId -> {

            switch (checkedId) {

                case R.id.rb_a2z:
                    defaultSorting = "A to Z";
                    break;

                case R.id.rb_z2a:
                    defaultSorting = "Z_to_A";
                    break;

            }

            // Re-sorts only the visible page's list; other pages pick up the new order on their
            // next load, since defaultSorting is passed with each fetch.
            getCurrentLoadedFragment().getAdapter().sortBy(defaultSorting);
            pmSorting.dismiss();

        });

        return pmSorting;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.three_dot) {

            // The popup is anchored to the toolbar's overflow item view, looked up in the host
            // activity.
            View menuItemView = getActivity().findViewById(R.id.three_dot);
            pmSorting.showAsDropDown(menuItemView);

        }

        return super.onOptionsItemSelected(item);

    }

    // FragmentPagerAdapter tags its pages with the pager id and the page position
    private EmergencyTripSummaryFragment getCurrentLoadedFragment() {
        // The cast holds because getItem only ever creates EmergencyTripSummaryFragment pages.
        return (EmergencyTripSummaryFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
    }


    private void sendFragmentCall() {
        Calendar calendarFrom = null, calendarTo = null;
        // Reads the position from the tab strip instead of the pager callback argument, so the
        // manual call from init works the same way.
        int position = tabLayout.getSelectedTabPosition();
        ReportDateTime reportDateTime = DateUtility.getReportDateFromTabPosition(position);
        setHeaderText();

        // On the custom tab with no stored range, the picker opens and both calendars stay null,
        // so no load happens and iLastTabPosition still points at the previous tab.
        if (position == 4) {
            if (calFromCustom != null && calToCustom != null) {
                calendarFrom = calFromCustom;
                calendarTo = calToCustom;
                iLastTabPosition = tabLayout.getSelectedTabPosition();
            } else {
                dateRangePickerDialog.removeSelectedDate();
                openDateRangePickerDialog();
            }
        } else {
            // Non-custom tabs always have a range, so they become the tab to fall back to.
            iLastTabPosition = tabLayout.getSelectedTabPosition();
            calendarFrom = reportDateTime.getFromCalender();
            calendarTo = reportDateTime.getToCalender();
        }

        if (calendarFrom != null && calendarTo != null) {
            setFromDate(calendarFrom);
            setToDate(calendarTo);
            // The DateUtility from/to strings are passed for every tab, including custom, and are
            // kept by the page for the detail screen.
            getCurrentLoadedFragment().getEmergencyTripSummaryData(calendarFrom,
                    calendarTo,
                    reportDateTime.getFromDate(),
                    reportDateTime.getToDate(), iLastTabPosition, defaultSorting);
        }
    }

    private void setFromDate(Calendar calendar) {
        tvFromDay.setText(DateUtility.getDayOfMonth(calendar));
        tvFromDayOfWeek.setText(DateUtility.getWeekName(calendar, getMyContext()));
        // The month line is the short month name, a space, then the year.
        tvFromMonth.setText(DateUtility.getMonthNameShort(calendar, getMyContext()).concat(" ").concat(DateUtility.getYear(calendar)));
    }

    private void setToDate(Calendar calendar) {
        tvToDay.setText(DateUtility.getDayOfMonth(calendar));
        tvToDayOfWeek.setText(DateUtility.getWeekName(calendar, getMyContext()));
        tvToMonth.setText(DateUtility.getMonthNameShort(calendar, getMyContext()).concat(" ").concat(DateUtility.getYear(calendar)));
    }

    @Override
    public void onApplyClick(Calendar calendarFrom, Calendar calendarTo) {
        if (isValidDate(calendarFrom, calendarTo) && dateRangePickerDialog != null) {
            calFromCustom = calendarFrom;
            calToCustom = calendarTo;
            iLastTabPosition = tabLayout.getSelectedTabPosition();
            dateRangePickerDialog.dismiss();
            // Example: applying from tab 2 sets the position to 4 and selects that tab, whose page
            // change runs sendFragmentCall; already on tab 4, the page would not change, so the
            // load is started directly.
            if (iLastTabPosition != 4) {
                iLastTabPosition = 4;
                tabLayout.getTabAt(iLastTabPosition).select();
            } else {
                sendFragmentCall();
            }
        }
    }

    @Override
    public void onCancelClick() {
        if (dateRangePickerDialog != null)
            dateRangePickerDialog.dismiss();
        try {
            tabLayout.getTabAt(iLastTabPosition).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void openDateRangePickerDialog() {
        // With no range applied yet, the picker opens with both ends set to now; afterwards it
        // reopens on the last applied range.
        if (calFromCustom == null && calToCustom == null) {
            dateRangePickerDialog.setFromToCal(Calendar.getInstance(), Calendar.getInstance());
        } else {
            dateRangePickerDialog.setFromToCal(calFromCustom, calToCustom);
        }

        if (dateRangePickerDialog != null)
            dateRangePickerDialog.show();
    }

    private void setHeaderText() {
        btnDate.setVisibility(View.GONE);
        // Tabs 0 and 1 cover a single day, so only the from-date panel is shown.
        if (tabLayout.getSelectedTabPosition() == 0 || tabLayout.getSelectedTabPosition() == 1) {
            panelToDate.setVisibility(View.GONE);
        } else {
            panelToDate.setVisibility(View.VISIBLE);
        }
        btnDate.setVisibility(View.VISIBLE);
    }
}
