/*
 * Displays alerts for the user id stored in the session in a table with fixed titles, fetched from
 * the remote service for a chosen date range. init runs once the views are bound: it moves the
 * range start to midnight, builds the adapter and sends the first request. Later requests come
 * from the date picker result, and each response replaces the table content, sorted newest first.
 * The search box filters the adapter, title clicks sort a column, and row clicks open the detail
 * screen. Request subscriptions share one CompositeDisposable, which is cleared along with the
 * view.
 */
package com.welratec.btrackmanager.ui.masterReport.alert;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.AlertItemMasterReport;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.masterReportAdapter.MasterAlertSummaryAdapter;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static android.app.Activity.RESULT_OK;

/**
 * Receives title and row clicks from the table through TableClickIntegration, once init registers
 * it with the adapter.
 */
public class AlertReport extends BaseFragment implements TableClickIntegration {

    /**
     * Assigned by the ButterKnife binding in onCreateView and set back to null by unbind in
     * onDestroyView, so these views can be used only between the two.
     */
    FixTableLayout fixTableLayout;
    AppCompatTextView tvDateFilterTitle;

    /**
     * Holds the list last sorted and handed to the adapter. onNext clears it and, when a response
     * carries rows, replaces it with the response list.
     */
    private ArrayList<AlertItemMasterReport> alAlerts = null;
    private MasterAlertSummaryAdapter adapter;
    private PopupWindow pmSorting;
    private Unbinder unbinder;
    /**
     * Collects every request subscription so onDestroyView can dispose them and stop callbacks
     * that would reach a view that is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SearchView searchView;
    /**
     * Set by the sorting popup: true for by-type and false for by-object. onCreateView resets it
     * to true.
     */
    private boolean type;
    /**
     * Range sent to the server. init moves calFrom to midnight today, and calTo starts as the
     * creation time. A date picker result overwrites both.
     */
    private Calendar calFrom = Calendar.getInstance();
    private Calendar calTo = Calendar.getInstance();
    /**
     * Index into R.array.date_range_array and the value passed to the picker. It selects the
     * custom text when it equals Constants.CUSTOM_DATE_FILTER, and it defaults to 1 both here and
     * when the picker result lacks it.
     */
    private int selectionPosition = 1;
    /**
     * Action sent with each request: Open for the first load, switched to Filter after a date
     * range is picked.
     */
    private String action = "Open";
    /**
     * The first request carries From Tree. A successful response or an item click empties it for
     * later requests.
     */
    private String subAction = "From Tree";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_report_master_report, container, false);
        // Binding must come before init, which writes to tvDateFilterTitle and hands
        // fixTableLayout to the adapter.
        unbinder = ButterKnife.bind(this, view);
        type = true;
        setTitle(getMyContext().getString(R.string.alerts));
        init();
        setToolbarVisibility(true);
        setHasOptionsMenu(true);
        pmSorting = sortingPopup();
        return view;
    }

    private void init() {
        // Zeroing hour, minute and second makes the default range run from the start of today up
        // to the moment the fragment was created.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);
        setHeaderText();
        alAlerts = new ArrayList<>();
        pmSorting = sortingPopup();
        // The adapter starts with no rows. Rows arrive later through addData in the request
        // callback.
        adapter = new MasterAlertSummaryAdapter(fixTableLayout
                , AlertItemMasterReport.getTitleItems(getMyContext())
                , new ArrayList<>()
                , getMyContext().getString(R.string.master_vehicle));
        // The result is delivered on the main thread, which is busy running init, so the filter
        // and click setup below are in place before any rows are added.
        getAlertsData();
        adapter.setFilterConsumer(AlertItemMasterReport::getVehicleno,
                AlertItemMasterReport::getAlert);
        adapter.setClickIntegration(this);
    }

    private void setHeaderText() {
        // The custom range shows the explicit dates, other positions show the preset name
        boolean isCustomRange = selectionPosition == Constants.CUSTOM_DATE_FILTER;
        // Each date uses the pattern dd-MM-yyyy with a trailing space, so the joined text has a
        // double space before the dash. The next line wraps it in square brackets.
        String customRangeText = DateUtility.getFormatDate("dd-MM-yyyy ", calFrom.getTimeInMillis()).concat(" - ").concat(DateUtility.getFormatDate("dd-MM-yyyy ", calTo.getTimeInMillis()));
        customRangeText = "[".concat(customRangeText).concat("]");
        String presetTitles[] = getResources().getStringArray(R.array.date_range_array);
        // The preset title is looked up even for the custom range, so selectionPosition must
        // always be a valid index into the array.
        String presetTitle = presetTitles[selectionPosition];
        tvDateFilterTitle.setText(isCustomRange ? customRangeText : presetTitle);
        // The custom range text is longer, so it is shown at 12sp, against 14sp for a preset name.
        tvDateFilterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isCustomRange ? 12 : 14);
    }

    /**
     * Builds a full-screen, focusable popup for choosing how alerts are grouped. Choosing an
     * option or tapping the outer panel dismisses it.
     */
    private PopupWindow sortingPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getMyContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.lay_filter_alert_report, null);
        PopupWindow pm = new PopupWindow(customView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        pm.setBackgroundDrawable(null);
        final MyRadioGroup radioGroup = customView.findViewById(R.id.rg_sort);

        AppCompatTextView tvFilter = customView.findViewById(R.id.tv_filter);
        // Dismisses whichever popup pmSorting holds at click time, which is the one stored last by
        // onCreateView.
        tvFilter.setOnClickListener(view -> pmSorting.dismiss());
        customView.findViewById(R.id.panel_filter).setOnClickListener(view -> pm.dismiss());

        // Only the two sort buttons change type, and any other id leaves it as it is. The popup
        // closes on every check change.
        radioGroup.setOnCheckedChangeListener(checkedId -> {

            switch (checkedId) {
                case R.id.rb_by_type:
                    type = true;
                    break;
                case R.id.rb_by_object:
                    type = false;
                    break;
            }
            pm.dismiss();
        });

        return pm;
    }


    /**
     * Reloads the table for calFrom to calTo: it clears the adapter, shows progress and calls the
     * remote API on a new thread. Without a connection it opens the settings dialog instead and
     * leaves the table untouched.
     */
    public void getAlertsData() {

        if (isInternetAvailable()) {

            if (adapter != null)
                adapter.clear();

            // The start is moved back to the start of its day, while the end is sent as its exact
            // time.
            String from = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(calFrom.getTime()));
            String to = DateUtility.getFormatDate(DateUtility.mainFormat, calTo.getTime());

            showProgressDialog(true);

            // Besides the dates, the request carries the session user id, the current action and
            // subAction, and fixed literal values.
            getRemote().getAlertDataVTS("getAlertDashBoardData"
                    , getHelper().getInt(SessionConstant.USERID)
                    , from
                    , to
                    , action
                    , "2002", "Overview"
                    , subAction
                    , "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<AlertItemMasterReport>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<AlertItemMasterReport>> arrayListApiResponse) {

                            // When the response has no rows, alAlerts is kept rather than
                            // replaced, so clearing it first leaves the table empty instead of
                            // re-adding old rows.
                            if (alAlerts.size() > 0) {
                                alAlerts.clear();
                            }

                            // Progress is hidden before the null check, so a null response still
                            // closes the dialog but changes nothing else.
                            showProgressDialog(false);

                            if (arrayListApiResponse != null) {
                                try {
                                    if (arrayListApiResponse.getResult().equalsIgnoreCase("SUCCESS")) {

                                        // After the first successful load, later requests send an
                                        // empty sub-action.
                                        subAction = "";

                                        if (arrayListApiResponse.getData().size() > 0) {
                                            alAlerts = arrayListApiResponse.getData();
                                        }

                                        // Newest alerts first
                                        Collections.sort(alAlerts, (o1, o2) -> {
                                            // Comparing o2 with o1 reverses the order. For
                                            // millisecond values 100 and 200, time1 is 200 and
                                            // time2 is 100, so the result is 1 and the 200 alert
                                            // sorts first.
                                            long time1 = o2.getMillisecond();
                                            long time2 = o1.getMillisecond();
                                            return (time1 < time2 ? -1 : (time1 == time2 ? 0 : 1));
                                        });

                                        adapter.addData(alAlerts);
                                    } else {

                                        makeToast(getMyContext().getString(R.string.oops_something_wrong_server_internet));
                                    }
                                } catch (Exception e) {
                                    // Any runtime failure in this block ends here and only shows a
                                    // short toast. Examples are a null result string or a null
                                    // data list.
                                    makeToast("error");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors hide the progress dialog and show the same message as a
                            // result that is not SUCCESS.
                            showProgressDialog(false);
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server_internet));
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Sets up the search action from menu_reports. Its listener filters the adapter as the
        // query changes, and the text and hint are drawn white.
        inflater.inflate(R.menu.menu_reports, menu);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.search));
        searchView.setOnQueryTextListener(new MySearchChangeListener());

        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.WHITE);
        // The close button handler is installed only on API 11 and above. It empties the text and
        // the query and collapses the search view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
            closeIcon.setOnClickListener(v -> {
                EditText et = searchView.findViewById(R.id.search_src_text);

                //Clear the text from EditText view
                et.setText("");

                //Clear query
                searchView.setQuery("", false);
                //Collapse the action view
                searchView.onActionViewCollapsed();

            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the subscriptions before unbinding stops a late response from touching the
        // views that unbind clears.
        disposables.clear();
        unbinder.unbind();
    }

    /**
     * Called from the bound date filter button. It sends the current range in milliseconds and the
     * preset index to the picker, whose answer comes back through onActivityResult.
     */
    public void onViewClicked() {
        startActivityForResult(new Intent(getContext(), ReportDateDialogFilter.class)
                .putExtra("fromDate", calFrom.getTime().getTime())
                .putExtra("toDate", calTo.getTime().getTime())
                .putExtra(Constants.DATE_POSITION, selectionPosition), Constants.REQUEST_DATE_PICKER);
    }

    /**
     * Both callbacks pass the query to the adapter's filter, which init set up with the vehicle
     * number and alert getters.
     */
    private class MySearchChangeListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            adapter.getFilter().filter(query);
            // Clearing focus after a submit ends editing, while the filter stays applied.
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // Exceptions while filtering are printed and swallowed, so typing can go on.
            try {
                adapter.getFilter().filter(newText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is used. Missing extras fall back to the current time
        // for both ends and to position 1.
        if (requestCode == Constants.REQUEST_DATE_PICKER && resultCode == RESULT_OK) {
            calFrom.setTimeInMillis(data.getLongExtra("fromDate", Calendar.getInstance().getTimeInMillis()));
            calTo.setTimeInMillis(data.getLongExtra("toDate", Calendar.getInstance().getTimeInMillis()));
            selectionPosition = data.getIntExtra(Constants.DATE_POSITION, 1);
            setHeaderText();
            // Requests from here on report the Filter action.
            action = "Filter";
            if (isInternetAvailable()) {
                getAlertsData();
            } else {
                openSettingDialog();
            }
        }
    }

    @Override
    public void onTitleClick(int col, String data, View view) {
        // Sorts by the clicked column. Vehicle, device, alert and location use text comparison
        // that ignores case, time uses ascending milliseconds, and any other column compares as
        // equal. A null text value in the compared column throws.
        adapter.sort(col, (o1, o2) -> {
            switch (col) {
                case 0:    // vehicleno
                    // Both sides are lower-cased and then compared ignoring case, so AB12 and ab12
                    // compare as equal.
                    return o1.getVehicleno().toLowerCase().compareToIgnoreCase(o2.getVehicleno().toLowerCase());
                case 1:    // device
                    return o1.getConnectedentity().toLowerCase().compareToIgnoreCase(o2.getConnectedentity().toLowerCase());
                case 2: // alert
                    return o1.getAlert().toLowerCase().compareToIgnoreCase(o2.getAlert().toLowerCase());
                case 3:  // time
                    long time1 = o1.getMillisecond();
                    long time2 = o2.getMillisecond();
                    return (time1 < time2 ? -1 : (time1 == time2 ? 0 : 1));
                case 4: //location
                    return o1.getLocation().toLowerCase().compareToIgnoreCase(o2.getLocation().toLowerCase());
                default:
                    return 0;
            }
        });
    }

    @Override
    public void onItemClick(int pos, Object object) {
        // Opens the detail screen for the row at pos, passing its model in the modelActual extra,
        // and empties subAction for later requests. Without a connection it opens the settings
        // dialog instead.
        AlertItemMasterReport model = adapter.getItemAtPosition(pos);
        if (isInternetAvailable()) {
            startActivity(new Intent(getContext(), AlertDetailActivity.class).putExtra("modelActual", model));
            subAction = "";
        } else {
            openSettingDialog();
        }
    }
}
