/*
 * Shows a table of trip attendance summaries for a date range and lets the user change the range,
 * search, sort by column and open one trip's details. onCreateView binds the views and calls init,
 * which resets calFrom to midnight, sets the header text, builds the adapter and loads rows
 * through getTripAttendanceData. A range picked in ReportDateDialogFilter comes back through
 * onActivityResult, which replaces calFrom, calTo and selectionPosition and reloads. The fields
 * action and subAction are request state shared across loads, and the latest subscription is kept
 * in disposable so onDestroyView can cancel it.
 */
package com.welratec.btrackmanager.ui.masterReport.attendancetrip;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.AttendanceTripItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.masterReportAdapter.MasterAttendanceTripSummaryReportAdapter;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.ReportDateDialogFilter;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;
import com.welratec.tablerecycle.tablerecyclerview.inter.TableClickIntegration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AttendanceTripSummary extends BaseFragment implements TableClickIntegration {
    FixTableLayout fixTableLayout;
    private Unbinder unbinder;
    private SearchView searchView;
    private MasterAttendanceTripSummaryReportAdapter adapter;
    /**
     * Ends of the report range. Both start at the current time, init moves calFrom to midnight,
     * and a date pick replaces both.
     */
    private Calendar calFrom;
    private Calendar calTo;
    /**
     * Index into R.array.date_range_array for the header text. When it equals
     * Constants.CUSTOM_DATE_FILTER, the explicit dates are shown instead. It starts at 1.
     */
    private int selectionPosition;
    /**
     * Sent with each request: "Open" until the user picks a range, then "Filter" for every later
     * load.
     */
    private String action;
    /**
     * Sent with each request: "From Tree" until the first SUCCESS response, which sets it to an
     * empty string for all later loads.
     */
    private String subAction;
    /**
     * Only the most recent request's subscription is held, because each onSubscribe overwrites it.
     */
    private Disposable disposable;
    AppCompatTextView tvDateFilterTitle;

    public AttendanceTripSummary() {
        calFrom = Calendar.getInstance();
        calTo = Calendar.getInstance();
        selectionPosition = 1;
        action = "Open";
        subAction = "From Tree";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_attendance_trip_master_report, container, false);
        // Binding has to come before init, because init writes tvDateFilterTitle and hands
        // fixTableLayout to the adapter, and both are null until bound.
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        init();
        setToolbarVisibility(true);
        return view;
    }

    private void init() {
        setTitle(mContext.getString(R.string.attendence_summary));
        // Only calFrom is reset, so the first load covers today from 00:00:00 up to now.
        // Milliseconds are not cleared.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);
        setHeaderText();
        // The adapter starts with an empty list. Rows arrive later through addData in the response
        // handler.
        adapter = new MasterAttendanceTripSummaryReportAdapter(fixTableLayout, AttendanceTripItem.getTitleItems(getMyContext()), new ArrayList<>(), getString(R.string.vehicle_number), MainUtility.is24Hour(getContext()));
        adapter.setClickIntegration(this);

        if (isInternetAvailable()) {
            getTripAttendanceData();
        } else {
            openSettingDialog();
        }
        // The trip name and vehicle number getters are handed to the adapter's filter, which
        // MySearchChangeListener drives with the typed query.
        adapter.setFilterConsumer(AttendanceTripItem::getTripName, AttendanceTripItem::getVehicleNo);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reports, menu);
        // The search menu item's action view must be a SearchView, or this cast throws.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.search));
        searchView.setOnQueryTextListener(new MySearchChangeListener());
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHintTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            // Clearing the field and the query passes an empty query to the adapter filter through
            // onQueryTextChange before the search view collapses.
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
        // Disposing stops a pending response from reaching the adapter and the progress dialog
        // after the view is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        // Unbinding sets fixTableLayout and tvDateFilterTitle to null and removes the date
        // button's listener.
        unbinder.unbind();
    }

    private void setHeaderText() {
        // The custom range is shown as its dates
        boolean customRange = (selectionPosition == Constants.CUSTOM_DATE_FILTER);
        // Both date patterns end in a space, so the text reads "[dd-MM-yyyy  - dd-MM-yyyy ]" with
        // two spaces before the dash. It is built even when a named range is shown.
        String customDateTitle = "["
                .concat(DateUtility.getFormatDate("dd-MM-yyyy ", calFrom.getTimeInMillis()))
                .concat(" - ")
                .concat(DateUtility.getFormatDate("dd-MM-yyyy ", calTo.getTimeInMillis()))
                .concat("]");
        // selectionPosition must be a valid index into the array. It is looked up even for the
        // custom range.
        String reportDateTitle = getResources().getStringArray(R.array.date_range_array)[selectionPosition];
        tvDateFilterTitle.setText(customRange ? customDateTitle : reportDateTitle);
        // The longer custom date text uses 12sp, and named ranges use 14sp.
        tvDateFilterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, customRange ? 12f : 14f);
    }

    /**
     * Reached from btnDateFilter through the view binding. The range goes out as epoch
     * milliseconds, and the request code must match the check in onActivityResult.
     */
    public void onViewClicked() {
        startActivityForResult(new Intent(getContext(), ReportDateDialogFilter.class)
                .putExtra("fromDate", calFrom.getTime().getTime())
                .putExtra("toDate", calTo.getTime().getTime())
                .putExtra(Constants.DATE_POSITION, selectionPosition), Constants.REQUEST_DATE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog or a different request code leaves the range and the table unchanged.
        if (requestCode == Constants.REQUEST_DATE_PICKER && resultCode == Activity.RESULT_OK) {
            // Missing extras fall back to the current time for the dates and to position 1 for the
            // selection.
            calFrom.setTimeInMillis(data.getLongExtra("fromDate", Calendar.getInstance().getTimeInMillis()));
            calTo.setTimeInMillis(data.getLongExtra("toDate", Calendar.getInstance().getTimeInMillis()));
            selectionPosition = data.getIntExtra(Constants.DATE_POSITION, 1);
            setHeaderText();
            action = "Filter";
            if (isInternetAvailable()) {
                getTripAttendanceData();
            } else {
                openSettingDialog();
            }
        }
    }

    public void getTripAttendanceData() {
        // The start is snapped to the beginning of its day, but the end keeps its time. For
        // example, if calTo is at 15:40, rows up to 15:40 of that day are requested.
        String fromDate = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(calFrom.getTime()));
        String toDate = DateUtility.getFormatDate(DateUtility.mainFormat, calTo.getTime());
        if (isInternetAvailable()) {
            if (adapter != null) {
                // The old rows are cleared before the request, so they are never shown next to the
                // progress dialog.
                adapter.clear();
            }
            showProgressDialog(true);
            // The user id comes from the session helper. The call runs on a new thread, and
            // results are handled on the main thread, where the adapter and toasts are touched.
            getRemote().getTripAttendanceList("getTripAttendanceSummary", getHelper().getInt(SessionConstant.USERID), fromDate, toDate, action, Constants.SCREEN_ID_TRIP_ATTENDANCE, "Overview", subAction, "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<AttendanceTripItem>>>() {
                        @Override
                        public void onNext(ApiResponse<ArrayList<AttendanceTripItem>> response) {
                            showProgressDialog(false);
                            if (response != null) {
                                // A non-SUCCESS result shows a server error toast. A null response
                                // only hides the progress dialog and leaves the table empty.
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    // subAction is cleared only on success, so a failed first load
                                    // sends "From Tree" again next time.
                                    subAction = "";
                                    if (response.getData() != null) {
                                        ArrayList<AttendanceTripItem> data = response.getData();
                                        // Rows are put in ascending date order before display.
                                        // Collections.sort is stable, so rows with equal dates
                                        // keep the server's order.
                                        Collections.sort(data, (lhs, rhs) -> {
                                            long lhsDate = lhs.getDate();
                                            long rhsDate = rhs.getDate();
                                            return lhsDate < rhsDate ? -1 : (lhsDate == rhsDate ? 0 : 1);
                                        });
                                        for (AttendanceTripItem item : data) {
                                            // setAbsentStudents is called on every row before the
                                            // adapter receives the list.
                                            item.setAbsentStudents();
                                        }
                                        adapter.addData(data);
                                    }
                                } else {
                                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request hides the progress dialog and shows the same toast
                            // as a non-SUCCESS result. onComplete does nothing.
                            showProgressDialog(false);
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }
                    });
        } else {
            openSettingDialog();
        }
    }

    @Override
    public void onTitleClick(int position, String title, View view) {
        // The position is the clicked column: 0 vehicle, 1 trip type, 2 trip name, 3 date, 4
        // present, 5 absent, 6 total, 7 driver. Text columns compare without regard to case, and
        // any other position compares every pair as equal.
        adapter.sort(position, (lhs, rhs) -> {
            switch (position) {
                case 0:
                    return lhs.getVehicleNo().toLowerCase().compareToIgnoreCase(rhs.getVehicleNo().toLowerCase());
                case 1:
                    return lhs.getTripType().toLowerCase().compareToIgnoreCase(rhs.getTripType().toLowerCase());
                case 2:
                    return lhs.getTripName().toLowerCase().compareToIgnoreCase(rhs.getTripName().toLowerCase());
                case 3: {
                    long lhsDate = lhs.getDate();
                    long rhsDate = rhs.getDate();
                    return lhsDate < rhsDate ? -1 : (lhsDate == rhsDate ? 0 : 1);
                }
                case 4:
                    // The student count columns hold numbers as strings, so they are compared
                    // numerically through compareCount rather than as text.
                    return compareCount(lhs.getPresentStudents(), rhs.getPresentStudents());
                case 5:
                    return compareCount(lhs.getAbsentStudents(), rhs.getAbsentStudents());
                case 6:
                    return compareCount(lhs.getTotalStudents(), rhs.getTotalStudents());
                case 7:
                    return lhs.getDriverName().toLowerCase().compareToIgnoreCase(rhs.getDriverName().toLowerCase());
            }

            return 0;
        });
    }

    /**
     * Parses both counts before comparing them. For example, "10" against "9" returns a positive
     * value, while a text comparison would put "10" first. A value that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    private static int compareCount(String lhs, String rhs) {
        return Integer.compare(Integer.parseInt(lhs), Integer.parseInt(rhs));
    }

    @Override
    public void onItemClick(int position, Object value) {
        // The row is fetched before the connectivity check, whether or not the details screen
        // opens.
        AttendanceTripItem attendanceTripItem = adapter.getItemAtPosition(position);
        if (isInternetAvailable()) {
            Intent intent = new Intent(getActivity(), AttendanceTripSummaryDetails.class);
            // The range goes out as text in mainFormat. calFrom is sent as it is, not passed
            // through getStartOfDay as in the summary request.
            intent.putExtra("fromDate", DateUtility.getFormatDate(DateUtility.mainFormat, calFrom.getTime()));
            intent.putExtra("toDate", DateUtility.getFormatDate(DateUtility.mainFormat, calTo.getTime()));
            // The whole row goes to the details screen, which reads it back with
            // getSerializableExtra under this key.
            intent.putExtra("attendanceTripItem", attendanceTripItem);
            startActivity(intent);
        } else {
            openSettingDialog();
        }
    }

    /**
     * Both callbacks send the query to the adapter filter. Submitting also takes focus off the
     * search field.
     */
    private class MySearchChangeListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String newText) {
            adapter.getFilter().filter(newText);
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Any exception from filtering while typing is printed and swallowed, so a keystroke
            // never ends the screen.
            try {
                adapter.getFilter().filter(newText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
