/*
 * Shows a manager's daily summary: today's weekday, date, month and year in the stored app
 * language, trip and alert counts, and a 24-bar chart of trips per hour. onCreateView binds the
 * views and calls init. init fills the date header, wires the click handlers and, while the
 * visibility hint is false, requests the dashboard data on a new thread. The response arrives on
 * the main thread, replaces alTripCount, sets the counters and calls setChart, which configures
 * the chart and leaves the bars to setData. The host activity must implement both listener
 * interfaces, and a pending request is disposed when the view or the fragment is destroyed.
 */
package com.welratec.btrackmanager.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.DashboardItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.LocalHelper;
import com.welratec.btrackmanager.widget.XYMarkerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Dashboard extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_day_date)
    TextView tvDayDate;
    @BindView(R.id.tv_year_month)
    TextView tvYearMonth;
    @BindView(R.id.tv_total_trip)
    TextView tvTotalTrip;
    @BindView(R.id.tv_on_time)
    TextView tvOnTime;
    @BindView(R.id.tv_in_delay)
    TextView tvInDelay;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.tv_emergency_trip)
    TextView tvEmergencyTrip;
    @BindView(R.id.tv_Alert)
    TextView tvAlert;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.iv_drawer)
    ImageView ivDrawer;
    @BindView(R.id.lay_emergency)
    ViewGroup layEmergency;
    @BindView(R.id.lay_alert)
    ViewGroup layAlert;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to null every bound view
     * field.
     */
    Unbinder unbinder;
    private Calendar calendar;
    private View itemView;
    private Toolbar toolbar;
    protected RectF mOnValueSelectedRectF = new RectF();
    private OnFragmentInteractionListener mListener;
    private FragmentManager fragmentManager;
    private Disposable disposable;
    private OnEmergencyAlertClickListener onEmergencyAlertClickListener;
    /**
     * Hourly trip counts from the last successful response. It starts empty in init, so a failed
     * or offline load charts 24 zero bars; setData expects it sorted by ascending hour.
     */
    private ArrayList<DashboardItem.TripCount> alTripCount;
    /**
     * Last value passed to setUserVisibleHint, and false until that is called; init fetches data
     * only while it is false.
     */
    private boolean isVisibleToUser;

    public Dashboard() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemView = inflater.inflate(R.layout.ui_dashboard, container, false);
        // Binding must come before init, which reads the bound text views, layouts and chart.
        unbinder = ButterKnife.bind(this, itemView);
        // onAttach runs before onCreateView and sets mListener, so the host is told whenever a new
        // view is created.
        if (mListener != null)
            mListener.onDashboardOpen();
        init();
        return itemView;
    }

    private void init() {
        // The stored language is applied first so that the Calendar locale and the weekday and
        // month names below use it.
        new LocalHelper().setLocal(getMyContext(), getHelper().getString("appLanguage"));
        calendar = Calendar.getInstance(LocalHelper.getLocale(getMyContext()));
        calendar.setTime(new Date(System.currentTimeMillis()));
        // The day header is the weekday name, a comma and a space, then the day of month; the
        // month header joins the short month name and the year the same way.
        tvDayDate.setText(DateUtility.getWeekName(calendar, getMyContext()).concat(", ").concat(DateUtility.getDayOfMonth(calendar)));
        Log.e("month",LocalHelper.getLocale(getMyContext())+ "\t" +DateUtility.getWeekName(calendar, getMyContext()).concat(", ").concat(DateUtility.getDayOfMonth(calendar)));
        tvYearMonth.setText(DateUtility.getMonthNameShort(calendar, getMyContext()).concat(", ").concat(DateUtility.getYear(calendar)));
        ivDrawer.setOnClickListener(this);
        layEmergency.setOnClickListener(this);
        layAlert.setOnClickListener(this);
        fragmentManager = getActivity().getSupportFragmentManager();
        alTripCount = new ArrayList<>();
        // Also true when setUserVisibleHint was never called, since the flag defaults to false.
        if (!isVisibleToUser)
            callDashBoard();

        setToolbarVisibility(false);
    }

    /**
     * Settings that hold with or without data come first. Only when there are trip counts does it
     * add the tooltip marker, allow horizontal pinch zoom and run a 2000 ms X and Y animation.
     * setData then builds the bars either way.
     */
    private void setChart() {
        chart.setDrawBarShadow(false);
        chart.getDescription().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText("");
        if (alTripCount.size() > 0) {
            chart.setScaleXEnabled(true);
            chart.setScaleYEnabled(false);

            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_tooltip);
            Canvas canvas = new Canvas();
            // The tooltip drawable is rasterized at its intrinsic size for XYMarkerView;
            // Bitmap.createBitmap throws if that width or height is not positive, so the drawable
            // needs a fixed intrinsic size.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Bounds must be set before draw, otherwise the drawable keeps empty bounds and the
            // bitmap stays blank.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            XYMarkerView mv = new XYMarkerView(getMyContext(), bitmap);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart

            chart.animateX(2000);
            chart.animateY(2000);
        }
        setData();
    }

    /**
     * Builds exactly 24 entries, x = 0 to 23. Hour i gets the trips of the next unread TripCount
     * when its hour equals i, and 0 otherwise. Because j only moves forward, entries must be in
     * ascending order with each hour 0 to 23 at most once. For hours [3, 7] with trips [5, 2],
     * bars 3 and 7 get 5 and 2. For the order [7, 3], hour 7 matches first and hour 3 is never
     * reached again, so its trips are lost. Any entry that is skipped also blocks every entry
     * after it.
     */
    private void setData() {
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        // one bar per hour of the day; hours without trips get 0
        for (int i = 0, j = 0; i < 24; i++) {
            if (alTripCount.size() > 0 && j < alTripCount.size() && i == alTripCount.get(j).getHour()) {
                values.add(new BarEntry(i, alTripCount.get(j).getTrip()));
                j++;
            } else {
                values.add(new BarEntry(i, 0));
            }
            // Label i is the string of i, so the formatter below shows x value 5 as "5".
            xVals.add(String.valueOf(i));
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1 hour
        // About seven labels are spread across the 24 hours, and granularity 1 keeps them on whole
        // hours.
        xAxis.setLabelCount(7);

        // IndexAxisValueFormatter maps each x value to the xVals entry at that index, so every bar
        // is labelled with its hour.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        // Trip counts are never negative, so the axis starts at 0 even when every bar is zero.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        // With granularity 1 and this formatter, the axis shows whole trip counts; a tick at 2.0
        // reads "2".
        leftAxis.setValueFormatter((value, axis) -> String.valueOf((int) value));

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            ((BarDataSet) chart.getData().getDataSetByIndex(0)).setDrawValues(false);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            chart.invalidate();
            // On the first fill, the 24 entries become a single green data set named "Total
            // Trips", with value labels and icons turned off.
            BarDataSet set1 = new BarDataSet(values, "Total Trips");
            set1.setDrawValues(false);

            set1.setDrawIcons(false);
            set1.setColors(new int[]{getResources().getColor(R.color.green_Color)});

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Bars sit one x unit apart, so a width of 0.9 leaves a gap of 0.1 between
            // neighbouring hours.
            data.setBarWidth(0.9f);

            chart.setData(data);

        }
    }

    /**
     * The drawer icon is forwarded to the host. The emergency and alert panels open their lists
     * only when the count in their text view is above zero, passing a title plus true for
     * emergencies or false for alerts. That text must hold a plain integer, or Integer.parseInt
     * throws NumberFormatException.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_drawer:
                if (mListener != null) mListener.onDashboardDrawer();
                break;
            case R.id.lay_emergency:
                if (Integer.parseInt(tvEmergencyTrip.getText().toString()) > 0) {
                    if (onEmergencyAlertClickListener != null)
                        onEmergencyAlertClickListener.onCallFragment("Emergency Trip", true);
                }
                break;
            case R.id.lay_alert:
                if (Integer.parseInt(tvAlert.getText().toString()) > 0) {
                    if (onEmergencyAlertClickListener != null)
                        onEmergencyAlertClickListener.onCallFragment("Alerts", false);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
    }

    /**
     * When online, it shows a progress dialog and requests the manager dashboard for the stored
     * user id. The request is subscribed on a new thread and observed on the main thread, so the
     * callbacks can touch views. When offline, it charts the current alTripCount and calls
     * openSettingDialog instead.
     */
    private void callDashBoard() {
        if (isInternetAvailable()) {
            showProgressDialog(false);
            showProgressDialog(true);
            // The stored int user id is sent as a string by appending ""; the other arguments are
            // fixed literals.
            getRemote().getDashboardData("getManagerDashboard", getHelper().getInt(SessionConstant.USERID) + "", "Open", "0", "Overview", "From Tree", "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<DashboardItem>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onDestroyView and onDestroy can cancel an outstanding request.
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<DashboardItem> response) {
                            // The dialog is hidden before any check. A null or unsuccessful
                            // response ends the load with no message, while a success with null
                            // data shows the error toast.
                            showProgressDialog(false);
                            if (response != null && response.isSuccess()) {
                                if (response.getData() != null) {
                                    DashboardItem dashboardItem = response.getData();
                                    // The cast requires getTripCount to return an ArrayList,
                                    // otherwise it throws ClassCastException.
                                    alTripCount = (ArrayList<DashboardItem.TripCount>) dashboardItem.getTripCount();
                                    // The "no data" label covers an empty result, but the chart is
                                    // still drawn, with 24 zero bars.
                                    if (alTripCount.size() > 0) {
                                        tvNoData.setVisibility(View.GONE);
                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                    setChart();
                                    tvEmergencyTrip.setText(dashboardItem.getEmergencyTrip());
                                    tvReminder.setText(dashboardItem.getReminderCount());
                                    tvOnTime.setText(dashboardItem.getOntimeTrip());
                                    tvInDelay.setText(dashboardItem.getDelayedTrip());
                                    tvTotalTrip.setText(dashboardItem.getTotalTrip());
                                    tvAlert.setText(dashboardItem.getAlertCount());
                                } else {
                                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server_internet));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the chart is drawn from whatever alTripCount already
                            // holds, which is the empty list from init on the first load.
                            setChart();
                            showProgressDialog(false);
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server_internet));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            setChart();
            openSettingDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null)
            disposable.dispose();
        if (unbinder != null)
            unbinder.unbind();
        itemView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second dispose after onDestroyView does no harm, since RxJava disposables accept
        // repeated dispose calls.
        if (disposable != null)
            disposable.dispose();
        // Paired with onDashboardOpen, but sent only when the fragment itself is destroyed, not
        // each time its view is torn down.
        if (mListener != null)
            mListener.onDashboardClose();
    }

    /**
     * The host must implement OnFragmentInteractionListener, or a RuntimeException is thrown. It
     * must also implement OnEmergencyAlertClickListener, whose unchecked cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        onEmergencyAlertClickListener = (OnEmergencyAlertClickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the null checks skip the drawer, open and close callbacks.
        mListener = null;
    }

    /**
     * Callbacks to the host for the drawer icon, for each new dashboard view and for destruction
     * of the fragment.
     */
    public interface OnFragmentInteractionListener {
        void onDashboardDrawer();

        void onDashboardOpen();

        void onDashboardClose();
    }

    /**
     * Host callback that opens the emergency-trip or alert list; isEmergency is true for
     * emergencies and false for alerts.
     */
    public interface OnEmergencyAlertClickListener {
        void onCallFragment(String title, boolean isEmergency);
    }
}
