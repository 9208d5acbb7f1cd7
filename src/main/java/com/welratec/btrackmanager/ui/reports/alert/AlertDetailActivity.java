/*
 * Shows one vehicle's alerts over a date range as a tab per entry returned by the server, with a
 * Google map of the selected tab's alert locations beneath a bottom sheet. onCreate reads the
 * intent extras and starts the request, and it also asks for the map asynchronously. A successful
 * reply builds the tabs and then selects the first one. Each tab selection clears the map, hands
 * that tab's alerts to its fragment and plots numbered markers. Tapping a marker or a list row
 * bounces that marker repeatedly through a shared Timer, which exists only after onMapReady. The
 * bottom sheet is built once the tab strip has been measured, and its state drives the map's
 * bottom padding.
 */
package com.welratec.btrackmanager.ui.reports.alert;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ImageHelper;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.AlertDetail;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.btrackmanager.widget.mapscaleview.MapScaleView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Alert Detail Activity.
 *
 * @see AlertDetailFragment
 */
public class AlertDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView tvFromDate;
    TextView tvConnectedEntity;
    MapScaleView mapScaleView;
    ImageView btnExpandSheet;
    View viewExpandSheet;
    /**
     * The fragment list and tabTitle are filled together in setUpViewPagerTab, one entry per
     * AlertDetail, so an index into either matches the same index in arrayList.
     */
    private ArrayList<AlertDetailFragment> alertDetailFragments;
    private ArrayList<String> tabTitle;
    private ArrayList<AlertDetail> arrayList;
    private ImageHelper imageHelper;
    private String vehicleNumber, vehicleId;
    private Calendar calFrom, calTo;
    private String totalAlerts, alertId, alertType;
    private BottomSheetBehavior<View> sheetAlertDetail;
    private int height;
    private GoogleMap map;
    /**
     * Markers for the selected tab only, in the order they were plotted. Marker clicks are turned
     * back into a list position by searching this list.
     */
    private ArrayList<Marker> allMarkers;
    private LatLngBounds.Builder latLngBuilder;
    private LatLngBounds latLngBounds;
    private float zoomLevel;
    private MapFragment fragment;
    /**
     * Created in onMapReady and cancelled in onDestroy. It runs at most one live markerBounceTask
     * at a time.
     */
    private Timer mTimer;
    private TimerTask markerBounceTask;
    private Marker currentMarker;
    private int tabPosition;
    /**
     * Both start at -1 so the first selection passes -1 as the previous position.
     */
    private int currentTabPosition = -1, previousTabPosition = -1;
    private ValueAnimator lastPulseAnimator;
    private Circle lastUserCircle;
    /**
     * Length in milliseconds of one pulse cycle.
     */
    private long pulseDuration = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_detail);
        ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();
        alertDetailFragments = new ArrayList<>();
        tabTitle = new ArrayList<>();
        arrayList = new ArrayList<>();
        allMarkers = new ArrayList<>();
        imageHelper = new ImageHelper(this);
        calFrom = Calendar.getInstance();
        calTo = Calendar.getInstance();
        // Missing date extras default to 0, so the calendar falls back to the epoch start.
        Intent intent = getIntent();
        if (intent != null) {
            vehicleId = getIntent().getStringExtra("vehicleId");
            vehicleNumber = getIntent().getStringExtra("vehicleNo");
            totalAlerts = getIntent().getStringExtra("totalalerts");
            alertId = getIntent().getStringExtra("alert_id");
            alertType = getIntent().getStringExtra("alert_type");
            calFrom.setTimeInMillis(intent.getLongExtra("fromDate", 0));
            calTo.setTimeInMillis(intent.getLongExtra("toDate", 0));
        }

        setTitle(vehicleNumber);
        // Runs before the map exists, so the reply may arrive before onMapReady has set map.
        getAlertData();
        tvConnectedEntity.setText((alertType.concat(" - ")).concat(totalAlerts));
        viewExpandSheet.setOnClickListener(this);
        setHeaderText();
        fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later on the main thread. The map field stays null until then.
        fragment.getMapAsync(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The timer is only created in onMapReady, so it may not exist if the map never loaded.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetches the alert details for the vehicle, alert id and date range, formatted with
     * DateUtility.mainFormat. The request runs on a new thread and the reply is handled on the
     * main thread. Without a connection it only opens the settings dialog.
     */
    private void getAlertData() {
        if (isInternetAvailable()) {
            showProgressDialog(true);
            getRemote().getAlertsDetailData("getTrakzeeAlertDataSecondLevel", getHelper().getInt(SessionConstant.USERID), vehicleId, alertId, DateUtility.getFormatDate(DateUtility.mainFormat, calFrom.getTime()), DateUtility.getFormatDate(DateUtility.mainFormat, calTo.getTime()), "Open", "2003", "Overview", "", "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<AlertDetail>>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<AlertDetail>> response) {
                            // The dialog is hidden before any checks, so every reply path
                            // dismisses it.
                            showProgressDialog(false);
                            if (response != null) {
                                if (response.getResult().equals("SUCCESS")) {
                                    if (response.getData() != null) {
                                        arrayList = response.getData();
                                        // An empty but successful list builds no tabs and shows no
                                        // toast.
                                        if (arrayList.size() > 0) {
                                            setUpViewPagerTab(arrayList);
                                        }
                                    } else {
                                        serverErrorToast();
                                    }
                                } else {
                                    serverErrorToast();
                                }
                            } else {
                                serverErrorToast();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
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
     * Adds one fragment and one title per AlertDetail, where each title is the entry's date and
     * total on two lines. It then attaches the adapter and the tab strip and starts listening for
     * page changes.
     */
    private void setUpViewPagerTab(ArrayList<AlertDetail> alertDetailArrayList) {
        for (int i = 0; i < alertDetailArrayList.size(); i++) {
            alertDetailFragments.add(AlertDetailFragment.newInstance());
            String date = (alertDetailArrayList.get(i).date) + "\n" + (alertDetailArrayList.get(i).total);
            tabTitle.add(date);
        }
        viewPager.setAdapter(new AlertDetailPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        if (alertDetailFragments.size() > 0) {
            // The ViewPager does not report its initial page as a selection, so page 0 is selected
            // by hand. Posting defers the call until the adapter and tabs have been laid out.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    onPageSelected(0);
                }
            });
        }
    }

    /**
     * Formats both ends as "dd-MMM-yyyy" in English. A range that falls on one day shows a single
     * date; otherwise it shows "from - to".
     */
    private void setHeaderText() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String frmDate = sdf.format(calFrom.getTime());
        String toDate = sdf.format(calTo.getTime());
        if (frmDate.equals(toDate)) {
            tvFromDate.setText(frmDate);
        } else {
            tvFromDate.setVisibility(View.VISIBLE);
            tvFromDate.setText(frmDate.concat(" - ").concat(toDate));
        }
    }

    /**
     * Passes the fragment the tab it came from, the tab now selected and that tab's alerts.
     */
    private void sendFragmentCall(AlertDetailFragment fragment, int previousTabPos, int tabPos, ArrayList<AlertDetail.Alerts> arrayList) {
        fragment.setAlertDetailData(previousTabPos, tabPos, arrayList);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Snapshots the selection before onPageSelected overwrites currentTabPosition, so the
        // fragment receives the tab being left.
        previousTabPosition = currentTabPosition;
    }

    /**
     * Resets the map for the new tab. It stops any running pulse, refreshes the fragment, re-plots
     * the markers and expands the sheet if the sheet has been built.
     */
    @Override
    public void onPageSelected(int position) {
        if (map != null)
            map.clear();

        if (lastPulseAnimator != null) {
            lastPulseAnimator.cancel();
            lastPulseAnimator = null;
            lastUserCircle = null;
            Log.d("onLocationUpdated: ", "cancelled");
        }
        // The tab strip's selection, not the pager position, becomes the current tab.
        currentTabPosition = tabLayout.getSelectedTabPosition();
        sendFragmentCall(alertDetailFragments.get(position), previousTabPosition, currentTabPosition, arrayList.get(position).alerts);
        plotMarkerOnMap(arrayList.get(position).alerts);
        if (sheetAlertDetail != null)
            sheetAlertDetail.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the pre-built fragments and titles by position. The count follows the fragment list,
     * so titles must be added alongside fragments.
     */
    private class AlertDetailPagerAdapter extends FragmentPagerAdapter {

        public AlertDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return alertDetailFragments.get(position);
        }

        @Override
        public int getCount() {
            return alertDetailFragments.size();
        }
    }

    /**
     * Styles the map and applies the saved map type. It keeps the scale view in step with the
     * camera both while it moves and when it stops.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.custom_map_style));
        MainUtility.setCheckMapType(this, getHelper().getString("mapType"), map);
        map.setOnMarkerClickListener(this);
        mapScaleView.update(map.getCameraPosition().zoom, map.getCameraPosition().target.latitude);
        map.setOnCameraIdleListener(() -> {
            mapScaleView.update(map.getCameraPosition().zoom, map.getCameraPosition().target.latitude);
        });
        map.setOnCameraMoveListener(() -> {
            mapScaleView.update(map.getCameraPosition().zoom, map.getCameraPosition().target.latitude);
        });
        // The tab strip and expand button have no size until laid out. This listener waits for a
        // non-zero combined height and uses it as the map's bottom padding and as the sheet's peek
        // height. It then removes itself so it runs only once.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = tabLayout.getHeight() + btnExpandSheet.getHeight();
                if (height > 0) {
                    map.setPadding(0, 0, 0, height);
                    initBottomsheet();
                    tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        MainUtility.setMapRegion(this, map);
        // Marker bouncing depends on this timer, so clicks handled before this point would find it
        // unset.
        mTimer = new Timer();
    }

    /**
     * Zooms in by one level for the plus button and out by one level for any other view, which is
     * the minus button.
     */
    void onCLickZoomInOut(View view) {
        if (map != null) {
            if (view.getId() == R.id.iv_zoom_plus) {
                map.animateCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + 1f));
            } else {
                map.animateCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom - 1f));
            }
        }
    }

    /**
     * Uses the measured height as the collapsed peek so the tab strip stays visible. Each state
     * change keeps the map padding equal to the visible sheet height.
     */
    private void initBottomsheet() {
        sheetAlertDetail = BottomSheetBehavior.from(findViewById(R.id.panel_alert_detail));
        sheetAlertDetail.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // With no data the sheet is not allowed to be dragged open.
                        if (arrayList.size() == 0) {
                            sheetAlertDetail.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // The expanded sheet covers more of the map, so padding grows to its full
                        // height and the arrow points down.
                        map.setPadding(0, 0, 0, view.getHeight());
                        btnExpandSheet.setRotation(0);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        sheetAlertDetail.setPeekHeight(height);
                        map.setPadding(0, 0, 0, height);
                        btnExpandSheet.setRotation(180);
                        break;
                }
                // Every state change, including dragging and settling, refits the camera to the
                // current markers with a 100 px margin. The toast appears only when there is no
                // data.
                if (arrayList.size() > 0) {
                    if (latLngBounds != null)
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
                } else {
                    makeToast(getString(R.string.no_data));
                }
            }

            @Override
            public void onSlide(View view, float v) {

            }
        });
        sheetAlertDetail.setPeekHeight(height);
    }

    /**
     * Restarts the bounce for the tapped marker and centres on it at no less than zoom 16. It then
     * tells the selected tab's fragment which row matches. Returning true consumes the event, so
     * the map's default marker handling does not run.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        currentMarker = marker;
        if (markerBounceTask == null) {
            markerBounceTask = new CustomTimerTask(AlertDetailActivity.this, currentMarker);
            mTimer.scheduleAtFixedRate(markerBounceTask, 10, 3000);
        } else {
            // Clean up before creating a new one
            markerBounceTask.cancel();
            markerBounceTask = new CustomTimerTask(AlertDetailActivity.this, currentMarker);
            mTimer.scheduleAtFixedRate(markerBounceTask, 10, 3000);
        }
        CameraPosition cameraPosition = CameraPosition.builder().target(marker.getPosition()).zoom(getZoomLevel()).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);

        // Stays 0 if the marker is not found in allMarkers.
        int position = 0;
        for (int index = 0; index < allMarkers.size(); index++) {
            if (allMarkers.get(index).equals(marker)) {
                position = index;
                break;
            }
        }
        alertDetailFragments.get(tabLayout.getSelectedTabPosition()).update(position);
        return true;
    }

    /**
     * Replaces allMarkers with one marker per alert that has both coordinates. Each icon is
     * labelled with its 1-based position in the list, so three alerts get "1", "2" and "3". The
     * camera then fits all of them, or zooms onto the single point.
     */
    public void plotMarkerOnMap(ArrayList<AlertDetail.Alerts> arrayList) {
        if (allMarkers.size() > 0) {
            allMarkers.clear();
        }
        // Reset first so a failed plot leaves no stale bounds for the sheet callback to animate
        // to.
        latLngBounds = null;
        try {
            if (arrayList.size() > 0) {
                latLngBuilder = new LatLngBounds.Builder();
                LatLng mainLatlng = null;
                Marker markerAlert;
                for (int i = 0; i < arrayList.size(); i++) {
                    AlertDetail.Alerts alerts = arrayList.get(i);
                    // Skips an alert when either lat or lon is an empty string.
                    if ((!alerts.lat.equals("")) && !(alerts.lon.equals(""))) {
                        markerAlert = map.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(alerts.lat), Double.parseDouble(alerts.lon)))
                                .icon(BitmapDescriptorFactory.fromBitmap(imageHelper.getAlertReportBitmapImage(String.valueOf(i + 1)))));
                        // Anchor (0, 1) puts the icon's bottom-left corner on the coordinate. The
                        // bounce task moves it by raising this vertical anchor.
                        markerAlert.setAnchor(0, 1);
                        mainLatlng = markerAlert.getPosition();
                        allMarkers.add(markerAlert);
                        latLngBuilder.include(markerAlert.getPosition());
                    }
                }
                // If no alert had coordinates the builder has no points, so build() throws
                // IllegalStateException. The catch below logs it and latLngBounds stays null.
                latLngBounds = latLngBuilder.build();
                // The choice is made on the alert count rather than the number of markers placed.
                if (arrayList.size() > 1) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
                } else {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(mainLatlng, getZoomLevel()));
                }

            }
        } catch (Exception e) {
            Log.e("e", "e", e);
        }
    }

    /**
     * Does the same bounce and camera move as a marker tap, for the marker at this position in
     * allMarkers. An index outside the list is caught and logged.
     */
    public void onRecyclerViewItemClick(int position) {
        try {
            currentMarker = allMarkers.get(position);
            if (markerBounceTask == null) {
                markerBounceTask = new CustomTimerTask(AlertDetailActivity.this, currentMarker);
                mTimer.scheduleAtFixedRate(markerBounceTask, 10, 3000);
            } else {
                // Clean up before creating a new one
                markerBounceTask.cancel();
                markerBounceTask = new CustomTimerTask(AlertDetailActivity.this, currentMarker);
                mTimer.scheduleAtFixedRate(markerBounceTask, 10, 3000);
            }
            CameraPosition cameraPosition = CameraPosition.builder().target(currentMarker.getPosition()).zoom(getZoomLevel()).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", "onRecyclerViewItemClick", e);
        }
    }

    /**
     * Keeps the camera at zoom 16 or closer. For example, a current zoom of 12 gives 16, and a
     * current zoom of 18 stays 18.
     */
    private float getZoomLevel() {
        return map.getCameraPosition().zoom <= 16 ? 16 : map.getCameraPosition().zoom;
    }

    /**
     * Periodically plays a bounce animation on the marker's anchor.
     */
    private class CustomTimerTask extends TimerTask {
        /**
         * Created when the task is built in a click handler on the main thread, so its posts run
         * on the main thread, where marker changes are allowed.
         */
        private Handler mHandler = new Handler();
        private Context context;
        private Marker currentMarker;

        public CustomTimerTask(Context context, Marker currentMarker) {
            this.context = context;
            this.currentMarker = currentMarker;
        }

        /**
         * Each timer tick starts one bounce. Over 2000 ms the anchor's y value falls from 3 to 1
         * in BounceInterpolator steps, redrawn about every 16 ms.
         */
        @Override
        public void run() {

            // post a runnable to the handler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Handler handler = new Handler();
                            final long startTime = SystemClock.uptimeMillis();
                            final Interpolator interpolator = new BounceInterpolator();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    long elapsed = SystemClock.uptimeMillis() - startTime;
                                    // t reaches 1 at 2000 ms, where the interpolation is 1 and v
                                    // drops to 0.
                                    float t = elapsed / 2000f;
                                    float v = Math.max(1 - interpolator.getInterpolation(t), 0);
                                    // At v = 1 the anchor is 3, which draws the icon two of its
                                    // heights above the point. At v = 0 it rests back at anchor 1.
                                    currentMarker.setAnchor(0, 1 + 2 * v);
                                    // Stops rescheduling once the marker is back at rest. A 3000
                                    // ms timer period leaves about a 1 s pause between bounces.
                                    if (v > 0.0) {
                                        handler.postDelayed(this, 16);
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    private void addPulsatingEffect(LatLng userLatlng, float prevAccuracy) {
        if (lastPulseAnimator != null) {
            lastPulseAnimator.cancel();
            Log.d("onLocationUpdated: ", "cancelled");
        }
        if (lastUserCircle != null)
            lastUserCircle.setCenter(userLatlng);
        Location location = new Location("gps");
        location.setLatitude(userLatlng.latitude);
        location.setLongitude(userLatlng.longitude);
        lastPulseAnimator = valueAnimate(location.getAccuracy(), pulseDuration, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (lastUserCircle != null)
                    lastUserCircle.setRadius((Float) valueAnimator.getAnimatedValue());
                else {
                    lastUserCircle = map.addCircle(new CircleOptions()
                            .center(userLatlng)
                            .radius((Float) valueAnimator.getAnimatedValue())
                            .strokeColor(ContextCompat.getColor(AlertDetailActivity.this, R.color.blue_Color)));
                }
            }
        });

    }

    private ValueAnimator valueAnimate(float accuracy, long duration, ValueAnimator.AnimatorUpdateListener updateListener) {
        Log.d("valueAnimate: ", "called");
        ValueAnimator va = ValueAnimator.ofFloat(0, accuracy);
        va.setDuration(duration);
        va.addUpdateListener(updateListener);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.setRepeatMode(ValueAnimator.RESTART);
        va.start();
        return va;
    }

    /**
     * Toggles the sheet from the expand strip, or shows a no-data toast when there are no alerts.
     * The padding set when expanding is replaced by the full sheet height once the state callback
     * reports expanded.
     */
    @Override
    public void onClick(View view) {
        if (arrayList.size() > 0) {
            if (sheetAlertDetail.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                Handler handler = new Handler();
                handler.post(() -> {
                    map.setPadding(0, 0, 0, sheetAlertDetail.getPeekHeight());
                });
                sheetAlertDetail.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                sheetAlertDetail.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else {
            makeToast(getString(R.string.no_data));
        }
    }
}
