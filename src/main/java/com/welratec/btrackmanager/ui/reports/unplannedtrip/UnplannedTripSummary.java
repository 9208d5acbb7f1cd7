/*
 * Runs a five-tab unplanned trip report: today, yesterday, week, month and custom tabs share one
 * ViewPager, and every page holds an UnplannedTripSummaryFragment. Selecting a page calls
 * sendFragmentCall. It works out the date range for the selected tab, or takes the stored custom
 * range, then updates the from/to header and asks the page currently shown to load data. The
 * custom tab is driven by a DateRangePickerDialog. Its apply and cancel callbacks write
 * calFromCustom, calToCustom and iLastTabPosition, which sendFragmentCall and onCancelClick read
 * back. A sorting popup opened from the overflow menu changes defaultSorting, re-sorts the current
 * page at once and is passed to later loads.
 */
package com.welratec.btrackmanager.ui.reports.unplannedtrip;

import android.app.Activity;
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

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.ReportDateTime;
import com.welratec.btrackmanager.ui.dialog.DateRangePickerDialog;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.MyRadioGroup;

import java.util.Calendar;

/**
 * Listens to page changes so that every tab switch starts a load, and receives the apply and
 * cancel callbacks of the date range picker.
 */
public class UnplannedTripSummary extends BaseFragment implements ViewPager.OnPageChangeListener,
        DateRangePickerDialog.DateRangePickerClickIntegration {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.panel_from_date)
    ViewGroup panelFromDate;
    @BindView(R.id.panel_to_date)
    ViewGroup panelToDate;
    @BindView(R.id.tv_from_day)
    TextView tvFromDay;
    @BindView(R.id.tv_to_day)
    TextView tvToDay;
    @BindView(R.id.tv_from_day_of_week)
    TextView tvFromDayOfWeek;
    @BindView(R.id.tv_to_day_of_week)
    TextView tvToDayOfWeek;
    @BindView(R.id.tv_from_month)
    TextView tvFromMonth;
    @BindView(R.id.tv_to_month)
    TextView tvToMonth;
    @BindView(R.id.btn_date)
    ImageButton btnDate;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * The array order fixes the tab indices 0 to 4. Index 4 is the custom tab and is compared
     * literally elsewhere; indices 0 and 1 hide the to-date panel.
     */
    private String[] tabTitle;
    private Unbinder unbinder;
    /**
     * Holds the tab whose range was last resolved. Cancelling the picker returns to this tab, and
     * the value is sent to the child as the tab index for the detail screen.
     */
    private int iLastTabPosition = 0;
    /**
     * While this is false, the request goes out with status "Open" and source "From Tree". After
     * the first dispatch it uses "Filter" and an empty source.
     */
    private boolean isTabSelected;//Tracks whether the first load already happened

    @BindString(R.string.tab_today)
    String TODAY;
    @BindString(R.string.tab_yesterday)
    String YESTERDAY;
    @BindString(R.string.tab_week)
    String WEEK;
    @BindString(R.string.tab_month)
    String MONTH;
    @BindString(R.string.tab_custom)
    String CUSTOM;
    private PopupWindow pmSorting;
    /**
     * Both stay null until the first successful apply in onApplyClick, which always sets them
     * together.
     */
    private Calendar calFromCustom;
    private Calendar calToCustom;
    private DateRangePickerDialog dateRangePickerDialog;
    /**
     * Starts as "Z_to_A" to match rb_a2z, which sortingPopup toggles on by default.
     */
    private String defaultSorting = "Z_to_A";

    public UnplannedTripSummary() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unplanned_trip, container, false);
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        setTitle(getMyContext().getString(R.string.unplan_summary));
        setHasOptionsMenu(true);
        // Must run after ButterKnife.bind, because init reads the bound views and the @BindString
        // tab titles.
        init();
        setToolbarVisibility(true);
        return view;
    }

    private void init() {
        // Built here rather than at the field, because the title strings are only filled in by the
        // bind call in onCreateView.
        tabTitle = new String[]{TODAY, YESTERDAY, WEEK, MONTH, CUSTOM};
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Deferred until the pager has attached its pages, so getCurrentLoadedFragment can find
        // the child by tag. At position 0 the tab is already selected and selecting it would not
        // fire onPageSelected, so the load is started directly. For any other stored position,
        // selecting the tab fires the listener.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (iLastTabPosition == 0)
                    /*default tab selected first time need to set selected tab to trigger update method to set date*/
                    onPageSelected(iLastTabPosition);
                else
                    tabLayout.getTabAt(iLastTabPosition).select();
            }
        });

        // The popup is built once per view creation and reused each time the overflow item is
        // tapped.
        pmSorting = sortingPopup();


        dateRangePickerDialog = new DateRangePickerDialog(getActivity(), R.style.FullScreenDialog);
        dateRangePickerDialog.setClickIntegration(this, 31); //31 days range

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
        // Clears the bound view fields so the destroyed view hierarchy is not referenced.
        unbinder.unbind();
    }

    private UnplannedTripSummaryFragment getCurrentLoadedFragment() {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // looks up the fragment of the current item. The lookup is null if that page has not been
        // added yet.
        return (UnplannedTripSummaryFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
    }

    private void sendFragmentCall() {
        /*start and end date set according to tab index*/
        ReportDateTime reportDate = DateUtility.getReportDateFromTabPosition(tabLayout.getSelectedTabPosition());

        /*set header text*/
        setHeaderText();
        Calendar fromCalender = null;
        Calendar toCalender = null;

        // Index 4 is the custom tab.
        if (tabLayout.getSelectedTabPosition() == 4) {
            // With no stored range nothing is loaded and iLastTabPosition is left unchanged. The
            // picker is opened, and its apply or cancel callback continues the flow.
            if(calFromCustom == null && calToCustom == null) {
                /*custom tab and no date selected yet, clear the selection*/
                dateRangePickerDialog.removeSelectedDate();
                /*show calender again*/
                openDateRangePickerDialog();
            } else {
                /*custom date selected from date range picker dialogue*/
                fromCalender = calFromCustom;
                toCalender = calToCustom;
                iLastTabPosition = tabLayout.getSelectedTabPosition();
            }
        } else {
            // Fixed tabs, and the custom tab once a range is stored, are recorded here. So
            // cancelling the picker from an empty custom tab returns to the previous tab.
            iLastTabPosition = tabLayout.getSelectedTabPosition();
            fromCalender = reportDate.getFromCalender();
            toCalender = reportDate.getToCalender();
        }

        // Both stay null only on a custom tab with no stored range, so no request is sent in that
        // case.
        if (fromCalender != null && toCalender != null) {
            setFromDate(fromCalender);
            setToDate(toCalender);
            // The child receives the calendars along with the tab index and sort order. It copies
            // the calendars and formats them itself for the request.
            getCurrentLoadedFragment().getUnplannedTripSummaryData(fromCalender, toCalender, reportDate.getFromDate(),
                    reportDate.getToDate(), iLastTabPosition, defaultSorting, !isTabSelected ? "Open" : "Filter",
                    !isTabSelected ? "From Tree" : "");  /*for unplanned trip summary fragment*/
            // Set only after a request has been dispatched, so an empty custom tab does not use up
            // the "Open"/"From Tree" first load.
            isTabSelected = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        sendFragmentCall();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds a full-screen, focusable popup. Tapping panel_sorting outside the options dismisses
     * it.
     */
    private PopupWindow sortingPopup() {
        LayoutInflater inflater = (LayoutInflater) getMyContext()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lay_menu_report, null);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setBackgroundDrawable(null);
        /*views of popup*/
        MyRadioGroup rgSort = popupView.findViewById(R.id.rg_sort);
        RadioButton rbA2Z = popupView.findViewById(R.id.rb_a2z);
        RadioButton rbZ2A = popupView.findViewById(R.id.rb_z2a);
        TextView tvTitle = popupView.findViewById(R.id.tv_sorting_title);
        View panelSorting = popupView.findViewById(R.id.panel_sorting);
        panelSorting.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        tvTitle.setText(R.string.total_trips);
        rbA2Z.setText(getMyContext().getString(R.string.max_to_min));
        rbZ2A.setText(getMyContext().getString(R.string.min_to_max));

        // Toggled before the listener is attached, so the default choice does not fire a re-sort.
        rbA2Z.toggle();//Default selection

        // rb_a2z maps to "Z_to_A" and rb_z2a to "A to Z". The choice re-sorts the rows already
        // shown on the current page and is stored for later loads.
        rgSort.setOnCheckedChangeListener(checkedId -> {
            switch (checkedId) {
                case R.id.rb_a2z:
                    defaultSorting = "Z_to_A";
                    break;
                case R.id.rb_z2a:
                    defaultSorting = "A to Z";
                    break;
            }
            getCurrentLoadedFragment().getAdapter().sortBy(defaultSorting);
            popupWindow.dismiss();
        });

        return popupWindow;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Anchors the popup under the overflow item's view, looked up in the host activity.
        if (item.getItemId() == R.id.three_dot) {
            View view = getActivity().findViewById(R.id.three_dot);
            pmSorting.showAsDropDown(view);
        }
        return super.onOptionsItemSelected(item);
    }

    /*header*/
    private void setFromDate(Calendar calendar) {
        // Fills the from panel with the day of month, the weekday name, and the short month name
        // and year joined by a space.
        tvFromDay.setText(DateUtility.getDayOfMonth(calendar));
        tvFromDayOfWeek.setText(DateUtility.getWeekName(calendar, getMyContext()));
        tvFromMonth.setText(DateUtility.getMonthNameShort(calendar, getMyContext()).concat(" ")
                .concat(DateUtility.getYear(calendar)));
    }

    private void setToDate(Calendar calendar) {
        // Uses the same format for the to panel, which setHeaderText hides on the today and
        // yesterday tabs.
        tvToDay.setText(DateUtility.getDayOfMonth(calendar));
        tvToDayOfWeek.setText(DateUtility.getWeekName(calendar, getMyContext()));
        tvToMonth.setText(DateUtility.getMonthNameShort(calendar, getMyContext()).concat(" ")
                .concat(DateUtility.getYear(calendar)));
    }

    /**
     * On a valid range, stores it and closes the picker. If another tab is showing, selecting tab
     * 4 fires onPageSelected, which loads the stored range. Example: on the week tab (2), apply
     * sets iLastTabPosition to 4 and selects the custom tab. If tab 4 is already selected,
     * selecting it would fire nothing, so sendFragmentCall is called directly.
     */
    @Override
    public void onApplyClick(Calendar calFrom, Calendar calTo) {
        if (isValidDate(calFrom,calTo)) { /*validate from and to*/
            if (dateRangePickerDialog != null) {
                this.calFromCustom = calFrom;
                this.calToCustom = calTo;
                /*if not custom tab selected then reload*/
                iLastTabPosition = tabLayout.getSelectedTabPosition();
                dateRangePickerDialog.dismiss();

                if (iLastTabPosition != 4) {
                    iLastTabPosition = 4;
                    tabLayout.getTabAt(iLastTabPosition).select();
                } else {
                    sendFragmentCall();
                }
            }

        }

    }

    /**
     * Returns to iLastTabPosition. When the picker was opened from an empty custom tab, that is
     * the previous fixed tab, because sendFragmentCall did not record 4.
     */
    @Override
    public void onCancelClick() {
        if (dateRangePickerDialog != null) {
            dateRangePickerDialog.dismiss();
        }
        try {
            /*go back to the last selected tab*/
            tabLayout.getTabAt(iLastTabPosition).select();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pre-fills the picker with the last applied custom range, or with today as both ends when no
     * range has been applied yet.
     */
    public void openDateRangePickerDialog() {
        /*check from and to calendar*/
        if (calFromCustom == null && calToCustom == null) {
            /*default behaviour*/
            dateRangePickerDialog.setFromToCal(Calendar.getInstance(), Calendar.getInstance());
        } else {
            /*last selected custom date*/
            dateRangePickerDialog.setFromToCal(calFromCustom, calToCustom);
        }

        if (dateRangePickerDialog != null) {
            dateRangePickerDialog.show();
        }
    }

    /**
     * The to-date panel is hidden for tabs 0 and 1, which cover a single day, and shown for tabs 2
     * to 4.
     */
    private void setHeaderText() {
        btnDate.setVisibility(View.GONE);
        if (tabLayout.getSelectedTabPosition() == 0 || tabLayout.getSelectedTabPosition() == 1) {
            /*for today and yesterday no need to show to calender*/
            panelToDate.setVisibility(View.GONE);
        } else {
            /*for week, month and custom show to calender*/
            panelToDate.setVisibility(View.VISIBLE);
        }

        /*show date range button for custom date*/
        btnDate.setVisibility(View.VISIBLE);
    }

    /**
     * Supplies one page per title and returns null from saveState, so the adapter saves no page
     * state of its own.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public UnplannedTripSummaryFragment getItem(int position) {
            // Every position gets an identical new fragment. Pages differ only in the range later
            // passed to them by sendFragmentCall.
            return UnplannedTripSummaryFragment.newInstance();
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

}
