/*
 * Shows one emergency trip: a header filled from a summary item passed in the launching intent, a
 * list of stoppages, and a map with the trip drawn on it. Control runs from onCreate through
 * initializeMap to the asynchronous onMapReady, which applies the map settings and then requests
 * the trip detail from the server. The response handler fills source, destination, alPaths and
 * alStoppage. drawOnMap then reads those fields to place start and end markers, a path line and
 * numbered stoppage markers. Tapping a list row zooms the map to that stoppage, and onDestroy
 * unbinds the views and cancels any pending request.
 */
package com.welratec.btrackmanager.ui.reports.emergencytrip;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
import com.welratec.btrackmanager.model.EmergencyTripDetailItem;
import com.welratec.btrackmanager.model.EmergencyTripDetailItem.Destination;
import com.welratec.btrackmanager.model.EmergencyTripDetailItem.Source;
import com.welratec.btrackmanager.model.EmergencyTripDetailItem.TripPath;
import com.welratec.btrackmanager.model.EmergencyTripDetailItem.TripPoints;
import com.welratec.btrackmanager.model.EmergencyTripDetailItem.TripStoppages;
import com.welratec.btrackmanager.model.EmergencyTripSummaryItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.EmergencyTripDetailAdapter;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.btrackmanager.widget.RecyclerItemClickListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EmergencyTripDetail extends BaseActivity implements OnMapReadyCallback, RecyclerItemClickListener.OnItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.img_arrow)
    ImageView ivTripType;
    @BindView(R.id.tv_trip_type)
    TextView tvTripType;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_start_time_ampm)
    TextView tvStartTimeAmpm;

    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    @BindView(R.id.tv_end_time_ampm)
    TextView tvEndTimeAmpm;

    @BindView(R.id.tv_visited_point)
    TextView tvVisitedPoint;

    @BindView(R.id.rv_emergency_trip_details)
    RecyclerView rvEmergencyTripDetails;

    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * fromDate and toDate first hold the raw intent strings. onCreate then rewrites them with the
     * display pattern, and the rewritten strings are both shown in the subtitle and sent as
     * request parameters.
     */
    private String tripId, vehicleId, vehicleNumber, fromDate, toDate, Url = "vrjqd";
    private ImageHelper imageHelper;
    private String tripName;
    private GoogleMap mMap;
    private Unbinder unbinder;
    private Disposable disposable;
    private EmergencyTripDetailAdapter adapter;
    private EmergencyTripDetailItem emergencyTripDetailItem;
    private int tabIndex;
    private Source source;
    private Destination destination;
    /**
     * Filled only from a successful response with at least one stoppage. Their order is the order
     * of the server's data, and the list positions and marker numbers rely on it.
     */
    private ArrayList<TripPath> alPaths;
    private ArrayList<TripPoints> alPoints;
    private ArrayList<TripStoppages> alStoppage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_trip_detail);
        unbinder = ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();
        imageHelper = new ImageHelper(this);
        // pattern formats the full request and subtitle dates, and pattern1 formats the header
        // times. In 12-hour mode the times use "hh:mm" and the AM/PM part goes to its own view; in
        // 24-hour mode they use "HH:mm" and the AM/PM views are left untouched.
        String pattern = "dd-MM-yyyy hh:mm:ss a";
        String pattern1 = "hh:mm";

        if (MainUtility.is24Hour(this)) {
            pattern = "dd-MM-yyyy HH:mm:ss";
            pattern1 = "HH:mm";
        }
        // If the intent or the "emergencytripitem" extra is absent, the trip fields, dates and
        // tabIndex keep their defaults.
        if (getIntent() != null) {
            EmergencyTripSummaryItem item = (EmergencyTripSummaryItem) getIntent().getSerializableExtra("emergencytripitem");
            if (item != null) {
                // tabIndex selects the subtitle form below, and -1 is used when the extra is
                // missing.
                tabIndex = getIntent().getIntExtra("tabIndex", -1);
                tripId = item.getTripId();
                vehicleId = item.getVehicleId();
                vehicleNumber = item.getVehicleName();
                ivTripType.setImageResource(imageHelper.getTripTypeImage(item.getTripType()));
                tvTripType.setText(item.getTripType());
                tripName = item.getTripName();
                tvStartTime.setText(DateUtility.getFormatDate(pattern1, item.getTripStartTime()));
                tvEndTime.setText(DateUtility.getFormatDate(pattern1, item.getTripEndTime()));
                if (!MainUtility.is24Hour(this)) {
                    tvStartTimeAmpm.setText(DateUtility.getFormatDate("a", item.getTripStartTime()));
                    tvEndTimeAmpm.setText(DateUtility.getFormatDate("a", item.getTripEndTime()));
                }
                tvVisitedPoint.setText(item.getVisitedPoints());
                fromDate = getIntent().getStringExtra("fromDate");
                toDate = getIntent().getStringExtra("toDate");

            }
        }
        setTitle(tripName);
        fromDate = DateUtility.getFormatDate(pattern, fromDate);
        toDate = DateUtility.getFormatDate(pattern,toDate);
        // With tabIndex 0 or 1 the subtitle is "<vehicle> <from>". With tabIndex 2 or more it
        // becomes "<vehicle> <from> to <to>".
        toolbar.setSubtitle(vehicleNumber.concat(" ").concat(fromDate).concat(tabIndex < 2 ? "" : (" to " + toDate)));
        // The adapter is created here but is only attached to the list once stoppage data arrives
        // in the response handler.
        adapter = new EmergencyTripDetailAdapter(this);
        rvEmergencyTripDetails.setLayoutManager(new LinearLayoutManager(this));
        // Row taps are routed to onItemClick, which uses the row position to index alStoppage.
        rvEmergencyTripDetails.addOnItemTouchListener(new RecyclerItemClickListener(this, this));
        // Loading the data waits for the map: the fetch starts only from onMapReady, so no request
        // is made until the map exists.
        initializeMap();
    }

    @OnClick({R.id.iv_zoom_plus, R.id.iv_zoom_minus})
    void onCLickZoomInOut(View v) {
        if (mMap == null) return;
        if (v.getId() == R.id.iv_zoom_plus)
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 1));
        else
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 1));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initializeMap() {
        // getMapAsync delivers the map to onMapReady, and the mMap check avoids requesting it
        // again once it is set.
        if (mMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(this);
        }
    }

    public void onMapReady(GoogleMap googleMap) {
        // Applies the stored "mapType" preference, hides the map toolbar, shows the built-in zoom
        // buttons and loads the style from a raw resource. It then sets the region and starts the
        // detail request.
        mMap = googleMap;
        String mapType = getHelper().getString("mapType");
        MainUtility.setCheckMapType(this, mapType, mMap);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.custom_map_style));
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            public void onMapClick(LatLng latLng) {
            }
        });
        MainUtility.setMapRegion(this, mMap);
        getEmergencyTripDetail();
    }

    /**
     * Clears old rows first, so a repeated call never shows stale stoppages while the new request
     * runs. Without a connection it opens the settings dialog and sends nothing.
     */
    private void getEmergencyTripDetail() {

        if (adapter != null) {
            adapter.clear();
        }

        if (isInternetAvailable()) {
            showProgressDialog(true);
            // The request carries the session user id, the formatted from and to dates and the
            // fixed value "3". It runs on a new thread, and its results come back on the main
            // thread so the handlers can touch views.
            getRemote().getEmergencyTripDetailData(
                    "getEmergencyTripDetail",
                    getHelper().getInt(SessionConstant.USERID),
                    fromDate,
                    toDate,
                    "3")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<EmergencyTripDetailItem>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that onDestroy can cancel a request that is still running.
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<EmergencyTripDetailItem> response) {
                            // The progress dialog is hidden first, so every branch below leaves it
                            // closed.
                            showProgressDialog(false);
                            if (response == null) {
                                makeToast(getString(R.string.oops_something_wrong_server));
                                return;
                            }
                            // Any result other than "SUCCESS" (compared ignoring case) only shows
                            // a toast and leaves the list and map unchanged.
                            if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                if (response.getData() != null) {
                                    emergencyTripDetailItem = response.getData();
                                    alStoppage = emergencyTripDetailItem.getTripStoppages();
                                    // With no stoppages, the no-data text is shown and nothing is
                                    // drawn, even if the response has a path, source or
                                    // destination.
                                    if(alStoppage!=null && alStoppage.size()>0) {
                                        adapter.addData(alStoppage);
                                        rvEmergencyTripDetails.setAdapter(adapter);
                                        tvNoData.setVisibility(View.GONE);

                                        if (emergencyTripDetailItem.getSource()!=null) {
                                            source = emergencyTripDetailItem.getSource();
                                            // The map calls need a LatLng, so one is built from
                                            // the raw latitude and longitude and stored on the
                                            // item.
                                            source.setLatLng(new LatLng(source.getLat(),source.getLng()));
                                        }

                                        if (emergencyTripDetailItem.getDestination()!=null) {
                                            destination = emergencyTripDetailItem.getDestination();
                                            destination.setLatLng(new LatLng(destination.getLat(),destination.getLng()));
                                        }

                                        // drawOnMap runs only when the path has at least one
                                        // point. That point count is what lets animateMap build
                                        // bounds, and without a path no markers are drawn either.
                                        if (emergencyTripDetailItem.getTripPath()!=null && emergencyTripDetailItem.getTripPath().size()>0) {
                                            alPaths = emergencyTripDetailItem.getTripPath();
                                            for (int i=0;i<alPaths.size();i++)
                                                alPaths.get(i).setLatLng(new LatLng(alPaths.get(i).getLatitude(),alPaths.get(i).getLongitude()));
                                            drawOnMap();
                                        }

                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                makeToast(getString(R.string.oops_something_wrong_server));
                            }
                        }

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
     * Clearing the map first means that a repeated draw replaces the earlier markers and lines
     * instead of stacking on them. The steps then run in order: start and end markers with the
     * camera bounds, the path, and the stoppages numbered from 1 in list order.
     */
    private void drawOnMap() {

        mMap.clear();
        ArrayList<LatLng> tripCoordinates = new ArrayList<>();
        animateMap();
        for (int i=0;i<alPaths.size();i++)
            tripCoordinates.add(alPaths.get(i).getLatLng());
        drawPath(tripCoordinates);

        if (alStoppage!=null) {
            for (int i=0;i<alStoppage.size();i++)
                drawMarker(alStoppage.get(i), i);
        }
    }

    private void animateMap() {
        // Passing null restores the map's default info windows, so the start and end titles show
        // in the standard popup.
        mMap.setInfoWindowAdapter(null);
        int padding = 100;
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if(source!=null) {
            mMap.addMarker(new MarkerOptions()
                    .position(source.getLatLng())
                    .title(getString(R.string.start))
                    .icon(BitmapDescriptorFactory.fromBitmap(ImageHelper.getMapMarker(this, R.drawable.ic_start)))
                    .anchor(0.0f, 1.0f));
        }

        if(destination!=null) {
            mMap.addMarker(new MarkerOptions()
                    .position(destination.getLatLng())
                    .title(getString(R.string.end))
                    .icon(BitmapDescriptorFactory.fromBitmap(ImageHelper.getMapMarker(this, R.drawable.ic_end)))
                    .anchor(0.0f, 1.0f));
        }

        for (int i = 0; i < alPaths.size(); i++)
            builder.include(alPaths.get(i).getLatLng());

        // Fitting bounds needs the map to have a laid-out size, so the camera move waits for the
        // loaded callback and keeps a 100-pixel margin on each side.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
            }
        });
    }

    private void drawPath(ArrayList<LatLng> tripCoordinates) {

        // Joins the points in list order into one 5-pixel blue line, and geodesic makes each
        // segment follow the earth's curve.
        PolylineOptions polylineOption = new PolylineOptions().addAll(tripCoordinates).width(5).color(Color.BLUE).geodesic(true);
        mMap.addPolyline(polylineOption);
    }

    private void drawMarker(TripStoppages stopage,int id) {
        // The label is id + 1, so the stoppage at index 0 shows "1", matching its row in the list.
        mMap.addMarker(new MarkerOptions().position(stopage.getPosition())
                .icon(BitmapDescriptorFactory.fromBitmap(imageHelper.getStoppageStatusIcon(this,stopage.getStoppageType(),String.valueOf(id+1))))
        );
    }

    @Override
    protected void onDestroy() {
        // Disposing the subscription after unbinding stops a late response from reaching views
        // whose fields are now null.
        super.onDestroy();
        unbinder.unbind();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onItemClick(View childView, int position) {
        // position is the adapter row, and it indexes alStoppage directly because the adapter was
        // filled from that same list. The camera zooms to level 18 on that stoppage.
        LatLng latLng = new LatLng(alStoppage.get(position).getLat(),alStoppage.get(position).getLng());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
    }
}
