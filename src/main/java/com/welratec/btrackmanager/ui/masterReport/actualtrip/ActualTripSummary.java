/*
 * Shows planned, emergency or all trips in a fixed table for a chosen date range, fetched from the
 * remote API and sorted by start time. init sets up the sort popup, which sets tripCategory, then
 * the adapter, and then the first fetch. Date changes come back through onActivityResult, and
 * category changes come from the popup. Both call getActualTripData again with the shared
 * calendars, selectionPosition, action and subAction. Search text filters the adapter, clicks on
 * header titles re-sort it, and clicking a row opens TripDetail.
 */
package com.welratec.btrackmanager.ui.masterReport.actualtrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.ActualTripItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.masterReportAdapter.MasterActualTripSummaryReportAdapter;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.MyRadioGroup;
import com.welratec.btrackmanager.widget.ReportDateDialogFilter;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;
import com.welratec.tablerecycle.tablerecyclerview.inter.TableClickIntegration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ActualTripSummary extends BaseFragment implements TableClickIntegration {

    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;
    @BindView(R.id.tvDateFilterTitle)
    AppCompatTextView tvDateFilterTitle;
    private SearchView searchView;
    private MasterActualTripSummaryReportAdapter adapter;
    /**
     * Both calendars start at the current time; init moves calFrom to midnight, so the first load
     * covers today up to now.
     */
    private Calendar calFrom = Calendar.getInstance();
    private Calendar calTo = Calendar.getInstance();
    /**
     * Index into date_range_array; when it equals Constants.CUSTOM_DATE_FILTER, the header shows
     * the actual dates instead of a preset label.
     */
    private int selectionPosition = 1;
    private ArrayList<ActualTripItem> alActualItem;
    /**
     * Sent with each request: "Open" until a date filter is applied, then "Filter" for all later
     * fetches.
     */
    private String action = "Open";
    /**
     * Sent as "From Tree" until the first successful response or a row click clears it.
     */
    private String subAction = "From Tree";
    private Unbinder unbinder;
    private PopupWindow pmSorting;
    /**
     * Collects request subscriptions so onDestroyView can drop them before the bound views go
     * away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * "planned", "emergency" or "" for all; the initial value is set by sortingPopup, not by init
     * directly.
     */
    private String tripCategory;
    private boolean isEmergency;

    public ActualTripSummary() {
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actual_trip_master_report, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A missing arguments bundle counts as a normal, non-emergency trip list.
        isEmergency = getArguments() != null && getArguments().getBoolean("Emergency Trip");
        setTitle(isEmergency ? getMyContext().getString(R.string.emergency_trip) : getMyContext().getString(R.string.actual_trip));
        init();
        setToolbarVisibility(true);
        setHasOptionsMenu(true);
        return view;
    }

    private void init() {
        alActualItem = new ArrayList<>();
        // Milliseconds are not reset here; getActualTripData snaps the start to the start of the
        // day anyway.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);

        setHeaderText();
        // Must run before the fetch below, because it is what sets tripCategory from isEmergency.
        pmSorting = sortingPopup();
        adapter = new MasterActualTripSummaryReportAdapter(this.fixTableLayout, ActualTripItem.getTitleItems(getMyContext()), new ArrayList<>(), getString(R.string.vehicle_number), MainUtility.is24Hour(getContext()));
        adapter.setClickIntegration(this);
        // Gives the adapter's filter the trip name and vehicle number getters to match search text
        // against.
        adapter.setFilterConsumer(ActualTripItem::getTripName, ActualTripItem::getVehicleNumber);

        if (isInternetAvailable()) {
            getActualTripData(tripCategory);
        } else {
            openSettingDialog();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search_and_three_dot, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.search));
        searchView.setOnQueryTextListener(new MySearchChangeListener());
        SearchView.SearchAutoComplete searchAutoComplete = searchView
                .findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHintTextColor(Color.WHITE);

        // The close button clears both the text field and the query, then collapses the view, so
        // the filter sees an empty query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
            searchClose.setOnClickListener(view -> {
                EditText txtSearch = searchView.findViewById(R.id.search_src_text);
                txtSearch.setText("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions are dropped before unbinding, so a late response cannot reach a nulled
        // view.
        disposables.clear();
        unbinder.unbind();
    }

    private void setHeaderText() {
        // A custom range shows "[from - to]" in dd-MM-yyyy at 12sp; any other choice shows its
        // preset label at 14sp.
        boolean isCustomDate = selectionPosition == Constants.CUSTOM_DATE_FILTER;
        String rangeDate = "[".concat(DateUtility.getFormatDate("dd-MM-yyyy ", calFrom.getTimeInMillis()))
                .concat(" - ").concat(DateUtility.getFormatDate("dd-MM-yyyy ", calTo.getTimeInMillis())).concat("]");
        String rangeTitle = getResources().getStringArray(R.array.date_range_array)[selectionPosition];
        tvDateFilterTitle.setText(isCustomDate ? rangeDate : rangeTitle);
        tvDateFilterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isCustomDate ? 12 : 14);
    }

    @OnClick(R.id.btnDateFilter)
    public void onViewClicked() {
        // The dialog gets the current range and preset index, so it opens on the current choice.
        Intent intent = new Intent(getContext(), ReportDateDialogFilter.class)
                .putExtra("fromDate", calFrom.getTime().getTime())
                .putExtra("toDate", calTo.getTime().getTime())
                .putExtra(Constants.DATE_POSITION, selectionPosition);
        // The request code must match the one checked in onActivityResult.
        startActivityForResult(intent, Constants.REQUEST_DATE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_DATE_PICKER && resultCode == Activity.RESULT_OK) {
            // A missing extra falls back to the current time.
            calFrom.setTimeInMillis(data.getLongExtra("fromDate", Calendar.getInstance().getTimeInMillis()));
            calTo.setTimeInMillis(data.getLongExtra("toDate", Calendar.getInstance().getTimeInMillis()));
            // The default of 1 matches the field's starting preset.
            selectionPosition = data.getIntExtra(Constants.DATE_POSITION, 1);
            setHeaderText();
            action = "Filter";
            if (isInternetAvailable()) {
                getActualTripData(tripCategory);
            } else {
                openSettingDialog();
            }
        }
    }

    /**
     * Clears the table, then requests trips from the start of calFrom's day up to calTo's exact
     * time, filtered by the given category.
     */
    public void getActualTripData(String tripCategory) {
        if (adapter != null) {
            adapter.clear();
        }

        String frmStr = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(calFrom.getTime()));
        String toStr = DateUtility.getFormatDate(DateUtility.mainFormat, calTo.getTime());

        showProgressDialog(true);

        // The request runs on a new thread and is observed on the main thread, because the
        // callbacks update the table, dialogs and toasts.
        getRemote().getActualTripData("getActualTripSummary", getHelper().getInt(SessionConstant.USERID), frmStr, toStr, tripCategory, action, Constants.SCREEN_ID_ACTUAL_TRIP, "Overview", subAction, "0")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ArrayList<ActualTripItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<ActualTripItem>> response) {
                        // The old list is emptied on every response; if the server returns an
                        // empty list, the cleared list is what gets sorted and shown.
                        if (alActualItem.size() > 0) {
                            alActualItem.clear();
                        }
                        showProgressDialog(false);

                        if (response != null) {
                            try {
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    subAction = "";
                                    if (response.getData().size() > 0) {
                                        alActualItem = response.getData();
                                    }

                                    // Orders rows by ascending start time using explicit
                                    // comparisons, for example 100 against 200 gives -1 and equal
                                    // times give 0.
                                    Collections.sort(alActualItem, (o1, o2) -> {
                                        long d1 = o1.getStartTime();
                                        long d2 = o2.getStartTime();
                                        return (d1 < d2 ? -1 : (d1 == d2 ? 0 : 1));
                                    });

                                    adapter.addData(alActualItem);
                                } else {
                                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server_internet));
                                }
                            } catch (Exception e) {
                                makeToast("error");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the progress dialog on a failed request, just as a response does,
                        // so it never stays on screen.
                        showProgressDialog(false);
                        makeToast(getMyContext().getString(R.string.oops_something_wrong_server_internet));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private class MySearchChangeListener implements SearchView.OnQueryTextListener {
        /**
         * Submitting filters once more and clears focus so the keyboard closes.
         */
        @Override
        public boolean onQueryTextSubmit(String query) {
            adapter.getFilter().filter(query);
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            try {
                adapter.getFilter().filter(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Builds a full-screen popup with the trip-type radio group. Tapping the outer panel closes
     * it; picking a type refetches and then closes it.
     */
    private PopupWindow sortingPopup() {
        LayoutInflater inflater = (LayoutInflater) getMyContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.lay_menu_report, null);// inflating popup layout
        PopupWindow window = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);// creating the PopupWindow
        window.setBackgroundDrawable(null);

        MyRadioGroup rgTripCategory = popUpView.findViewById(R.id.rg_trip_category);
        RadioButton rbActual = popUpView.findViewById(R.id.rb_actual);
        RadioButton rbEmergency = popUpView.findViewById(R.id.rb_emergency);
        TextView tvTripCategory = popUpView.findViewById(R.id.tv_trip_category);
        TextView tvMenuFilter = popUpView.findViewById(R.id.tv_menu_filter);

        rgTripCategory.setVisibility(View.VISIBLE);
        tvMenuFilter.setVisibility(View.VISIBLE);
        popUpView.findViewById(R.id.panel_sorting).setOnClickListener(v -> window.dismiss());
        // The initial check is set before the listener is attached, so building the popup does not
        // start a fetch.
        if (isEmergency) {
            rbEmergency.setChecked(true);
            tripCategory = "emergency";
        } else {
            rbActual.setChecked(true);
            tripCategory = "planned";
        }
        tvTripCategory.setText(R.string.trip_type);
        rgTripCategory.setOnCheckedChangeListener(checkedId -> {
            switch (checkedId) {
                case R.id.rb_actual:
                    tripCategory = "planned";
                    break;
                case R.id.rb_all:
                    // An empty category asks for all trip types.
                    tripCategory = "";
                    break;
                case R.id.rb_emergency:
                    tripCategory = "emergency";
                    break;
            }
            if (isInternetAvailable()) {
                getActualTripData(tripCategory);
            } else {
                openSettingDialog();
            }
            window.dismiss();
        });
        return window;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup drops down below the three-dot menu view in the activity's toolbar.
        if (item.getItemId() == R.id.three_dot) {
            View menuItemView = getActivity().findViewById(R.id.three_dot);
            pmSorting.showAsDropDown(menuItemView);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTitleClick(int position, String title, View view) {
        // Sorts by the clicked column: text columns ignoring case, start and end times by number,
        // delay as plain text, and alert as an integer.
        adapter.sort(position, (o1, o2) -> {
            switch (position) {
                case 0: // Vehicle Number
                    return o1.getVehicleNumber().toLowerCase().compareToIgnoreCase(o2.getVehicleNumber().toLowerCase());
                case 1: // Trip Category
                    return o1.getTripType().toLowerCase().compareToIgnoreCase(o2.getTripType().toLowerCase());
                case 2: // Trip Name
                    return o1.getTripName().toLowerCase().compareToIgnoreCase(o2.getTripName().toLowerCase());
                case 3: // Start Time
                    long dsStart = o1.getStartTime();
                    long deStart = o2.getStartTime();
                    return (dsStart < deStart ? -1 : (dsStart == deStart ? 0 : 1));
                case 4: // End Time
                    long dsEnd = o1.getEndTime();
                    long deEnd = o2.getEndTime();
                    return (dsEnd < deEnd ? -1 : (dsEnd == deEnd ? 0 : 1));
                case 5: // Delay Time
                    // Delay is compared as text, so "10" sorts before "9".
                    return o1.getDelayTime().compareToIgnoreCase(o2.getDelayTime());
                case 6: // Alert
                    // A non-numeric alert makes parseInt throw a NumberFormatException during the
                    // sort.
                    return Integer.compare(Integer.parseInt(o1.getAlert()), Integer.parseInt(o2.getAlert()));
            }
            // Unknown column positions treat every pair of rows as equal.
            return 0;
        });
    }

    @Override
    public void onItemClick(int position, Object obj) {
        // Opens TripDetail with the row's vehicle, IMEI and item, using the trip time as both the
        // from and to date.
        ActualTripItem item = adapter.getItemAtPosition(position);
        if (isInternetAvailable()) {
            startActivity(new Intent(getContext(), TripDetail.class)
                    .putExtra("vehicleId", item.getVehicleId())
                    .putExtra("imeiNo", item.getImeiNo())
                    .putExtra("modelActual", item)
                    .putExtra("fromDate", item.getTripTime())
                    .putExtra("toDate", item.getTripTime()));
            // Clears subAction only when the detail screen is actually opened.
            subAction = "";
        } else {
            openSettingDialog();
        }
    }
}
