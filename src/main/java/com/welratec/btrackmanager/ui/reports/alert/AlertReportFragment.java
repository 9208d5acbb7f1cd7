/*
 * Shows an alert report as an expandable list and opens a detail screen for a tapped entry. A
 * caller runs getAlertData with a date range and filters: the request runs on a new thread, its
 * result is delivered on the main thread and passed to the adapter, and the no-data label is
 * updated. The search box in the options menu filters the same adapter. onChildClick reads calFrom
 * and calTo, which only a successful online call to getAlertData sets, so a fetch must come first.
 * Views are bound in onCreateView and released in onDestroyView, where any pending request is also
 * disposed.
 */
package com.welratec.btrackmanager.ui.reports.alert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.AlertItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.AlertReportAdapter;
import com.welratec.btrackmanager.ui.masterReport.alert.AlertDetailActivity;
import com.welratec.btrackmanager.widget.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class AlertReportFragment extends BaseFragment implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener {

    /**
     * Created anew each time the view is created and reused across fetches; it is cleared before
     * every new request.
     */
    private AlertReportAdapter adapter;
    /**
     * On success both lists are replaced by the response's lists; they are cleared at the start of
     * each online request.
     */
    private ArrayList<AlertItem.Alerts> alertsArrayList;
    private ArrayList<AlertItem.Vehicles> vehiclesArrayList;
    /**
     * Positions of groups in the order they were expanded; a group expanded, collapsed and
     * expanded again is listed twice.
     */
    private ArrayList<Integer> groupIndex;
    /**
     * Subscription of the latest request, kept so a newer request or destroying the view can
     * cancel it.
     */
    private Disposable disposable;

    /**
     * Not private because the generated binding class assigns it directly; it is null again after
     * unbind.
     */
    ExpandableListView expandableListView;
    private Unbinder unbinder;
    /**
     * Read by onChildClick to pass the report range to the detail screen.
     */
    private Calendar calFrom, calTo;
    private SearchView searchView;
    TextView tvNoData;


    public static AlertReportFragment newInstance() {
        return new AlertReportFragment();
    }

    /**
     * Fresh lists and a fresh adapter are made here, so results from an earlier view do not carry
     * over after the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alert, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        alertsArrayList = new ArrayList<>();
        vehiclesArrayList = new ArrayList<>();
        groupIndex = new ArrayList<>();
        adapter = new AlertReportAdapter(getActivity());
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupExpandListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling first stops callbacks from reaching tvNoData after unbind has set it to null.
        if (disposable != null) {
            disposable.dispose();
        }
        unbinder.unbind();
    }

    /**
     * When offline this only opens the settings dialog, leaving calFrom, calTo and the shown data
     * unchanged. The isByType flag is passed to adapter.addData.
     */
    public void getAlertData(Calendar fromCal, Calendar toCal, int tabPosition, boolean isByType, String vehicleIds, String alertTypeIds, String action, String subAction) {
        if (isInternetAvailable()) {
            showProgressDialog(true);
            this.calFrom = fromCal;
            this.calTo = toCal;
            // The start date is moved to the start of its day, while the end is sent as given; a
            // start at 14:30 is sent as midnight of that day.
            String date_from = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(calFrom.getTime()));
            String date_to = DateUtility.getFormatDate(DateUtility.mainFormat, calTo.getTime());
            // Old results are removed before the request so the list stays empty while it runs.
            if (alertsArrayList.size() > 0 || vehiclesArrayList.size() > 0) {
                alertsArrayList.clear();
                vehiclesArrayList.clear();
                adapter.clear();
            }
            // The request is made on a new thread, and its callbacks run on the main thread, where
            // they may touch views.
            getRemote().getAlertsData("getTrakzeeAlertData", getHelper().getInt(SessionConstant.USERID), date_from,
                    date_to, vehicleIds, alertTypeIds, Constants.PROJECT_ID, action, Constants.SCREEN_ID_ALERT, "Overview", subAction, "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<AlertItem>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Disposing the previous subscription means only the latest request's
                            // response reaches the adapter.
                            if (disposable != null)
                                disposable.dispose();
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<AlertItem> response) {
                            // The progress dialog is hidden before the response is checked,
                            // whatever the result.
                            showProgressDialog(false);
                            if (response != null) {
                                if (response.getResult().equals("SUCCESS")) {
                                    if (response.getData() != null) {
                                        AlertItem alertItem = response.getData();
                                        alertsArrayList = (ArrayList<AlertItem.Alerts>) alertItem.alerts;
                                        vehiclesArrayList = (ArrayList<AlertItem.Vehicles>) alertItem.vehicles;
                                        adapter.addData(alertsArrayList, vehiclesArrayList, isByType);
                                        checkNoData();
                                    } else {
                                        serverErrorToast();
                                    }
                                }
                            } else {
                                serverErrorToast();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The adapter was cleared when the request started, so after a failure
                            // this normally shows the no-data label.
                            checkNoData();
                            showProgressDialog(false);
                            serverErrorToast();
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
     * Gives callers access to the adapter that holds the current results.
     */
    public AlertReportAdapter getAdapter() {
        return adapter;
    }

    /**
     * Inflates the report menu, hooks the search view to the adapter filter and colours its text
     * and hint white.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reports, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.search));
        searchView.setOnQueryTextListener(new MySearchChangeListener());
        SearchView.SearchAutoComplete et = searchView
                .findViewById(R.id.search_src_text);
        et.setTextColor(Color.WHITE);
        et.setHintTextColor(Color.WHITE);
        // The close button clears the typed text and the query, then collapses the search view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener((View view) -> {
                EditText searchEditText = searchView
                        .findViewById(R.id.search_src_text);
                searchEditText.setText("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
            });
        }
    }

    /**
     * The two callbacks use different rules for the no-data label. On submit, the label shows when
     * nothing matches and the query is not empty. On text change, it shows only when nothing
     * matches and the adapter holds no data; for example, typing "x" with no matches but loaded
     * data keeps the label hidden.
     */
    private class MySearchChangeListener implements
            SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(final String query) {
            adapter.getFilter().filter(query, count -> {
                if (count == 0 && !query.equals("")) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }

            });
            // Taking focus from the query field ends editing after a submit.
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Any exception raised while filtering is printed and swallowed, and returning true
            // marks the change as handled.
            try {
                adapter.getFilter().filter(newText, count -> {
                    if (count == 0 && adapter.dataSize() == 0) {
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

    // Collapses every group that was expanded so far
    public void collapseExpandedGroups() {
        // Each recorded position is collapsed in turn, duplicates included.
        for (int i = 0; i < groupIndex.size(); i++) {
            int groupPosition = groupIndex.get(i);
            expandableListView.collapseGroup(groupPosition);
        }

        // Emptying the list means the next call only collapses groups expanded after this one.
        if (groupIndex.size() > 0) {
            groupIndex.clear();
        }
    }

    /**
     * The label follows the adapter's data size, so it shows for zero items and hides for one or
     * more.
     */
    private void checkNoData() {
        if (adapter.dataSize() > 0) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When adapter.getType() is true, groups are alerts and children are vehicles; otherwise it is
     * the reverse. Both branches send the same extras, with the report range given as epoch
     * milliseconds. Returning true consumes the click even when offline.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (isInternetAvailable()) {
            if (adapter.getType()) {
                AlertItem.Vehicles vehicles = (AlertItem.Vehicles) adapter.getChild(groupPosition, childPosition);
                AlertItem.Alerts alerts = (AlertItem.Alerts) adapter.getGroup(groupPosition);
                startActivity(new Intent(getActivity(), AlertDetailActivity.class)
                        .putExtra("vehicleId", vehicles.v_id)
                        .putExtra("vehicleNo", vehicles.v_no)
                        .putExtra("totalalerts", vehicles.total)
                        .putExtra("alert_id", alerts.alert_id)
                        .putExtra("alert_type", alerts.type)
                        .putExtra("fromDate", calFrom.getTimeInMillis())
                        .putExtra("toDate", calTo.getTimeInMillis()));
            } else {
                AlertItem.Vehicles vehicles = (AlertItem.Vehicles) adapter.getGroup(groupPosition);
                AlertItem.Alerts alerts = (AlertItem.Alerts) adapter.getChild(groupPosition, childPosition);
                startActivity(new Intent(getActivity(), AlertDetailActivity.class)
                        .putExtra("vehicleId", vehicles.v_id)
                        .putExtra("vehicleNo", vehicles.v_no)
                        .putExtra("totalalerts", vehicles.total)
                        .putExtra("alert_id", alerts.alert_id)
                        .putExtra("alert_type", alerts.type)
                        .putExtra("fromDate", calFrom.getTimeInMillis())
                        .putExtra("toDate", calTo.getTimeInMillis()));

            }
        } else {
            // Offline, no detail screen opens; the settings dialog is shown instead.
            openSettingDialog();
        }
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Recorded so collapseExpandedGroups can later collapse every group the user opened.
        groupIndex.add(groupPosition);
    }

    /**
     * Lets the host reach the no-data label.
     */
    public TextView getTvNoData() {
        return tvNoData;
    }
}
