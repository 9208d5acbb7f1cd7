/*
 * Shows one unplanned trip on a map. onCreate reads the trip's identifiers and a serialized detail
 * item from the launching intent, formats the start and end times, then requests the map
 * fragment's map asynchronously. When onMapReady delivers the map, it styles the map, keeps the
 * scale view in step with the camera and fetches the trip path through the remote API on a
 * background thread. The response fills alPaths, alPoints, source, destination and the summary
 * text views, and drawOnMap then clears the map and redraws the route, the start and end markers
 * and the numbered stop markers. The fetch starts only after the map exists, because drawing needs
 * mMap.
 */
package com.welratec.btrackmanager.ui.reports.unplannedtrip;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ImageHelper;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.UnplannedTripDetailItem;
import com.welratec.btrackmanager.model.UnplannedTripMapItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.btrackmanager.widget.mapscaleview.MapScaleView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Activity that owns the map, the network subscription and the views that
 * UnplannedTripDetailMap_ViewBinding assigns when ButterKnife.bind runs.
 */
public class UnplannedTripDetailMap extends BaseActivity implements OnMapReadyCallback {
    String Url = "1b2vnd";

    /**
     * These view fields are package-private so the binding class can assign them, and its unbind
     * sets them back to null in onDestroy.
     */
    Toolbar backToolbar;
    TextView tvTripDuration;
    TextView tvTripDistance;
    TextView tvTripAlert;
    TextView tvRunning;
    TextView tvPointTimeAddress;
    TextView tvPointTimeAddress2;
    MapScaleView mapScaleView;
    TextView tvTripDistanceUnit;

    private Unbinder unbinder;
    /**
     * Handle for the single in-flight request. It is captured in onSubscribe and disposed in
     * onDestroy, so the response no longer reaches this activity's views once the activity is
     * gone.
     */
    private Disposable disposable;

    private GoogleMap mMap;
    /**
     * Set once the first fit-to-route camera animation finishes or is cancelled, so later
     * map-loaded callbacks do not pull the camera back to the route.
     */
    private boolean isZoom;
    /**
     * Path vertices and stop points from the last successful response. Each element's LatLng is
     * filled in from its latitude and longitude before anything is drawn.
     */
    private ArrayList<UnplannedTripMapItem.TripPath> alPaths;
    private ArrayList<UnplannedTripMapItem.TripPoints> alPoints;
    private String fromDate, toDate, vehicleId, tripId;
    private UnplannedTripDetailItem unplannedTripDetailItem;
    /**
     * Trip start and end times formatted for display. They stay null when the intent carried no
     * detail item.
     */
    private String startTime, endTime;
    private UnplannedTripMapItem unplannedTripMapItem;
    private UnplannedTripMapItem.Source source;
    private UnplannedTripMapItem.Destination destination;
    private ImageHelper imageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unplanned_trip_detail_map);

        unbinder = ButterKnife.bind(this);

        bindToolBar();
        displayHomeButton();

        imageHelper = new ImageHelper(this);

        // getStringExtra returns null for any missing extra, and these ids are passed to the
        // request as they are.
        if (getIntent() != null) {
            setTitle(getIntent().getStringExtra("vehicleNo"));
            fromDate = getIntent().getStringExtra("fromDate");
            toDate = getIntent().getStringExtra("toDate");
            vehicleId = getIntent().getStringExtra("vehicleId");
            tripId = getIntent().getStringExtra("tripId");
            unplannedTripDetailItem = (UnplannedTripDetailItem) getIntent().getSerializableExtra("unplannedTripDetail");
            // The display format follows the device's 12/24-hour setting. For example, "hh:mm a"
            // gives "02:05 PM" and "HH:mm" gives "14:05".
            String timeFormat = "hh:mm a";
            if (MainUtility.is24Hour(this)) {
                timeFormat = "HH:mm";
            }

            if (unplannedTripDetailItem != null) {
                // The trip times arrive as numeric strings. Long.valueOf parses them and throws
                // NumberFormatException for non-numeric text.
                startTime = DateUtility.getFormatDate(timeFormat, Long.valueOf(unplannedTripDetailItem.getTripStartTime()));
                endTime = DateUtility.getFormatDate(timeFormat, Long.valueOf(unplannedTripDetailItem.getTripEndTime()));
            }
        }

        // No data is fetched here; the fetch waits for onMapReady, because drawing needs the map.
        initializeMap();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asks the fragment for its map only while none is held yet. getMapAsync later calls
     * onMapReady on this activity.
     */
    private void initializeMap() {
        if (mMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;

        String mapType = getHelper().getString("mapType");
        MainUtility.setCheckMapType(this,mapType,mMap);

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.custom_map_style));
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
            }
        });

        // The scale bar is drawn once for the initial camera, then redrawn while the camera moves
        // and again when it settles. Each redraw uses the current zoom and the latitude at the
        // centre, because map scale depends on latitude.
        mapScaleView.update(mMap.getCameraPosition().zoom, mMap.getCameraPosition().target.latitude);
        mMap.setOnCameraIdleListener(() -> {
            mapScaleView.update(mMap.getCameraPosition().zoom, mMap.getCameraPosition().target.latitude);
        });
        mMap.setOnCameraMoveListener(() -> {
            mapScaleView.update(mMap.getCameraPosition().zoom, mMap.getCameraPosition().target.latitude);
        });
        MainUtility.setMapRegion(this, mMap);

        // The request is started only now, because its success path ends in drawOnMap, which uses
        // mMap.
        getUnplannedTripMapData();
    }

    /**
     * Both zoom buttons call this. The plus id zooms in one level and any other id zooms out one,
     * so zoom 12 becomes 13 or 11. Clicks that arrive before the map is ready are ignored.
     */
    void onCLickZoomInOut(View view) {
        if (mMap != null) {
            if (view.getId() == R.id.iv_zoom_plus) {
                mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 1));
            } else {
                mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 1));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields, and disposing then stops the pending request from
        // calling back into them.
        unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Sends the trip path request when the network is reachable; otherwise it opens the settings
     * dialog. The request runs on a new thread and results are delivered on the main thread, so
     * the callbacks can update views directly. The trip times are reformatted with
     * DateUtility.mainFormat, so unplannedTripDetailItem must be non-null by now. The progress
     * dialog shown here is hidden in onNext or onError.
     */
    private void getUnplannedTripMapData() {
        if (isInternetAvailable()) {

            showProgressDialog(true);

            getRemote().getUnplannedTripMapData(
                    "getUnplannedUsagePlanPath",
                    getHelper().getInt(SessionConstant.USERID),
                    tripId,
                    vehicleId,
                    DateUtility.getFormatDate(DateUtility.mainFormat, Long.valueOf(unplannedTripDetailItem.getTripStartTime())),
                    DateUtility.getFormatDate(DateUtility.mainFormat, Long.valueOf(unplannedTripDetailItem.getTripEndTime())),
                    "Open",
                    "0",
                    "Overview",
                    "",
                    "0"
            )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<UnplannedTripMapItem>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(final ApiResponse<UnplannedTripMapItem> response) {
                            showProgressDialog(false);
                            // A null response, a result other than SUCCESS (case ignored) and
                            // missing data each end in the same server error toast.
                            if (response != null) {
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getData() != null) {
                                        unplannedTripMapItem = response.getData();

                                        // When the path is missing or empty, nothing is stored or
                                        // drawn and the summary views keep their current text.
                                        if (unplannedTripMapItem.getTripPath() != null && unplannedTripMapItem.getTripPath().size() > 0) {
                                            alPaths = unplannedTripMapItem.getTripPath();
                                            // Each vertex gets its LatLng once here, so drawOnMap
                                            // and animateMap can read it directly.
                                            for (int i = 0; i < alPaths.size(); i++) {
                                                UnplannedTripMapItem.TripPath item = alPaths.get(i);
                                                item.setLatLng(new LatLng(item.getLatitude(), item.getLongitude()));
                                            }

                                            if (unplannedTripMapItem.getTripPoints() != null) {
                                                alPoints = unplannedTripMapItem.getTripPoints();
                                                for (int i = 0; i < alPoints.size(); i++) {
                                                    UnplannedTripMapItem.TripPoints item = alPoints.get(i);
                                                    item.setLatLng(new LatLng(item.getLatitude(), item.getLongitude()));
                                                }
                                            }

                                            if (unplannedTripMapItem.getSource() != null) {
                                                source = unplannedTripMapItem.getSource();
                                                source.setLatLng(new LatLng(source.getLatitude(), source.getLongitude()));
                                                // The source label pairs the start time with the
                                                // source location, and the destination label below
                                                // pairs the end time with the destination location.
                                                setPointTimeAddress(tvPointTimeAddress, startTime, source.getLocation());
                                            }

                                            if (unplannedTripMapItem.getDestination() != null) {
                                                destination = unplannedTripMapItem.getDestination();
                                                destination.setLatLng(new LatLng(destination.getLatitude(), destination.getLongitude()));
                                                setPointTimeAddress(tvPointTimeAddress2, endTime, destination.getLocation());
                                            }

                                            if (unplannedTripMapItem.getTripDuration() != null) {
                                                tvTripDuration.setText(unplannedTripMapItem.getTripDuration());
                                            }

                                            if (unplannedTripMapItem.getTripDistance() != null) {
                                                // The distance text is parsed as a float and shown
                                                // with at most two decimals, so "12.3456" becomes
                                                // "12.35" and "5.0" becomes "5". Non-numeric text
                                                // makes parseFloat throw NumberFormatException.
                                                DecimalFormat df = new DecimalFormat("#.##");
                                                tvTripDistance.setText(df.format(Float.parseFloat(unplannedTripMapItem.getTripDistance())));
                                            }

                                            if (unplannedTripMapItem.getDistanceUnit() != null) {
                                                tvTripDistanceUnit.setText(unplannedTripMapItem.getDistanceUnit());
                                            }

                                            if (unplannedTripMapItem.getTripAlert() != null) {
                                                tvTripAlert.setText(unplannedTripMapItem.getTripAlert());
                                            }

                                            if (unplannedTripMapItem.getRunning() != null) {
                                                tvRunning.setText(unplannedTripMapItem.getRunning());
                                            }

                                            // Drawing runs last because drawOnMap and animateMap
                                            // read alPaths, alPoints, source and destination,
                                            // which are all set above.
                                            drawOnMap();
                                        }
                                    } else {
                                        makeToast(getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                makeToast(getString(R.string.oops_something_wrong_server));
                            }
                        }

                        // Network or parsing failures hide the progress dialog and show the same
                        // generic toast. The map is left as it was.
                        @Override
                        public void onError(Throwable e) {
                            showProgressDialog(false);
                            makeToast(getString(R.string.oops_something_wrong_server));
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
     * Rebuilds every overlay from the stored fields. It adds the start and end markers and queues
     * the camera fit, draws the path as one polyline and adds one numbered marker per stop point.
     * With no path, nothing is drawn, not even the stops.
     */
    private void drawOnMap() {
        // Clearing first keeps a redraw from stacking duplicate markers and lines.
        mMap.clear();

        ArrayList<LatLng> latLng = new ArrayList<>();

        if (alPaths != null && alPaths.size() > 0) {
            animateMap();

            for (int i = 0; i < alPaths.size(); i++) {
                latLng.add(alPaths.get(i).getLatLng());
            }

            drawPath(latLng);

            if (alPoints != null) {
                // markers are numbered from 1
                for (int i = 0; i < alPoints.size(); i++) {
                    UnplannedTripMapItem.TripPoints item = alPoints.get(i);
                    drawMarker(item, i + 1);
                }
            }
        }
    }

    /**
     * Adds the start and end markers and fits the camera to the path's bounds. It reads alPaths
     * without a null check and builds bounds from it, so it must only be called with a non-empty
     * path, as drawOnMap ensures.
     */
    private void animateMap() {
        // Passing null restores the map's default info window, which shows the marker titles.
        mMap.setInfoWindowAdapter(null);

        if (source != null) {
            // The start marker has zIndex 10, so it draws above the end marker when the two
            // overlap, as on a round trip. Both icons are anchored at their bottom-left corner (0,
            // 1) on the point.
            mMap.addMarker(new MarkerOptions()
                    .position(source.getLatLng())
                    .zIndex(10).title(getString(R.string.start))
                    .icon(BitmapDescriptorFactory.fromBitmap(ImageHelper.getMapMarker(this, R.drawable.ic_start)))
                    .anchor(0, 1));
        }
        if (destination != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(destination.getLatLng())
                    .title(getString(R.string.end))
                    .icon(BitmapDescriptorFactory.fromBitmap(ImageHelper.getMapMarker(this, R.drawable.ic_end)))
                    .anchor(0, 1));
        }

        // The bounds cover every path vertex, so the whole route fits on screen.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < alPaths.size(); i++) {
            builder.include(alPaths.get(i).getLatLng());
        }

        // The fit waits until the map has loaded, because newLatLngBounds needs the map's laid-out
        // size. The value 100 is the padding in pixels around the bounds.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // isZoom limits the fit to one run. Either finishing or cancelling sets it, so
                // later load callbacks leave the user's camera alone.
                if (!isZoom)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100), new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            isZoom = true;
                        }

                        @Override
                        public void onCancel() {
                            isZoom = true;
                        }
                    });
            }
        });
    }

    private void drawPath(ArrayList<LatLng> latLng) {
        mMap.addPolyline(new PolylineOptions()
                .addAll(latLng)
                .width(5)
                .color(Color.BLUE)
                .geodesic(true));
    }

    /**
     * Stop markers use ImageHelper's stoppage icon with the "unwanted" status and the sequence
     * number as its label, so the first stop point shows 1.
     */
    private void drawMarker(UnplannedTripMapItem.TripPoints item, int seq) {
        mMap.addMarker(new MarkerOptions()
                .position(item.getLatLng())
                .icon(BitmapDescriptorFactory.fromBitmap(imageHelper.getStoppageStatusIcon(this, "unwanted", String.valueOf(seq)))));
    }

    /**
     * Writes the time, one space, then the address, and colours and bolds only the time. For
     * "09:15 AM" and "Main Rd", characters 0 to 8 are styled. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
     * style from spreading to text inserted at the span's edges.
     */
    private void setPointTimeAddress(TextView tvBold, String time, String address) {
        Spannable wordToSpan = new SpannableString(time + " " + address);
        wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBold.setText(wordToSpan);
    }
}
