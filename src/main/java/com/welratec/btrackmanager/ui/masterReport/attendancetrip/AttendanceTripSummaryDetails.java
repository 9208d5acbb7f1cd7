/*
 * Shows the per-student attendance rows for one trip over the date range passed by
 * AttendanceTripSummary, and opens a map for a student who rode that trip. onCreate reads
 * fromDate, toDate and the AttendanceTripItem from the launching intent, titles the screen with
 * the trip name and type, builds the adapter and calls getTripAttendanceDetailData, which fills
 * the table from one request. tripId, tripType, fromDate and toDate are kept as fields because
 * both the request and onItemClick need them.
 */
package com.welratec.btrackmanager.ui.masterReport.attendancetrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.model.AttendanceTripDetailItem;
import com.welratec.btrackmanager.model.AttendanceTripItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.masterReportAdapter.MasterAttendanceTripSummaryDetailsReportAdapter;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;
import com.welratec.tablerecycle.tablerecyclerview.inter.TableClickIntegration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AttendanceTripSummaryDetails extends BaseActivity implements TableClickIntegration {
    FixTableLayout fixTableLayout;
    Toolbar toolbar;
    private Unbinder unbinder;
    private MasterAttendanceTripSummaryDetailsReportAdapter adapter;
    private Disposable disposable;
    private String tripId;
    private String tripType;
    private String tripName;
    private String fromDate;
    private String toDate;

    public AttendanceTripSummaryDetails() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_attendance_trip_summary_details_master_report);
        // Binding comes after setContentView, because the binder searches the window's decor view
        // for toolbar and fixTableLayout.
        unbinder = ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();

        if (getIntent() != null) {
            fromDate = getIntent().getStringExtra("fromDate");
            toDate = getIntent().getStringExtra("toDate");
            // If the item extra is missing, tripId, tripType and tripName stay null, so the title
            // is null and the request is sent without a trip id.
            AttendanceTripItem item = (AttendanceTripItem) getIntent().getSerializableExtra("attendanceTripItem");
            if (item != null) {
                tripId = String.valueOf(item.getTripId());
                tripType = item.getTripType();
                tripName = item.getTripName();
            }
        }
        setTitle(tripName);
        setSubTitle(tripType);
        // The table starts empty and is filled when the request returns.
        adapter = new MasterAttendanceTripSummaryDetailsReportAdapter(fixTableLayout, AttendanceTripDetailItem.getTitleItems(this), new ArrayList<>(), getString(R.string.master_student_name));
        adapter.setClickIntegration(this);
        getTripAttendanceDetailData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void getTripAttendanceDetailData() {
        // Without a connection the method does nothing and the table stays empty. No settings
        // dialog is opened here.
        if (isInternetAvailable()) {
            if (adapter != null) {
                adapter.clear();
            }
            showProgressDialog(true);
            // Unlike the summary screen, action is always "Open" and subAction is always empty.
            getRemote().getTripAttendanceDetailList("getTripAttendanceDetail", getHelper().getInt(SessionConstant.USERID), tripId, fromDate, toDate, "Open", Constants.SCREEN_ID_TRIP_ATTENDANCE_DETAIL, "Overview", "", "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<AttendanceTripDetailItem>>>() {
                        @Override
                        public void onSubscribe(final Disposable disposable) {
                            AttendanceTripSummaryDetails.this.disposable = disposable;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<AttendanceTripDetailItem>> apiResponse) {
                            showProgressDialog(false);
                            if (apiResponse != null) {
                                // A non-SUCCESS result shows a server error toast. A null response
                                // only hides the progress dialog.
                                if (apiResponse.getResult().equalsIgnoreCase("SUCCESS")) {
                                    if (apiResponse.getData() != null) {
                                        ArrayList<AttendanceTripDetailItem> data = apiResponse.getData();
                                        adapter.addData(data);
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request hides the progress dialog and shows the same toast
                            // as a non-SUCCESS result.
                            showProgressDialog(false);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets toolbar and fixTableLayout to null, and disposing stops a pending
        // response from reaching the adapter afterwards.
        unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onTitleClick(int position, String title, View view) {
        // The position is the clicked column: 0 student name, 1 attendance, 2 class. Each compares
        // without regard to case, and any other position compares every pair as equal.
        adapter.sort(position, (lhs, rhs) -> {
            switch (position) {
                default:
                    return 0;
                case 0:
                    return lhs.getStudentFullName().toLowerCase().compareToIgnoreCase(rhs.getStudentFullName().toLowerCase());
                case 1:
                    return lhs.getAttendance().toLowerCase().compareToIgnoreCase(rhs.getAttendance().toLowerCase());
                case 2:
                    return lhs.getStudentClass().toLowerCase().compareToIgnoreCase(rhs.getStudentClass().toLowerCase());
            }
        });
    }

    @Override
    public void onItemClick(int position, Object value) {
        AttendanceTripDetailItem attendanceTripDetailItem = adapter.getItemAtPosition(position);
        if (isInternetAvailable()) {
            // The map opens only for rows whose attendance is neither "absent" nor "holiday" in
            // any case. Other rows do nothing when online, while offline any row opens the
            // settings dialog.
            if (!attendanceTripDetailItem.getAttendance().toLowerCase().equalsIgnoreCase("absent")
                    && !attendanceTripDetailItem.getAttendance().toLowerCase().equalsIgnoreCase("holiday")) {
                Intent intent = new Intent(this, AttendanceTripSummaryMap.class);
                intent.putExtra("tripId", tripId);
                intent.putExtra("tripType", tripType);
                intent.putExtra("fromDate", fromDate);
                intent.putExtra("toDate", toDate);
                // The trip id, type and range are passed with the row, so the map screen works
                // from the same trip and dates as this table.
                intent.putExtra("attendanceTripDetail", attendanceTripDetailItem);
                startActivity(intent);
            }
        } else {
            openSettingDialog();
        }
    }
}
