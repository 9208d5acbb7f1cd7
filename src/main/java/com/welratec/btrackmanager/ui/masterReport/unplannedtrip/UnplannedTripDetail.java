/*
 * Shows one vehicle's unplanned trips over a date range as a table, and is opened with the
 * vehicle, trip id, range and filter position in its intent extras. onCreate reads those extras
 * into the calendars and fields, sets the header and builds the adapter.
 * getUnPlannedTripDetailData then requests the rows, sorts them by start time, numbers them and
 * hands them to the adapter. The date filter button goes out to ReportDateDialogFilter and back,
 * and onActivityResult replaces the range, redraws the header and reloads. Header taps re-sort a
 * column, and a row tap opens UnplannedTripDetailMap using the list and the date strings saved by
 * the last load.
 */
package com.welratec.btrackmanager.ui.masterReport.unplannedtrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.UnplannedTripDetailItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.masterReportAdapter.MasterUnplannedTripDetailReportAdapter;
import com.welratec.btrackmanager.widget.BaseActivity;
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

/**
 * Receives table header and row taps from the adapter through TableClickIntegration, registered in
 * onCreate.
 */
public class UnplannedTripDetail extends BaseActivity implements TableClickIntegration {

    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;
    @BindView(R.id.tvDateFilterTitle)
    AppCompatTextView tvDateFilterTitle;
    @BindView(com.myschoolbusmanager.myschoolbusmanager.R.id.toolbar)
    Toolbar toolbar;

    private Unbinder unbinder;
    private Disposable disposable;
    private MasterUnplannedTripDetailReportAdapter adapter;

    /**
     * Start and end of the range, set from the intent extras and later from the dialog result, and
     * sent back to the dialog so it opens on the current range.
     */
    private Calendar fromCalendar, toCalendar;
    /**
     * Index into R.array.date_range_array for the header; when it equals
     * Constants.CUSTOM_DATE_FILTER the header shows the explicit range instead.
     */
    private int iLastSelectedPosition;

    /**
     * action is null on the first request and becomes "Filter" once a range comes back from the
     * dialog. fromDate and toDate hold the range as formatted by the last load and are forwarded
     * on row taps; vehicleNumber is also the activity title.
     */
    private String action, fromDate, toDate, tripId, vehicleId, vehicleNumber;
    /**
     * Rows of the last successful load, in start-time order; row taps index into it. Stays null
     * until a response with data arrives.
     */
    private ArrayList<UnplannedTripDetailItem> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unplanned_trip_detail_master_report);

        // Binding must come before any view field is used, since setHeaderText and the adapter
        // read tvDateFilterTitle and fixTableLayout.
        unbinder = ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();
        // Both start at now, so a missing extra leaves that end of the range at the moment the
        // screen opened.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();

        displayHomeButton();

        // If the long extras are missing, the range falls back to now. If
        // calendarSelectionPosition is missing, it defaults to CUSTOM_DATE_FILTER, the custom
        // range.
        if (getIntent() != null) {
            iLastSelectedPosition = getIntent().getIntExtra("calendarSelectionPosition", Constants.CUSTOM_DATE_FILTER);
            tripId = getIntent().getStringExtra("tripId");
            vehicleId = getIntent().getStringExtra("vehicleId");
            vehicleNumber = getIntent().getStringExtra("vehicleNo");
            fromCalendar.setTimeInMillis(getIntent().getLongExtra("fromDate", fromCalendar.getTimeInMillis()));
            toCalendar.setTimeInMillis(getIntent().getLongExtra("toDate", toCalendar.getTimeInMillis()));
        }

        setTitle(vehicleNumber);

        setHeaderText();

        // The adapter starts with an empty list and is filled by addData once the request
        // succeeds; the last argument selects 12- or 24-hour time from the device setting.
        adapter = new MasterUnplannedTripDetailReportAdapter(fixTableLayout,
                UnplannedTripDetailItem.getTitleItems(this),
                new ArrayList<>(),
                getString(R.string.master_sr_no),
                MainUtility.is24Hour(this));

        adapter.setClickIntegration(this);

        // Loads straight away; without a connection getUnPlannedTripDetailData opens the settings
        // dialog instead.
        getUnPlannedTripDetailData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The custom position shows the explicit range, and any other shows its preset name. With
     * pattern "dd-MM-yyyy " each date carries a trailing space, so the text reads "[dd-MM-yyyy  -
     * dd-MM-yyyy ]". The longer custom text gets 12sp against 14sp for a name. The array lookup
     * runs for every position, the custom one included, so each position must be a valid index
     * into date_range_array.
     */
    private void setHeaderText() {
        boolean isCustomDate;
        if (iLastSelectedPosition == Constants.CUSTOM_DATE_FILTER) {
            isCustomDate = true;
        } else
            isCustomDate = false;

        String headerDate = "[".concat(DateUtility.getFormatDate("dd-MM-yyyy ", fromCalendar.getTimeInMillis()))
                .concat(" - ")
                .concat(DateUtility.getFormatDate("dd-MM-yyyy ", toCalendar.getTimeInMillis()))
                .concat("]");

        String[] headerArray = getResources().getStringArray(R.array.date_range_array);
        String selectedDate = headerArray[iLastSelectedPosition];

        tvDateFilterTitle.setText(isCustomDate ? headerDate : selectedDate);
        tvDateFilterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isCustomDate ? 12 : 14);
    }

    /**
     * Sends the current range and position so the dialog opens preselected. The request code must
     * match the check in onActivityResult.
     */
    @OnClick(R.id.btnDateFilter)
    public void onViewClicked() {
        Intent intent = new Intent(UnplannedTripDetail.this, ReportDateDialogFilter.class)
                .putExtra("fromDate", fromCalendar.getTime().getTime())
                .putExtra("toDate", toCalendar.getTime().getTime())
                .putExtra(Constants.DATE_POSITION, iLastSelectedPosition);

        startActivityForResult(intent, Constants.REQUEST_DATE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_DATE_PICKER && resultCode == RESULT_OK) {
            // Missing extras fall back to now and to position 1, the position the summary screen
            // starts with.
            fromCalendar.setTimeInMillis(data.getLongExtra("fromDate", Calendar.getInstance().getTimeInMillis()));
            toCalendar.setTimeInMillis(data.getLongExtra("toDate", Calendar.getInstance().getTimeInMillis()));
            iLastSelectedPosition = data.getIntExtra(Constants.DATE_POSITION, 1);

            setHeaderText();

            // From here on every request sends "Filter" as the action.
            action = "Filter";
            if (isInternetAvailable())
                getUnPlannedTripDetailData();
            else openSettingDialog();
        }
    }

    /**
     * Formats the range, clears the table and sends one request whose results arrive on the main
     * thread. The formatted dates stay in fields because onItemClick forwards them.
     */
    private void getUnPlannedTripDetailData() {
        fromDate = DateUtility.getFormatDate(DateUtility.mainFormat, fromCalendar.getTimeInMillis());
        toDate = DateUtility.getFormatDate(DateUtility.mainFormat, toCalendar.getTimeInMillis());

        if (isInternetAvailable()) {
            // Clearing first makes the old rows disappear while the request runs, and they stay
            // gone if it fails.
            if (adapter != null)
                adapter.clear();

            showProgressDialog(true);
            // The constant and empty trailing arguments are the same on every call; only the user
            // id, trip, vehicle, range and action vary.
            getRemote().getUnplannedTripDetailData(
                    "getUnplannedUsageDetail",
                    getHelper().getInt(SessionConstant.USERID),
                    tripId,
                    vehicleId,
                    fromDate,
                    toDate,
                    action,
                    Constants.SCREEN_ID_UNPLANNED_USAGE_DETAIL,
                    "Overview",
                    "",
                    "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<UnplannedTripDetailItem>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Only the latest subscription is held, so onDestroy disposes only the
                            // most recent request.
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<UnplannedTripDetailItem>> response) {
                            // The dialog is hidden on every response before the result is checked,
                            // so a failure response still dismisses it.
                            showProgressDialog(false);
                            if (response != null) {

                                // Any result other than SUCCESS, compared ignoring case, shows the
                                // server error toast; a SUCCESS with null data leaves the table
                                // empty.
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getData() != null) {
                                        arrayList = response.getData();

                                        // sorting data by trip start time
                                        Collections.sort(arrayList, (item1, item2) -> {
                                            long t1 = item1.getTripStartTime();
                                            long t2 = item2.getTripStartTime();

                                            // A three-way comparison rather than subtracting and
                                            // casting to int, which could overflow for millisecond
                                            // values.
                                            return t1 < t2 ? -1 : t1 == t2 ? 0 : 1;
                                        });

                                        // Numbering runs after the sort, so S1 is the earliest
                                        // start; three rows get S1, S2 and S3.
                                        for (int i = 0; i < arrayList.size(); i++) {
                                            arrayList.get(i).setSerialNumber("S".concat(String.valueOf(i + 1)));
                                        }

                                        adapter.addData(arrayList);
                                    }
                                } else
                                    makeToast(getString(R.string.oops_something_wrong_server));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The table stays empty, since it was cleared before the request.
                            showProgressDialog(false);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else
            openSettingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are released here, and disposing the request stops callbacks that would otherwise
        // reach an unbound table.
        unbinder.unbind();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onTitleClick(int columnPosition, String title, View itemView) {
        // The comparator is chosen by the tapped column and handed to the adapter with the column
        // index; columns beyond 4 compare equal.
        adapter.sort(columnPosition, (item1, item2) -> {
            switch (columnPosition) {
                case 0:
                    // Drops the leading "S" and compares the remaining digits as text, ignoring
                    // case.
                    return item1.getSerialNumber().substring(1).compareToIgnoreCase(item2.getSerialNumber().substring(1));

                case 1:
                    // Distance is text such as "12.5 km". Splitting on a space plus the unit ("
                    // km" for unit "km") leaves "12.5", which is parsed as a double. split treats
                    // its argument as a regular expression.
                    double item1Distance = Double.parseDouble(item1.getTripDistance().split(" ".concat(item1.getTripDistanceUnit()))[0]);
                    double item2Distance = Double.parseDouble(item2.getTripDistance().split(" ".concat(item2.getTripDistanceUnit()))[0]);
                    return Double.compare(item1Distance, item2Distance);

                case 2:
                    // Duration is compared as text, not as a parsed time.
                    return item1.getTripDuration().compareToIgnoreCase(item2.getTripDuration());

                case 3:
                    // Start and end times are longs compared three-way, as in the load sort.
                    long time1 = item1.getTripStartTime();
                    long time2 = item2.getTripStartTime();
                    return (time1 < time2 ? -1 : (time1 == time2 ? 0 : 1));

                case 4:
                    time1 = item1.getTripEndTime();
                    time2 = item2.getTripEndTime();
                    return (time1 < time2 ? -1 : (time1 == time2 ? 0 : 1));
            }
            return 0;
        });
    }

    @Override
    public void onItemClick(int position, Object item) {
        // Hands the tapped row and the last formatted range to the map screen, or opens the
        // settings dialog without a connection. The row is taken from arrayList by position.
        if (isInternetAvailable())
            startActivity(new Intent(UnplannedTripDetail.this, UnplannedTripDetailMap.class)
                    .putExtra("unplannedTripDetail", arrayList.get(position))
                    .putExtra("fromDate", fromDate)
                    .putExtra("toDate", toDate)
                    .putExtra("tripId", arrayList.get(position).getTripId())
                    .putExtra("vehicleNo", vehicleNumber)
                    .putExtra("vehicleId", vehicleId));
        else openSettingDialog();
    }
}
