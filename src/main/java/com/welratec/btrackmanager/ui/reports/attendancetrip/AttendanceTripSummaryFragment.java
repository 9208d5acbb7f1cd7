/*
 * Shows a date-range list of trip attendance summaries fetched from a remote API, grouped under
 * date headers, with search filtering and a tap-through to a details screen. A caller pushes the
 * range in through getTripAttendanceData, which formats the dates, clears the adapter, cancels any
 * earlier request and subscribes on a new thread, handling results on the main thread. On success
 * the adapter receives the items with the sort key, and the section decoration gets a callback
 * over the same list, so a header appears wherever the trip day changes. The chosen calendars stay
 * in fields so a later item tap can forward the range to the details activity. The search view,
 * created with the options menu, filters the adapter and toggles the no-data label.
 */
package com.welratec.btrackmanager.ui.reports.attendancetrip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.AttendanceTripItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.AttendanceTripAdapter;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.RecyclerSectionItemDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the adapter's click interface; the adapter gets this fragment in onCreateView and
 * calls onItemClick when a row is tapped.
 */
public class AttendanceTripSummaryFragment extends BaseFragment implements AttendanceTripAdapter.onClickIntegration {
    /**
     * Package-visible so the generated binding can assign them during ButterKnife.bind; they are
     * null again after unbind in onDestroyView.
     */
    RecyclerView rvTripAttendanceList;
    TextView tvNoData;
    private Unbinder unbinder;
    /**
     * Subscription of the request in flight; each new load replaces it, and onDestroyView disposes
     * it so a late response cannot touch views that are already unbound.
     */
    private Disposable disposable;
    private AttendanceTripAdapter mAdapter;
    private RecyclerSectionItemDecoration sectionItemDecoration;
    /**
     * Set only by getTripAttendanceData; onItemClick reads them, and rows only exist after a load
     * has set both.
     */
    private Calendar fromCalender, toCalender;
    /**
     * Assigned in onCreateOptionsMenu; onItemClick, the query listener and the close button all
     * use it.
     */
    private SearchView searchView;

    public static AttendanceTripSummaryFragment newInstance() {
        AttendanceTripSummaryFragment fragment = new AttendanceTripSummaryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_trip_attendance, container, false);
        // Binding has to happen before the recycler and label fields are used just below.
        unbinder = ButterKnife.bind(this, view);

        mAdapter = new AttendanceTripAdapter(getActivity(), this);
        rvTripAttendanceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTripAttendanceList.setAdapter(mAdapter);

        // Built once with no section callback; a callback over each new result list is attached in
        // onNext.
        sectionItemDecoration = new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_20dp),
                true);
        rvTripAttendanceList.addItemDecoration(sectionItemDecoration);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reports, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.search));
        searchView.setOnQueryTextListener(new MySearchChangeListener());
        // The inner text field of the search view is recoloured so the text and hint show as
        // white.
        SearchView.SearchAutoComplete searchTextView = searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(Color.WHITE);
        searchTextView.setHintTextColor(Color.WHITE);
        // Replaces the close button's behaviour; needs searchView, which is assigned just above.
        configureDeleteButtonColorPostHoneycomb();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes before unbinding so no subscriber callback reaches null view fields.
        if (disposable != null)
            disposable.dispose();
        unbinder.unbind();
    }

    /**
     * Loads the list for the given range; action and subAction go to the API as they are, sortBy
     * goes to the adapter, and with no connection only the settings dialog opens.
     */
    public void getTripAttendanceData(Calendar fCal, Calendar tCal, int tabPosition, String sortBy, String action,
                                      String subAction) {
        fromCalender = fCal;
        toCalender = tCal;

        // Only the start is moved to the start of its day; for example 14:30 on a day becomes
        // 00:00 of that day, while the end keeps its time.
        String fromDate = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(fromCalender.getTime()));
        String toDate = DateUtility.getFormatDate(DateUtility.mainFormat, toCalender.getTime());

        if (isInternetAvailable()) {
            // Clears old rows so stale data is not shown while the new request runs.
            if(mAdapter != null)
                mAdapter.clear();

            // Cancelling the earlier request keeps an older response from adding rows after a
            // newer one.
            if (disposable != null)
                disposable.dispose();
            showProgressDialog(true);
            Log.e("date", fromCalender.getTime() + "\t" + toCalender.getTime());
            getRemote()
                    .getTripAttendanceList("getTripAttendanceSummary", getHelper().getInt(SessionConstant.USERID),
                            fromDate, toDate, action, Constants.SCREEN_ID_TRIP_ATTENDANCE,
                            "Overview", subAction, "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<AttendanceTripItem>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<AttendanceTripItem>> response) {
                            // The progress dialog is hidden first on every response, whatever its
                            // result.
                            showProgressDialog(false);
                            if (response != null) {
                                // Result is compared ignoring case; any other result shows the
                                // no-data label and a toast.
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getData() != null) {
                                        ArrayList<AttendanceTripItem> tripItemsList = response.getData();

                                        // An empty list only shows the label; the decoration keeps
                                        // its previous callback.
                                        if (tripItemsList.size() > 0) {
                                            tvNoData.setVisibility(View.GONE);
                                            mAdapter.addData(tripItemsList, sortBy);
                                            // The callback reads tripItemsList by adapter
                                            // position, so headers line up with rows only while
                                            // the adapter shows items in that list's order.
                                            sectionItemDecoration.addsectioncallback(getSectionCallback(tripItemsList));
                                        } else {
                                            tvNoData.setVisibility(View.VISIBLE);
                                        }
                                    } else
                                        tvNoData.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoData.setVisibility(View.VISIBLE);
                                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request leaves the list empty, since it was cleared before
                            // the call.
                            tvNoData.setVisibility(View.VISIBLE);
                            showProgressDialog(false);
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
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
     * Builds the header rule: position 0 always starts a section, and any other position starts
     * one when its day, formatted as dd-MM-yyyy, differs from the previous item's, so times within
     * a day are ignored. Trip dates of 09:00 and 15:00 on one day and 08:00 the next give sections
     * at positions 0 and 2. Each trip date is parsed with Long.valueOf, so a non-numeric value
     * throws NumberFormatException.
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final List<AttendanceTripItem> tripItems) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {

                boolean isSectionPos = false;

                if (position == 0)
                    return true;
                else {
                    if (!DateUtility.getFormatDate("dd-MM-yyyy", Long.valueOf(tripItems.get(position).getTripDate()))
                            .equalsIgnoreCase(DateUtility.getFormatDate("dd-MM-yyyy", Long.valueOf(tripItems.get(position - 1).getTripDate())))) {
                        isSectionPos = true;
                    }
                }
                return isSectionPos;
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                String tripDate = DateUtility.getFormatDate("dd-MM-yyyy", Long.valueOf(tripItems.get(position).getTripDate()));
                return tripDate;
            }
        };
    }

    /**
     * Collapses the search view first, then opens the details screen when online.
     */
    @Override
    public void onItemClick(AttendanceTripItem attendanceTripItem) {
        searchView.onActionViewCollapsed();
        if (isInternetAvailable()) {
            Intent intent = new Intent(getActivity(), AttendanceTripSummaryDetails.class);
            // fromDate goes as a mainFormat string of the raw calendar time, while toDate goes as
            // the Date itself, so the receiver has to read the two extras with different types.
            intent.putExtra("fromDate", DateUtility.getFormatDate(DateUtility.mainFormat, fromCalender.getTime()));
            intent.putExtra("toDate", toCalender.getTime());
            intent.putExtra("attendanceTripItem", attendanceTripItem);
            startActivity(intent);
        } else {
            openSettingDialog();
        }
    }

    /**
     * Gives outside callers access to the adapter created in onCreateView.
     */
    public AttendanceTripAdapter getAdapter() {
        return mAdapter;
    }

    private class MySearchChangeListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // On submit the label is shown only when a non-empty query matches nothing.
            mAdapter.getFilter().filter(query, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (count == 0 && !query.equals(""))
                        tvNoData.setVisibility(View.VISIBLE);
                    else
                        tvNoData.setVisibility(View.GONE);
                }
            });
            // Dropping focus ends editing so the keyboard closes after submit.
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            try {
                // While typing, the label is shown only when the filter count is zero and the
                // adapter is empty.
                mAdapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {

                        if (count == 0 && mAdapter.getItemCount() == 0)
                            tvNoData.setVisibility(View.VISIBLE);
                        else
                            tvNoData.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                // Any exception from filtering is printed and ignored, and the listener still
                // reports the change as handled.
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Makes the close button clear the query and collapse the search view; on versions below
     * Honeycomb it changes nothing.
     */
    private void configureDeleteButtonColorPostHoneycomb() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        ImageView cancelBtn = searchView.findViewById(R.id.search_close_btn);
        cancelBtn.setOnClickListener(view -> {
            EditText searchTextView = searchView.findViewById(R.id.search_src_text);

            searchTextView.setText("");
            // Passing false sets the empty query without submitting it, so onQueryTextChange runs
            // but onQueryTextSubmit does not.
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
        });
    }
}
