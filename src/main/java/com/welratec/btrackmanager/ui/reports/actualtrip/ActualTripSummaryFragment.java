/*
 * Shows a list of actual trips fetched from the server for a date range, grouped under day headers
 * and filtered by a search box in the options menu. onCreateView binds the views and builds the
 * recycler view with its adapter, a section decoration and a click listener. A caller then invokes
 * getActualTripData, which runs the request off the main thread and hands the result to the
 * adapter and the decoration on the main thread. The search listener runs the adapter's filter,
 * and a tap on a row opens TripDetail for that trip. The load, search and error paths all toggle
 * tvNoData, and the single disposable field keeps only the latest request alive until the view is
 * destroyed.
 */
package com.welratec.btrackmanager.ui.reports.actualtrip;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.ActualTripItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.ActualTripAdapter;
import com.welratec.btrackmanager.ui.masterReport.actualtrip.TripDetail;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.RecyclerItemClickListener;
import com.welratec.btrackmanager.widget.RecyclerSectionItemDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActualTripSummaryFragment extends BaseFragment implements RecyclerItemClickListener.OnItemClickListener {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the two bound
     * views are only valid between those calls.
     */
    Unbinder unbinder;
    @BindView(R.id.recycle_actual_trip)
    RecyclerView recycleActualTrip;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    /**
     * Set only in onCreateOptionsMenu; onItemClick and the close button use it, so they rely on
     * the menu having been created first.
     */
    private SearchView searchView;
    Calendar fromCalender;
    Calendar toCalender;
    /**
     * Holds the latest server result; onNext replaces it on each response rather than appending to
     * it.
     */
    private ArrayList<ActualTripItem> alActualItem;
    private ActualTripAdapter adapter;
    /**
     * Subscription of the latest request; it is replaced in onSubscribe and disposed in
     * onDestroyView.
     */
    private Disposable disposable;
    /**
     * Kept as a field so each successful load can give it a section callback built on the new
     * list.
     */
    private RecyclerSectionItemDecoration sectionItemDecoration;


    public ActualTripSummaryFragment() {
    }

    // ------------------ Fragment lifecycle methods ------------------

    //Creates a new instance of this fragment.
    public static ActualTripSummaryFragment newInstance() {
        return new ActualTripSummaryFragment();
    }

    //Inflates the layout and sets up the views.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootViews = inflater.inflate(R.layout.fragment_actual_trip_summary, container, false);
        //Here we bind view of layout with fragment this is called ButterKnife
        unbinder = ButterKnife.bind(this, rootViews);
        init();
        return rootViews;
    }


    // ------------------ Application specific method. ------------------

    private void init() {
        mContext = getMyContext();
        alActualItem = new ArrayList<>();
        // Keeps this fragment instance across configuration changes, so fields such as the adapter
        // survive while the view is rebuilt.
        setRetainInstance(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recycleActualTrip.setLayoutManager(layoutManager);
        adapter = new ActualTripAdapter(mContext);
        recycleActualTrip.setAdapter(adapter);

        // Draws day headers above rows; the callback that decides where the headers go is added
        // only after data arrives.
        sectionItemDecoration =
                new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_20dp),
                        true);

        recycleActualTrip.addItemDecoration(sectionItemDecoration);
        recycleActualTrip.addOnItemTouchListener(new RecyclerItemClickListener(mContext, this));
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item is taken from the adapter for the tapped position, not from alActualItem.
        ActualTripItem item = (ActualTripItem) adapter.getItem(position);
        searchView.onActionViewCollapsed();
        if (isInternetAvailable()) {
            // The trip time is sent as both the start and the end of the range, and the whole item
            // is passed along as well.
            Intent intent = new Intent(mContext, TripDetail.class).putExtra("vehicleId", item.getVehicleId())
                    .putExtra("imeiNo", item.getImeiNo())
                    .putExtra("modelActual", item)
                    .putExtra("fromDate", item.getTripTime())
                    .putExtra("toDate", item.getTripTime());
            startActivity(intent);
        } else {
            // Without a connection no screen is opened, and the user is pointed to settings
            // instead.
            openSettingDialog();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reports, menu);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.search));
        searchView.setOnQueryTextListener(new MySearchChangeListener());
        // The query text field is found by id so its text and hint can be made white.
        SearchView.SearchAutoComplete searchMsg = searchView.findViewById(R.id.search_src_text);
        searchMsg.setTextColor(Color.WHITE);
        searchMsg.setHintTextColor(Color.WHITE);
        // The custom close handler is attached only when this SDK check passes; otherwise the
        // widget keeps its default close behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(v -> {
                EditText et = searchView.findViewById(R.id.search_src_text);
                // Clears both the text field and the widget query without submitting, then
                // collapses, so the query listener receives an empty query.
                et.setText("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
            });
        }
    }

    /**
     * Starts one request for the range and returns at once; the list changes later, through the
     * observer below. sortBy is passed to the adapter together with the data.
     */
    public void getActualTripData(Calendar fromCalender, Calendar toCalender, int tabPosition, String sortBy, String tripCategory, String action, String subAction) {
        this.fromCalender = fromCalender;
        this.toCalender = toCalender;
        // The start is moved to the beginning of its day while the end keeps its exact time; a
        // from time of 14:30 becomes 00:00 of that same day.
        String fromDate = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(this.fromCalender.getTime()));
        String toDate = DateUtility.getFormatDate(DateUtility.mainFormat, this.toCalender.getTime());
        Log.e("date", fromDate + "\t" + toDate);

        // The progress dialog is hidden again in onNext or onError.
        showProgressDialog(true);
        getRemote().getActualTripData("getActualTripSummary", getHelper().getInt(SessionConstant.USERID),
                fromDate, toDate, tripCategory, action, Constants.SCREEN_ID_ACTUAL_TRIP, "Overview", subAction, "0")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ArrayList<ActualTripItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A new request cancels the one before it, so only the results for the
                        // latest range reach the list.
                        if (disposable != null) disposable.dispose();
                        disposable = d;
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<ActualTripItem>> arrayListApiResponse) {
                        if (alActualItem.size() > 0) {
                            alActualItem = new ArrayList<>();
                        }
                        showProgressDialog(false);
                        // A null response only hides the progress dialog; the list and the label
                        // stay as they were.
                        if (arrayListApiResponse != null) {
                            try {
                                // Any exception inside, such as a null result or null data, is
                                // caught and shown as a plain "error" toast.
                                if (arrayListApiResponse.getResult().equalsIgnoreCase("SUCCESS")) {
                                    if (arrayListApiResponse.getData().size() > 0) {
                                        tvNoData.setVisibility(View.INVISIBLE);
                                        alActualItem = arrayListApiResponse.getData();
                                        // The header callback is rebuilt on the new list so the
                                        // day headers match the rows; on an empty result the old
                                        // callback stays.
                                        sectionItemDecoration.addsectioncallback(getSectionCallback(alActualItem));
                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                    // Runs for both empty and non-empty results, so an empty
                                    // response passes an empty list to the adapter.
                                    adapter.addData(alActualItem, sortBy);
                                } else {
                                    tvNoData.setVisibility(View.VISIBLE);
                                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server_internet));
                                }
                            } catch (Exception e) {
                                makeToast("error");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or server errors show the empty label and a toast; the list
                        // itself is not cleared.
                        tvNoData.setVisibility(View.VISIBLE);
                        showProgressDialog(false);
                        makeToast(getMyContext().getString(R.string.oops_something_wrong_server_internet));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs the adapter's filter as the user types or submits; the filter reports its match count
     * later through the listener lambda.
     */
    private class MySearchChangeListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            adapter.getFilter().filter(query, count -> {
                // The label shows only when nothing matches a non-empty query.
                if (count == 0 && !query.equals("")) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
            });
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            try {
                adapter.getFilter().filter(query, count -> {
                    // While typing, the label shows when the filter found nothing and the adapter
                    // also holds no rows.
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
     * A row starts a section when it is first or when its trip date differs from the row above.
     * Trip time is parsed as a long and formatted as dd-MM-yyyy, so rows on day A, day A, day B
     * give sections at positions 0 and 2. Positions index the list passed in here.
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final List<ActualTripItem> details) {
        return new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                // The check on position 0 comes first, so position - 1 is never read below zero.
                return position == 0
                        || !DateUtility.getFormatDate("dd-MM-yyyy", Long.valueOf(details.get(position).getTripTime())).equalsIgnoreCase(DateUtility.getFormatDate("dd-MM-yyyy", Long.valueOf(details.get(position - 1).getTripTime())));
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // The header text is the same dd-MM-yyyy string that isSection compares.
                return DateUtility.getFormatDate("dd-MM-yyyy", Long.valueOf(details.get(position).getTripTime()));
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an in-flight request before the views are unbound, so onNext and onError cannot
        // touch released views.
        if (disposable != null) disposable.dispose();
        unbinder.unbind();
    }

    /**
     * Returns the adapter created in init; it is null before onCreateView has run.
     */
    public ActualTripAdapter getAdapter() {
        return adapter;
    }
}
