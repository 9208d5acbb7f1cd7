/*
 * Shows the detail rows for one trip over a date range passed in the launching Intent, and opens a
 * map screen for a tapped row. onCreate reads the extras, sets the title and subtitle, and
 * attaches the adapter before requesting data. getTripAttendanceDetailData fetches on a new thread
 * and fills the adapter on the main thread. The subscription's Disposable is kept so onDestroy can
 * cancel it.
 */
package com.welratec.btrackmanager.ui.reports.attendancetrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.model.AttendanceTripDetailItem;
import com.welratec.btrackmanager.model.AttendanceTripItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.AttendanceTripDetailAdapter;
import com.welratec.btrackmanager.widget.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AttendanceTripSummaryDetails extends BaseActivity implements AttendanceTripDetailAdapter.onClickIntegration {

    RecyclerView rvTripAttendanceDetailList;
    TextView noStudentDetailData;
    public AttendanceTripDetailAdapter mDetailAdapter;
    Toolbar toolbar;
    /**
     * Filled from the Intent extras; they stay null if an extra or the trip item is missing.
     * tripId holds the item's id as a string.
     */
    private String fromDate, toDate, tripName, tripId, tripType;

    private Unbinder unbinder;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_attendance_trip_summary_details);
        unbinder = ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();

        if (getIntent() != null) {
            fromDate = getIntent().getStringExtra("fromDate");
            toDate = getIntent().getStringExtra("toDate");
            // If the trip item is absent, the title, subtitle and tripId remain null.
            AttendanceTripItem item = (AttendanceTripItem) getIntent().getSerializableExtra("attendanceTripItem");

            if (item != null) {
                tripId = String.valueOf(item.getTripId());
                tripType = item.getTripType();
                tripName = item.getTripName();
            }
        }

        setTitle(tripName);
        setSubTitle(tripType);

        // This activity is both the adapter's context and its row-click listener.
        mDetailAdapter = new AttendanceTripDetailAdapter(this,
                this);
        rvTripAttendanceDetailList.setLayoutManager(new LinearLayoutManager(this));
        rvTripAttendanceDetailList.setAdapter(mDetailAdapter);

        getTripAttendanceDetailData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*get Report Data*/
    public void getTripAttendanceDetailData() {
        // Offline opens the settings dialog instead of loading. Otherwise the adapter is cleared
        // first so that a repeat call replaces rows rather than appending them.
        if (isInternetAvailable()) {
            if (mDetailAdapter != null) {
                mDetailAdapter.clear();
            }
            showProgressDialog(true);
            // Sends the session user id, trip id and range with fixed values: action "Open", the
            // detail screen id, "Overview", an empty string and "0".
            getRemote().getTripAttendanceDetailList(
                    "getTripAttendanceDetail",
                    getHelper().getInt(SessionConstant.USERID),
                    tripId,
                    fromDate,
                    toDate,
                    "Open",
                    Constants.SCREEN_ID_TRIP_ATTENDANCE_DETAIL,
                    "Overview", "",
                    "0"
            )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<AttendanceTripDetailItem>>>() {
                        // Keeps the subscription so onDestroy can cancel a request still in
                        // flight.
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<AttendanceTripDetailItem>> response) {
                            showProgressDialog(false);
                            if (response != null) {
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getData() != null) {
                                        ArrayList<AttendanceTripDetailItem> items = response.getData();
                                        if (items.size() > 0) {
                                            noStudentDetailData.setVisibility(View.GONE);
                                            mDetailAdapter.addData(items);
                                        } else {
                                            noStudentDetailData.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        noStudentDetailData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noStudentDetailData.setVisibility(View.VISIBLE);
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            noStudentDetailData.setVisibility(View.VISIBLE);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onItemClick(int position) {
        AttendanceTripDetailItem item = mDetailAdapter.getItemAtposition(position);

        if (isInternetAvailable()) {
            if (!item.getAttendance().toLowerCase().equalsIgnoreCase("absent") &&
                    !item.getAttendance().toLowerCase().equalsIgnoreCase("holiday")) {
                Intent intent = new Intent(this, AttendanceTripSummaryMap.class);
                intent.putExtra("tripId", tripId);
                intent.putExtra("tripType", tripType);
                intent.putExtra("fromDate", fromDate);
                intent.putExtra("toDate", toDate);
                intent.putExtra("attendanceTripDetail", item);
                startActivity(intent);
            }
        } else {
            openSettingDialog();
        }
    }
}
