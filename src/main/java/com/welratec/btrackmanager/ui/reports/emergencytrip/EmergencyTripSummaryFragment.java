/*
 * Shows one page of the emergency trip report: the parent pushes a date range into
 * getEmergencyTripSummaryData, which fetches summaries for the session user on a background thread
 * and fills an EmergencyTripAdapter on the main thread. A toolbar SearchView filters the loaded
 * list and toggles the no-data text from the filter's result count. Tapping a row opens
 * EmergencyTripDetail with the row item plus the tab index and date strings saved from the last
 * load, so a load must happen before a click carries real range values.
 */
package com.welratec.btrackmanager.ui.reports.emergencytrip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.EmergencyTripSummaryItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.EmergencyTripAdapter;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.RecyclerItemClickListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class EmergencyTripSummaryFragment extends BaseFragment implements RecyclerItemClickListener.OnItemClickListener {

    RecyclerView rvEmergencyTrip;

    TextView tvNoData;

    private Disposable disposable;
    private EmergencyTripAdapter adapter;
    private Unbinder unbinder;
    /**
     * Kept only so the detail screen receives the same range labels and tab as the current load.
     */
    private String fromDate, toDate;
    private int iLastTabPosition;
    /**
     * Set in onCreateOptionsMenu; row clicks collapse it.
     */
    private SearchView searchView;

    public static EmergencyTripSummaryFragment newInstance() {
        return new EmergencyTripSummaryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_trip_summary, container, false);
        unbinder = ButterKnife.bind(this , view);

        adapter = new EmergencyTripAdapter(getContext());

        rvEmergencyTrip.setLayoutManager(new LinearLayoutManager(getContext()));
        rvEmergencyTrip.setAdapter(adapter);
        rvEmergencyTrip.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));

        return view;
    }

    /**
     * The start is moved to the beginning of its day before formatting, while the end is formatted
     * as given, so for example a Today range runs from midnight to the end time supplied by the
     * parent.
     */
    public void getEmergencyTripSummaryData(Calendar calendarFrom, Calendar calendarTo, String fromDate, String toDate, int iTabPos, String defaultSorting){
        String formatFromDate = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(calendarFrom.getTime()));
        String formatToDate = DateUtility.getFormatDate(DateUtility.mainFormat, calendarTo.getTime());
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.iLastTabPosition = iTabPos;
        // Without a connection no request is sent, the list keeps its old rows and the settings
        // dialog is shown instead.
        if(isInternetAvailable()){
            // Dropping the previous subscription stops an older, slower response from filling the
            // list after a newer range was asked for.
            if (disposable != null)
                disposable.dispose();
            showProgressDialog(true);
            if (adapter != null) {
                // Rows are cleared before the request, so a failed load leaves the list empty.
                adapter.clear();
            }
            getRemote().getEmergencyTripSummaryData("getEmergencyTripSummary", getHelper().getInt(SessionConstant.USERID),formatFromDate, formatToDate)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<EmergencyTripSummaryItem>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored so the next load and onDestroyView can cancel this request.
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<EmergencyTripSummaryItem>> response) {
                            showProgressDialog(false);
                            if (response != null) {
                                // The server reports its outcome as a result string, compared
                                // without case; anything other than SUCCESS shows the generic
                                // server error toast.
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getData() != null) {
                                        ArrayList<EmergencyTripSummaryItem> item = response.getData();
                                        // An empty or missing data list shows the no-data text
                                        // instead of rows; a non-empty one is added already sorted
                                        // by the caller's order.
                                        if (item.size() > 0) {
                                            adapter.addData(item, defaultSorting);
                                            tvNoData.setVisibility(View.GONE);
                                        } else {
                                            tvNoData.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                } else
                                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                            } else
                                makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The spinner is turned off on both success and error paths, since
                            // onComplete does nothing.
                            showProgressDialog(false);
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else
            openSettingDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(disposable!=null)
            disposable.dispose();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {

        if(isInternetAvailable()) {
            // Collapses the search box before leaving, so it is closed when the user returns.
            searchView.onActionViewCollapsed();
            startActivity(new Intent(getContext(), EmergencyTripDetail.class)
                    .putExtra("tabIndex", iLastTabPosition)
                    .putExtra("fromDate", fromDate)
                    .putExtra("toDate", toDate)
                    .putExtra("emergencytripitem", adapter.getItem(position)));
        }else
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

        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHintTextColor(Color.WHITE);

        // Replaces the close button's action so one tap clears the typed text and the query
        // without submitting it, then collapses the box.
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

    private class MySearchChangeListener implements SearchView.OnQueryTextListener{

        @Override
        public boolean onQueryTextSubmit(String query) {

            adapter.getFilter().filter(query, count -> {
                // After a submit, no-data appears only when the query is non-empty and nothing
                // matched; an empty query always hides it.
                if (count == 0 && !query.equals("")) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
            });

            // Drops focus from the search field once the query is submitted.
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            try {
                adapter.getFilter().filter(newText, count -> {
                    // While typing, no-data appears only when the filter matched nothing and the
                    // adapter is also empty.
                    if (count == 0 && adapter.getItemCount() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * Lets the parent re-sort this page's rows from its sorting popup.
     */
    public EmergencyTripAdapter getAdapter() {
        return adapter;
    }

}
