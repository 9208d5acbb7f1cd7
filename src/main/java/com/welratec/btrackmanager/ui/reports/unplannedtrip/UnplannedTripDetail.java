/*
 * Screen that lists a vehicle's unplanned trip detail records for one trip over a date range and
 * opens a map view for a tapped record. onCreate reads the trip, vehicle and from/to times from
 * the launching intent, fills the date header and then requests the records off the main thread.
 * The reply fills the adapter, and a sticky decoration groups rows under per-day headers. The
 * records list kept from the reply is also what item taps index into, so taps rely on adapter rows
 * matching that list.
 */
package com.welratec.btrackmanager.ui.reports.unplannedtrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.UnplannedTripDetailItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.UnplannedTripDetailAdapter;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.btrackmanager.widget.RecyclerItemClickListener;
import com.welratec.btrackmanager.widget.StickyItemDecorationUnplannedTripDetail;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class UnplannedTripDetail extends BaseActivity implements RecyclerItemClickListener.OnItemClickListener {

    TextView tvFromDay;
    TextView tvFromDayOfWeek;
    TextView tvFromMonth;
    ViewGroup panelFromDate;
    TextView tvToDay;
    TextView tvToDayOfWeek;
    TextView tvToMonth;
    ViewGroup panelToDate;
    LinearLayout layDates;
    RecyclerView rvUnplannedTripDetail;
    TextView tvNoData;
    private UnplannedTripDetailAdapter adapter;
    /**
     * Tab index passed by the caller; setHeader uses it to pick between a single-date header and a
     * from/to header.
     */
    private int iLastTabPosition;
    private Calendar fromCalendar;
    private Calendar toCalendar;
    /**
     * Kept so onDestroy can release the view binding made in onCreate.
     */
    private Unbinder unbinder;
    /**
     * Set in onSubscribe and disposed in onDestroy so a reply arriving after the screen closes is
     * not delivered.
     */
    private Disposable disposable;
    private String vehicleId;
    private String tripId;
    private String vehicleNumber;
    /**
     * Formatted with DateUtility.mainFormat just before the request and forwarded as strings to
     * the map screen.
     */
    private String fromDate;
    private String toDate;
    /**
     * Last successful reply; onItemClick indexes it by adapter position.
     */
    private ArrayList<UnplannedTripDetailItem> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unplanned_trip_detail);
        unbinder = ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();

        layDates.setPadding(0, 0, 0, 0);
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        displayHomeButton();
        if (getIntent() != null) {
            iLastTabPosition = getIntent().getIntExtra("tabIndex", 0);
            tripId = getIntent().getStringExtra("tripId");
            vehicleId = getIntent().getStringExtra("vehicleId");
            vehicleNumber = getIntent().getStringExtra("vehicleNo");
            // A missing extra keeps the calendar's current time, so the range defaults to now.
            fromCalendar.setTimeInMillis(getIntent().getLongExtra("fromDate", fromCalendar.getTimeInMillis()));
            toCalendar.setTimeInMillis(getIntent().getLongExtra("toDate", toCalendar.getTimeInMillis()));
        }
        setTitle(vehicleNumber);
        // Must follow the intent reads, since the header text comes from fromCalendar and
        // toCalendar.
        setHeader();
        rvUnplannedTripDetail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created before initStickyHeader because the section callbacks read rows
        // from it.
        adapter = new UnplannedTripDetailAdapter(this);
        rvUnplannedTripDetail.setAdapter(adapter);
        rvUnplannedTripDetail.addOnItemTouchListener(new RecyclerItemClickListener(this, this));
        // The request is asynchronous, so attaching the decoration afterwards still happens before
        // any rows arrive.
        getUnPlannedTripDetailData();
        initStickyHeader();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adds a decoration that draws a header over the first row of each calendar day, sized by
     * margin_20dp; the callbacks read date, total distance and unit from the row at the asked
     * position.
     */
    private void initStickyHeader() {
        StickyItemDecorationUnplannedTripDetail sectionItemDecoration =
                new StickyItemDecorationUnplannedTripDetail(
                        getResources().getDimensionPixelSize(R.dimen.margin_20dp),
                        true,
                        new StickyItemDecorationUnplannedTripDetail.SectionCallback() {
                            @Override
                            public boolean isSection(int position) {
                                // A row starts a section when it is first or its day differs from
                                // the previous row's; rows at 09:00 and 17:00 on the same date
                                // share one header, and a row on the next date starts a new one.
                                return position == 0
                                        || !DateUtility.getFormatDate("yyyyMMdd", adapter.getItemAtPosition(position).getTripMillisecond()).
                                        equals(DateUtility.getFormatDate("yyyyMMdd", adapter.getItemAtPosition(position - 1).getTripMillisecond()));
                            }

                            @Override
                            public CharSequence getSectionHeader(int position) {
                                // Header text is the row's trip date, for example 05-03-2024.
                                return DateUtility.getFormatDate("dd-MM-yyyy", adapter.getItemAtPosition(position).getTripMillisecond());
                            }

                            @Override
                            public String getTotalTravel(int position) {
                                return adapter.getItemAtPosition(position).getTotalDistance();
                            }

                            @Override
                            public String getDistanceUnit(int position) {
                                return adapter.getItemAtPosition(position).getTripDistanceUnit();
                            }

                        });
        rvUnplannedTripDetail.addItemDecoration(sectionItemDecoration);
    }


    /**
     * Formats the calendars, clears old rows and, if online, fetches records for tripId and
     * vehicleId between fromDate and toDate; otherwise only the settings dialog is shown.
     */
    private void getUnPlannedTripDetailData() {
        fromDate = DateUtility.getFormatDate(DateUtility.mainFormat, fromCalendar.getTimeInMillis());
        toDate = DateUtility.getFormatDate(DateUtility.mainFormat, toCalendar.getTimeInMillis());
        if (adapter != null) {
            // Clearing first keeps a repeated fetch from appending to stale rows.
            adapter.clear();
        }
        if (isInternetAvailable()) {
            showProgressDialog(true);
            // The request runs on a new thread and results are handled on the main thread, where
            // views may be touched.
            getRemote().getUnplannedTripDetailData("getUnplannedUsageDetail", getHelper().getInt(SessionConstant.USERID), tripId, vehicleId, fromDate, toDate, "Open", Constants.SCREEN_ID_UNPLANNED_USAGE_DETAIL, "Overview", "", "0"
            ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse<ArrayList<UnplannedTripDetailItem>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(ApiResponse<ArrayList<UnplannedTripDetailItem>> response) {
                    // The progress dialog is hidden before any checks; a null response leaves the
                    // list and no-data label unchanged.
                    showProgressDialog(false);
                    if (response != null) {
                        // Only a result of SUCCESS, compared ignoring case, is treated as data;
                        // any other result shows the no-data label and a server error toast.
                        if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                            if (response.getData() != null) {
                                arrayList = response.getData();
                                // An empty list is handled like missing data and shows the no-data
                                // label without a toast.
                                if (arrayList.size() > 0) {
                                    adapter.addData(arrayList);
                                    tvNoData.setVisibility(View.GONE);
                                } else
                                    tvNoData.setVisibility(View.VISIBLE);
                            } else {
                                tvNoData.setVisibility(View.VISIBLE);
                            }

                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Network or parsing failures show the same label and toast as a non-SUCCESS
                    // result.
                    tvNoData.setVisibility(View.VISIBLE);
                    showProgressDialog(false);
                    makeToast(getString(R.string.oops_something_wrong_server));
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            openSettingDialog();
        }
    }

    /**
     * Tabs 0 and 1 show only the start date and hide the end panel; any other tab shows both
     * dates, each as day of month, weekday name and short month with year.
     */
    private void setHeader() {
        if (iLastTabPosition == 0 || iLastTabPosition == 1) {
            panelToDate.setVisibility(View.GONE);
            tvFromDay.setText(DateUtility.getDayOfMonth(fromCalendar));
            tvFromDayOfWeek.setText(DateUtility.getWeekName(fromCalendar, this));
            tvFromMonth.setText(DateUtility.getMonthNameShort(fromCalendar, this).concat(" ").concat(DateUtility.getYear(fromCalendar)));
        } else {
            panelToDate.setVisibility(View.VISIBLE);

            tvFromDay.setText(DateUtility.getDayOfMonth(fromCalendar));
            tvFromDayOfWeek.setText(DateUtility.getWeekName(fromCalendar, this));
            tvFromMonth.setText(DateUtility.getMonthNameShort(fromCalendar, this).concat(" ").concat(DateUtility.getYear(fromCalendar)));

            tvToDay.setText(DateUtility.getDayOfMonth(toCalendar));
            tvToDayOfWeek.setText(DateUtility.getWeekName(toCalendar, this));
            tvToMonth.setText(DateUtility.getMonthNameShort(toCalendar, this).concat(" ").concat(DateUtility.getYear(toCalendar)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding is released after super.onDestroy, and the request is disposed only if one
        // was started.
        unbinder.unbind();
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * Opens the map screen for the tapped record, passing the record itself, its trip id, the
     * vehicle, and the formatted date strings rather than the millisecond values this screen
     * received.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (isInternetAvailable())
            startActivity(new Intent(this, UnplannedTripDetailMap.class)
                    .putExtra("unplannedTripDetail", arrayList.get(position)).putExtra("fromDate", fromDate).
                            putExtra("toDate", toDate).putExtra("tripId", arrayList.get(position).getTripId()).putExtra("vehicleNo", vehicleNumber).putExtra("vehicleId", vehicleId));
         else
            openSettingDialog();

    }
}
