/*
 * Loads and lists unplanned trip summary rows for a date range supplied by the parent screen.
 * getUnplannedTripSummaryData copies the range into this fragment's calendars and formats the
 * from-date from the start of its day. It then sends the remote request on a new thread and
 * handles the result on the main thread, filling the adapter or showing the no-data label. The
 * stored calendars and tab index go into the intent for UnplannedTripDetail when a row is tapped.
 * The search view filters the adapter, and the parent reaches the adapter through getAdapter to
 * re-sort it.
 */
package com.welratec.btrackmanager.ui.reports.unplannedtrip;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.UnplannedTripSummaryItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.UnplannedTripAdapter;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.RecyclerItemClickListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class UnplannedTripSummaryFragment extends BaseFragment implements RecyclerItemClickListener.OnItemClickListener {

    @BindView(R.id.rv_unplanned_trip)
    RecyclerView rvUnplannedTrip;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    private Unbinder unbinder;
    /**
     * Holds the latest request's subscription. A new request disposes the previous one in
     * onSubscribe, so only the newest result fills the list.
     */
    private Disposable disposable;
    private UnplannedTripAdapter adapter;
    /**
     * Created in onCreateView and overwritten by millisecond value on each load rather than
     * replaced, so later changes to the caller's calendars do not reach them.
     */
    private Calendar fromCalendar, toCalendar;
    private SearchView searchView;
    private String sortBy;
    /**
     * The tab index of the last load, forwarded to the detail screen as "tabIndex".
     */
    private int iLastTabPosition;

    private final String URL = "1fvs6p";

    public static UnplannedTripSummaryFragment newInstance() {
        return new UnplannedTripSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unplanned_trip_summary, container, false);
        unbinder = ButterKnife.bind(this, view);
        // These must exist before the parent calls getUnplannedTripSummaryData, which writes into
        // them.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        adapter = new UnplannedTripAdapter(getContext());
        rvUnplannedTrip.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row taps are routed to onItemClick through this touch listener.
        rvUnplannedTrip.addOnItemTouchListener(new RecyclerItemClickListener(getMyContext(), this));
        rvUnplannedTrip.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reports, menu);
        // searchView is only assigned once the options menu is created; onItemClick and the close
        // button use it.
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.search));
        searchView.setOnQueryTextListener(new MySearchChangeListener());

        SearchView.SearchAutoComplete searchAutoComplete =
                searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHintTextColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageView searchCloseButton = searchView.findViewById(R.id.search_close_btn);
            // The close button clears both the text field and the query without submitting, then
            // collapses the search view.
            searchCloseButton.setOnClickListener(v -> {
                EditText searchEditText = searchView.findViewById(R.id.search_src_text);
                searchEditText.setText("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
            });
        }
    }

    public UnplannedTripAdapter getAdapter() {
        return adapter;
    }

    public void getUnplannedTripSummaryData(Calendar fromCal, Calendar toCal, String fromDate, String toDate
            , int iLastTabPosition, String sortBy, String status, String source) {
        // Copies the times instead of keeping the caller's Calendar objects.
        fromCalendar.setTimeInMillis(fromCal.getTimeInMillis());
        toCalendar.setTimeInMillis(toCal.getTimeInMillis());
        this.iLastTabPosition = iLastTabPosition;
        this.sortBy = sortBy;
        /*convert dates to required format*/
        String fromDateFormatted = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(fromCal.getTime()));//start date begins at 00:00:00
        // Only the from-date is moved to 00:00:00. Example: a 14:30 start becomes that day's
        // midnight, while the to-date keeps its own time of day.
        String toDateFormatted = DateUtility.getFormatDate(DateUtility.mainFormat, toCal.getTime());
        this.sortBy = sortBy;
        Log.e("date", "" + fromDateFormatted + "\t" + toDateFormatted);
        /*api request call*/
        if (isInternetAvailable()) {
            showProgressDialog(true);
            // Cleared before the request so rows from the previous range are not shown while the
            // new one loads.
            if (adapter != null)
                adapter.clear();
            getRemote().getUnplannedTripSummaryData("getUnplannedUsageSummary", getHelper().getInt(SessionConstant.USERID),
                    fromDateFormatted, toDateFormatted, status, Constants.SCREEN_ID_UNPLANNED_USAGE, "Overview", source,
                    String.valueOf(getHelper().getInt(SessionConstant.USERID)))

                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<UnplannedTripSummaryItem>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Disposes an in-flight earlier request so its late result cannot
                            // replace this one.
                            if (disposable != null)
                                disposable.dispose();
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<UnplannedTripSummaryItem>> response) {
                            showProgressDialog(false);
                            if (response != null) {
                                // The result is compared with "SUCCESS" ignoring case. Null data
                                // or an empty list shows the no-data label, and any other result
                                // also shows a toast. A null response only hides the progress
                                // dialog.
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getData() != null) {
                                        ArrayList<UnplannedTripSummaryItem> tripSummary = response.getData();
                                        if (tripSummary.size() > 0) {
                                            // The parent's current sort order is applied as the
                                            // rows are added.
                                            adapter.addData(tripSummary, sortBy);
                                            tvNoData.setVisibility(View.GONE);
                                        } else {
                                            tvNoData.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tvNoData.setVisibility(View.VISIBLE);
                                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only the progress dialog and a toast change here; the no-data label
                            // keeps its previous state.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes an unfinished request so its callbacks do not reach views that are about to be
        // unbound.
        if (disposable != null)
            disposable.dispose();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isInternetAvailable()) {
            // Collapses the search view before the detail screen opens.
            searchView.onActionViewCollapsed();
            // Passes the tab index, the row's vehicle id, trip id and vehicle number, and the
            // loaded range as epoch milliseconds.
            startActivity(new Intent(getMyContext(), UnplannedTripDetail.class)
                    .putExtra("tabIndex", iLastTabPosition)
                    .putExtra("vehicleId", adapter.getItem(position).getVehicleId())
                    .putExtra("tripId", adapter.getItem(position).getTripId())
                    .putExtra("vehicleNo", adapter.getItem(position).getVehicleNumber())
                    .putExtra("fromDate", fromCalendar.getTimeInMillis())
                    .putExtra("toDate", toCalendar.getTimeInMillis()));
        } else {
            openSettingDialog();
        }
    }

    private class MySearchChangeListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(final String query) {
            adapter.getFilter().filter(query, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // On submit, the label shows only when the filter matched nothing and the
                    // query is not empty. An empty query hides it.
                    if (count == 0 && !query.equals("")) {
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                }
            });

            searchView.clearFocus();// close the keyboard
            return true;
        }

        @Override
        public boolean onQueryTextChange(final String query) {
            try {
                adapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // While typing, the label shows only when both the filtered count and the
                        // adapter's item count are zero.
                        if (count == 0 && adapter.getItemCount() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}
