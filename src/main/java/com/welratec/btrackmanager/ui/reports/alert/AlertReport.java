/*
 * Runs a five-tab alert report (Today, Yesterday, Week, Month, Custom) whose pages are
 * AlertReportFragment instances in a ViewPager. Selecting a page runs sendFragmentCall, which
 * resolves a from/to range for that tab, updates the date header and asks the visible page to load
 * alerts. The load uses the current grouping type and filter ids. Filter choices come from two
 * remote calls into FilterDialogAlert. An overflow popup switches the grouping or opens that
 * dialog, and a DateTimePickDialog supplies the custom range through onApplyClick and
 * onCancelClick. The state these paths share is type, the filter ids, the custom calendars and
 * iLastTabPosition.
 */
package com.welratec.btrackmanager.ui.reports.alert;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.AlertTypeBean;
import com.welratec.btrackmanager.model.FilterItems;
import com.welratec.btrackmanager.model.ReportDateTime;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.dialog.FilterDialogAlert;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.DateTimePickDialog;
import com.welratec.btrackmanager.widget.MyRadioGroup;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class AlertReport extends BaseFragment implements ViewPager.OnPageChangeListener,
        FilterDialogAlert.FilterClickIntegration, DateTimePickDialog.DateTimePickerClickIntegration {

    ViewGroup panelToDate;
    AppCompatTextView tvFromDay;
    AppCompatTextView tvFromDayOfWeek;
    AppCompatTextView tvFromMonth;
    AppCompatTextView tvToDay;
    AppCompatTextView tvToDayOfWeek;
    AppCompatTextView tvToMonth;
    ImageButton btnDate;
    TabLayout tabLayout;
    ViewPager viewPager;
    RadioButton rbAlertObject;
    RadioButton rbAlertType;
    private String[] tabTitle;
    /**
     * Tab to return to when the custom-range picker is cancelled; updated when a preset tab loads
     * and on apply.
     */
    private int iLastTabPosition = 0;
    private PopupWindow pmSorting;
    private DateTimePickDialog dateTimePickDialog;
    /**
     * Both custom calendars stay null until the picker is first opened; after that they hold the
     * last default or applied range.
     */
    private Calendar calFromCustom;
    private Calendar calToCustom;
    /**
     * True groups alerts by type, false by object; passed to every load and to the page adapter.
     */
    private boolean type;
    private FilterDialogAlert filterDialog;
    /**
     * Both filter id strings stay null until a filter is applied and are passed to the load as
     * they are.
     */
    private String sVehicleIds;
    private String sTypeIds;
    /**
     * False until the first successful load, which is tagged "Open"/"From Tree"; every later load
     * is tagged "Filter" with an empty second label.
     */
    private boolean isTabSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_report, container, false);
        ButterKnife.bind(this, view);

        type = true;

        setTitle(getMyContext().getString(R.string.alerts));
        setToolbarVisibility(true);

        // Position matters elsewhere: index 4 is the custom range, and indexes 0 and 1 hide the
        // to-date panel. The array length also sets the pager's page count.
        String[] tabTitle = new String[5];
        tabTitle[0] = getMyContext().getString(R.string.today);
        tabTitle[1] = getMyContext().getString(R.string.tab_yesterday);
        tabTitle[2] = getMyContext().getString(R.string.tab_week);
        tabTitle[3] = getMyContext().getString(R.string.tab_month);
        tabTitle[4] = getMyContext().getString(R.string.tab_custom);
        this.tabTitle = tabTitle;

        dateTimePickDialog = new DateTimePickDialog(getMyContext());
        dateTimePickDialog.setClickIntegration(this, 31);
        filterDialog = new FilterDialogAlert(getMyContext());
        filterDialog.setFilterClickIntegration(this);
        // Both requests run in the background and fill the filter dialog whenever they return. An
        // empty list leaves the dialog unchanged, and a non-SUCCESS result or an error shows a
        // server error toast.
        getFilterData();
        getAlertFilterData();

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new AlertPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        setHasOptionsMenu(true);
        pmSorting = sortingPopup();

        // ViewPager does not report its starting page as selected, so the first load is triggered
        // by hand. Posting it waits until the pager has added page 0, which
        // getCurrentLoadedFragment looks up by tag.
        viewPager.post(() -> onPageSelected(0));
        btnDate.setOnClickListener(view1 -> openDateRangePickerDialog());

        return view;
    }

    private void getFilterData() {
        getRemote().getDefaultFilterData("getTrakZeeFilterData", getHelper().getInt(SessionConstant.USERID), "School")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ApiResponse<ArrayList<FilterItems>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ApiResponse<ArrayList<FilterItems>> response) {
                        // The result string is compared without regard to case, so "success" also
                        // counts.
                        if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                            if (response.getData().size() > 0) {
                                filterDialog.addData(response.getData());
                            }
                        } else {
                            serverErrorToast();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        serverErrorToast();
                    }
                });
    }

    private void getAlertFilterData() {
        getRemote().getAlertFilterData("getAlertFilterData", getHelper().getInt(SessionConstant.USERID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ApiResponse<ArrayList<AlertTypeBean>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(ApiResponse<ArrayList<AlertTypeBean>> response) {
                        if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                            if (response.getData().size() > 0) {
                                filterDialog.addAlertTypes(response.getData());
                            }
                        } else {
                            serverErrorToast();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        serverErrorToast();
                    }
                });
    }

    void closeDialog() {

    }

    /**
     * The popup fills the screen and takes focus. A click on panel_filter closes it, and the
     * filter entry closes it before opening the filter dialog.
     */
    private PopupWindow sortingPopup() {
        LayoutInflater inflater = (LayoutInflater) getMyContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lay_filter_alert_report, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(null);

        MyRadioGroup radioGroup = view.findViewById(R.id.rg_sort);
        AppCompatTextView tvFilter = view.findViewById(R.id.tv_filter);
        tvFilter.setOnClickListener(view1 -> {
            // Refers to the field rather than window; both point to the same popup once
            // onCreateView has stored the return value.
            pmSorting.dismiss();
            filterDialog.show();
        });

        view.findViewById(R.id.panel_filter).setOnClickListener(view1 -> window.dismiss());

        // Only the visible page is regrouped at once. Other pages receive the new type on their
        // next getAlertData call, because sendFragmentCall passes it along.
        radioGroup.setOnCheckedChangeListener(checkedId -> {
            switch (checkedId) {
                case R.id.rb_by_object:
                    type = false;
                    break;
                case R.id.rb_by_type:
                    type = true;
                    break;
            }
            getCurrentLoadedFragment().getAdapter().setType(type);
            getCurrentLoadedFragment().collapseExpandedGroups();
            window.dismiss();
        });

        return window;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_more, menu);
    }

    /**
     * Example: choosing Week (2) records 2 as the last tab, takes the range from DateUtility and
     * loads it. Choosing Custom (4) with no range yet opens the picker and returns without
     * loading; onApplyClick then calls back in.
     */
    private void sendFragmentCall() {
        getMyContext().invalidateOptionsMenu();
        Calendar fromDate;
        Calendar toDate;
        // Computed for every tab, but the custom tab ignores it and uses the stored custom
        // calendars.
        ReportDateTime dateTimes = DateUtility.getReportDateFromTabPosition(tabLayout.getSelectedTabPosition());

        setHeaderText();

        if (tabLayout.getSelectedTabPosition() == 4) {
            if (calFromCustom == null && calToCustom == null) {
                openDateRangePickerDialog();
                return;
            } else {
                fromDate = calFromCustom;
                toDate = calToCustom;
            }
        } else {
            // Only preset tabs are recorded, so cancelling the picker always falls back to a
            // non-custom tab unless a custom range was applied.
            iLastTabPosition = tabLayout.getSelectedTabPosition();
            fromDate = dateTimes.getFromCalender();
            toDate = dateTimes.getToCalender();
        }

        // Guards the load so that no request is sent with a missing bound.
        if (fromDate != null && toDate != null) {
            setFromDate(fromDate);
            setToDate(toDate);
            getCurrentLoadedFragment().getAlertData(fromDate, toDate, tabLayout.getSelectedTabPosition(), type, sVehicleIds, sTypeIds, !isTabSelected ? "Open" : "Filter", !isTabSelected ? "From Tree" : "");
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
     * On first use the range defaults to today at 00:00:00 through now. Milliseconds are not
     * reset. Because this fills both fields, a later visit to the custom tab loads this default
     * range even if the picker was cancelled.
     */
    public void openDateRangePickerDialog() {
        if (calFromCustom == null && calToCustom == null) {
            calFromCustom = Calendar.getInstance();
            calToCustom = Calendar.getInstance();
            calFromCustom.set(Calendar.HOUR_OF_DAY, 0);
            calFromCustom.set(Calendar.MINUTE, 0);
            calFromCustom.set(Calendar.SECOND, 0);
        }
        dateTimePickDialog.setDefaultDate(calFromCustom, calToCustom);
        dateTimePickDialog.setShowTab1(false);
        dateTimePickDialog.display();
    }

    private void setFromDate(Calendar time) {
        tvFromDay.setText(DateUtility.getDayOfMonth(time));
        tvFromDayOfWeek.setText(DateUtility.getWeekName(time, getMyContext()));
        tvFromMonth.setText(DateUtility.getMonthNameShort(time, getMyContext())
                .concat(" ").concat(DateUtility.getYear(time)));

    }

    private void setToDate(Calendar time) {
        tvToDay.setText(DateUtility.getDayOfMonth(time));
        tvToDayOfWeek.setText(DateUtility.getWeekName(time, getMyContext()));
        tvToMonth.setText(DateUtility.getMonthNameShort(time, getMyContext())
                .concat(" ").concat(DateUtility.getYear(time)));
    }

    /**
     * A selected position of -1 means no tab is selected, and the header is then left unchanged.
     * The single-day tabs, Today and Yesterday, need only the from-date.
     */
    private void setHeaderText() {
        if (tabLayout.getSelectedTabPosition() != -1) {
            if (tabLayout.getSelectedTabPosition() == 0 || tabLayout.getSelectedTabPosition() == 1) {
                panelToDate.setVisibility(View.GONE);
            } else {
                panelToDate.setVisibility(View.VISIBLE);
            }
            btnDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pagerId>:<position>", so this finds
     * the visible page. It returns null if that page has not been added yet, and callers use the
     * result without checking.
     */
    private AlertReportFragment getCurrentLoadedFragment() {
        return (AlertReportFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.three_dot) {
            View v = getActivity().findViewById(R.id.three_dot);
            // Anchors the sorting popup under the overflow item's view, looked up in the
            // activity's layout.
            pmSorting.showAsDropDown(v);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onApplyClick(Calendar fromDate, Calendar toDate) {
        // The range is kept only if isValidDate accepts it. Otherwise the dialog stays open and
        // nothing reloads.
        if (isValidDate(fromDate, toDate) && dateTimePickDialog != null) {
            this.calFromCustom = fromDate;
            this.calToCustom = toDate;
            iLastTabPosition = tabLayout.getSelectedTabPosition();
            dateTimePickDialog.dismiss();
            // Selecting tab 4 from another tab fires onPageSelected, which loads the range. When
            // tab 4 is already selected, selecting it again would not change the page, so the load
            // is called directly. Either way the last tab ends as 4.
            if (iLastTabPosition != 4) {
                iLastTabPosition = 4;
                tabLayout.getTabAt(4).select();
            } else {
                sendFragmentCall();
            }
        }
    }

    @Override
    public void onCancelClick() {
        if (dateTimePickDialog != null) {
            dateTimePickDialog.dismiss();
        }
        // Example: on Week (2), tapping Custom opens the picker; cancelling reselects tab 2, which
        // fires onPageSelected and reloads Week. The catch logs an exception, for example when
        // getTabAt returns null.
        try {
            tabLayout.getTabAt(iLastTabPosition).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates type from the radio button but does not push it to the page adapter. The new
     * grouping applies from the next load.
     */
    void onClickOk() {
        type = rbAlertType.isChecked();
        getCurrentLoadedFragment().collapseExpandedGroups();
    }

    @Override
    public void onFilterApply(String iUserFilterId, String sVehicleIds, String sTypeIds) {
        // The ids are stored before reloading, so the current tab and every later tab change use
        // this filter.
        this.sVehicleIds = sVehicleIds;
        this.sTypeIds = sTypeIds;
        sendFragmentCall();
    }

    private class AlertPagerAdapter extends FragmentPagerAdapter {

        private AlertPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment with that page's tag exists, so
         * each position gets one fresh instance.
         */
        @Override
        public AlertReportFragment getItem(int position) {
            return new AlertReportFragment();
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }
    }

    private class MySearchChangeListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filters the visible page's adapter on every keystroke. Failures, such as no page
            // being attached yet, are logged, and the method returns true in every case.
            try {
                getCurrentLoadedFragment().getAdapter().getFilter().filter(newText, filterCount -> {

                });
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }
}
