/*
 * Lists unplanned-trip totals per vehicle for a date range, by default from midnight today to now,
 * in a searchable and sortable table inside a fragment. init sets the range start and the adapter,
 * then triggers getUnplannedTripSummaryData, which clears the table, requests the rows, sorts them
 * by duration and adds them. The date filter button, onActivityResult and the header text share
 * calFrom, calTo and selectionPosition, and a row tap passes all three plus the vehicle to
 * UnplannedTripDetail. The first request sends action "Open" and subaction "From Tree". subaction
 * is emptied after the first success, and action switches to "Filter" after a date pick.
 */
package com.welratec.btrackmanager.ui.masterReport.unplannedtrip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.UnplannedTripSummaryItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.masterReportAdapter.MasterUnplannedTripSummaryReportAdapter;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.ReportDateDialogFilter;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;
import com.welratec.tablerecycle.tablerecyclerview.inter.TableClickIntegration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class UnplannedTripSummary extends BaseFragment implements TableClickIntegration {
    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;
    @BindView(R.id.tvDateFilterTitle)
    AppCompatTextView tvDateFilterTitle;

    private MasterUnplannedTripSummaryReportAdapter adapter;

    /**
     * Both start at the moment the fragment is created; init then moves calFrom back to the start
     * of that day.
     */
    private Calendar calFrom = Calendar.getInstance();
    private Calendar calTo = Calendar.getInstance();

    private Unbinder unbinder;
    /**
     * Holds every request's subscription so that onDestroyView can cancel all of them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in onCreateOptionsMenu and used by the query listener and the close button.
     */
    private SearchView searchView;
    /**
     * Starts at 1, the same position onActivityResult falls back to, so the first header shows
     * entry 1 of date_range_array.
     */
    private int selectionPosition = 1;
    private String action = "Open";
    /**
     * Sent only until the first successful response, which empties it.
     */
    private String subaction = "From Tree";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unplanned_trip_master_report, container, false);
        // Binding against the inflated root must come before init, which reads fixTableLayout and
        // tvDateFilterTitle.
        unbinder = ButterKnife.bind(this, view);

        setHasOptionsMenu(true);
        setTitle(getMyContext().getString(R.string.unplan_summary));

        setHasOptionsMenu(true);

        init();
        setToolbarVisibility(true);
        return view;
    }

    private void init() {
        // Milliseconds are left as they were, but getUnplannedTripSummaryData rounds calFrom to
        // the start of its day when sending.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);
        setHeaderText();

        adapter = new MasterUnplannedTripSummaryReportAdapter(fixTableLayout,
                UnplannedTripSummaryItem.getTitleItems(getMyContext()),
                new ArrayList<>(), getString(R.string.vehicle_number));

        adapter.setClickIntegration(this);

        // The adapter's filter matches search text against each item's vehicle number.
        adapter.setFilterConsumer(UnplannedTripSummaryItem::getVehicleNumber);

        // Loads immediately when connected; otherwise the settings dialog opens and the table
        // stays empty until a date pick reloads.
        if (isInternetAvailable())
            getUnplannedTripSummaryData();
        else
            openSettingDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reports, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.search));
        searchView.setOnQueryTextListener(new MySearchChangeListener());

        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.WHITE);
        textView.setHintTextColor(Color.WHITE);

        // The close button clears the text field and the query without submitting, then collapses
        // the search view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(view -> {
                EditText et = searchView.findViewById(R.id.search_src_text);
                et.setText("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes in-flight requests but leaves the container usable, so a recreated view
        // can add new ones.
        disposables.clear();
        unbinder.unbind();
    }

    @OnClick(R.id.btnDateFilter)
    public void onViewClicked() {
        Intent intent = new Intent(getContext(), ReportDateDialogFilter.class)
                .putExtra("fromDate", calFrom.getTime().getTime())
                .putExtra("toDate", calTo.getTime().getTime())
                .putExtra(Constants.DATE_POSITION, selectionPosition);

        startActivityForResult(intent, Constants.REQUEST_DATE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_DATE_PICKER && resultCode == Activity.RESULT_OK) {
            // Missing extras fall back to now and to position 1.
            calFrom.setTimeInMillis(data.getLongExtra("fromDate", Calendar.getInstance().getTimeInMillis()));
            calTo.setTimeInMillis(data.getLongExtra("toDate", Calendar.getInstance().getTimeInMillis()));
            selectionPosition = data.getIntExtra(Constants.DATE_POSITION, 1);

            setHeaderText();

            // From here on requests send "Filter" as the action.
            action = "Filter";
            if (isInternetAvailable())
                getUnplannedTripSummaryData();
            else openSettingDialog();
        }
    }

    /**
     * Follows the same header rules as the detail screen. The custom position shows the bracketed
     * range at 12sp, any other position shows its preset name at 14sp, and every position must
     * index date_range_array.
     */
    private void setHeaderText() {
        boolean isCustomDate;
        if (selectionPosition == Constants.CUSTOM_DATE_FILTER) {
            isCustomDate = true;
        } else
            isCustomDate = false;

        String headerDate = "[".concat(DateUtility.getFormatDate("dd-MM-yyyy ", calFrom.getTimeInMillis()))
                .concat(" - ")
                .concat(DateUtility.getFormatDate("dd-MM-yyyy ", calTo.getTimeInMillis()))
                .concat("]");

        String[] headerArray = getResources().getStringArray(R.array.date_range_array);
        String selectedDate = headerArray[selectionPosition];

        tvDateFilterTitle.setText(isCustomDate ? headerDate : selectedDate);
        tvDateFilterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isCustomDate ? 12 : 14);
    }

    /**
     * The start is sent as the start of calFrom's day, so any time of day on it is dropped; the
     * end is sent exactly as calTo holds it.
     */
    public void getUnplannedTripSummaryData() {
        String fromDate = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(calFrom.getTime()));
        String toDate = DateUtility.getFormatDate(DateUtility.mainFormat, calTo.getTime());

        if (isInternetAvailable()) {
            // Clearing first means a failed reload leaves an empty table.
            if (adapter != null)
                adapter.clear();

            showProgressDialog(true);
            // The user id is sent twice, as a number and as text in the last argument.
            getRemote().getUnplannedTripSummaryData("getUnplannedUsageSummary",

                    getHelper().getInt(SessionConstant.USERID),
                    fromDate,
                    toDate,
                    action,
                    Constants.SCREEN_ID_UNPLANNED_USAGE,
                    "Overview",
                    subaction,
                    String.valueOf(getHelper().getInt(SessionConstant.USERID)))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<UnplannedTripSummaryItem>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Each request's subscription is added so that onDestroyView cancels
                            // them all.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<UnplannedTripSummaryItem>> response) {
                            // The dialog is hidden on any response, before the result is checked.
                            showProgressDialog(false);
                            if (response != null) {
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    // Cleared on the first success, so later requests send an
                                    // empty subaction.
                                    subaction = "";
                                    if (response.getData() != null) {
                                        // The sort below compares o2 to o1 as text ignoring case,
                                        // giving descending order; for equal-length duration
                                        // strings the larger value comes first.
                                        ArrayList<UnplannedTripSummaryItem> arrayList = response.getData();

                                        // sort data by trip duration
                                        Collections.sort(arrayList, (o1, o2) -> o2.getTripDuration().compareToIgnoreCase(o1.getTripDuration()));

                                        adapter.addData(arrayList);
                                    }
                                } else
                                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The table stays empty after a failure, since it was cleared before
                            // the request.
                            showProgressDialog(false);
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else
            openSettingDialog();
    }

    @Override
    public void onTitleClick(int columnPosition, String title, View itemView) {
        // The comparator is chosen by the tapped column; columns beyond 4 compare equal.
        adapter.sort(columnPosition, (item1, item2) -> {
            switch (columnPosition) {
                case 0:
                    // Lowercasing before a case-insensitive compare leaves the order unchanged.
                    return item1.getVehicleNumber().toLowerCase().compareToIgnoreCase(item2.getVehicleNumber().toLowerCase());

                // Integer.parseInt throws NumberFormatException if either value is not a whole
                // number.
                case 1:
                    // Total trips are compared as numbers.
                    return Integer.compare(Integer.parseInt(item1.getTotalTrips()), Integer.parseInt(item2.getTotalTrips()));

                case 2:
                    // Uses the same distance parsing as the detail screen: "12.5 km" with unit
                    // "km" splits on " km" and parses as 12.5.
                    double item1Distance = Double.parseDouble(item1.getTripDistance().split(" ".concat(item1.getTripDistanceUnit()))[0]);
                    double item2Distance = Double.parseDouble(item2.getTripDistance().split(" ".concat(item2.getTripDistanceUnit()))[0]);
                    return Double.compare(item1Distance, item2Distance);

                case 3:
                    // Duration is compared as text.
                    return item1.getTripDuration().compareToIgnoreCase(item2.getTripDuration());

                case 4:
                    // Alert counts are parsed as ints, like total trips.
                    return Integer.compare(Integer.parseInt(item1.getTripAlert()), Integer.parseInt(item2.getTripAlert()));
            }
            return 0;
        });
    }

    @Override
    public void onItemClick(int position, Object item) {
        // The item is read from the adapter by position, so it matches the row as currently shown
        // after sorting or filtering.
        UnplannedTripSummaryItem summaryItem = adapter.getItemAtPosition(position);
        // The extra keys and types match what UnplannedTripDetail reads in onCreate, and the range
        // goes as milliseconds for its getLongExtra calls.
        if (isInternetAvailable())
            startActivity(new Intent(getMyContext(), UnplannedTripDetail.class)
                    .putExtra("calendarSelectionPosition", selectionPosition)
                    .putExtra("vehicleId", summaryItem.getVehicleId())
                    .putExtra("tripId", summaryItem.getTripId())
                    .putExtra("vehicleNo", summaryItem.getVehicleNumber())
                    .putExtra("fromDate", calFrom.getTimeInMillis())
                    .putExtra("toDate", calTo.getTimeInMillis()));
        else openSettingDialog();
    }

    /**
     * Forwards the search text to the adapter's filter on every keystroke and on submit.
     */
    private class MySearchChangeListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String s) {
            adapter.getFilter().filter(s);
            // Submitting also takes focus away from the search field.
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // If filtering fails on a keystroke, the error is printed and ignored so typing can
            // continue.
            try {
                adapter.getFilter().filter(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true reports the change as handled.
            return true;
        }
    }
}
