/*
 * Shows one student's trip on a map: start and end markers, the recorded path as a blue line, and
 * boarding and alighting times with addresses. onCreate reads trip ids, dates and the student
 * detail from the intent, sets title and subtitle, then requests the map asynchronously; the path
 * is fetched only after onMapReady has stored the map, so the drawing code can rely on mMap being
 * set. The response flows through setData, which formats times, gives each path point its LatLng,
 * fills both labels and calls drawOnMap to clear the map, add markers, fit the camera and draw the
 * line. The request subscription is disposed in onDestroy.
 */
package com.welratec.btrackmanager.ui.reports.attendancetrip;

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
import com.welratec.btrackmanager.model.AttendanceTripDetailItem;
import com.welratec.btrackmanager.model.AttendanceTripMapItem;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.btrackmanager.widget.mapscaleview.MapScaleView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AttendanceTripSummaryMap extends BaseActivity implements OnMapReadyCallback {

    /**
     * Package-visible so the generated binding can assign them when ButterKnife.bind runs in
     * onCreate.
     */
    TextView tvTripNameMap;
    Toolbar toolbar;
    TextView tvPointTimeAddress;
    TextView tvPointTimeAddress2;
    MapScaleView mapScaleView;

    /**
     * Filled by setData from the response and then written into the two labels.
     */
    String boardTime;
    String alightedTime;
    String boardAddress;
    String alightedAddress;

    /**
     * Taken from the detail extra; without it studentName and className stay null and so do the
     * title and subtitle.
     */
    String studentId;
    String studentName;
    String className;
    String tripId;
    String tripType;
    private String fromDate;
    private String toDate;
    /**
     * Set in setData and used by animateMap for the start and end markers.
     */
    private LatLng source;
    private LatLng destination;
    private GoogleMap mMap;
    /**
     * Points from the response, each given its LatLng in setData before drawOnMap reads them.
     */
    ArrayList<AttendanceTripMapItem.Path> pathList;
    private Disposable tripPathDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_attendance_summary_map);
        // Fills the view fields before they are used below.
        ButterKnife.bind(this);

        bindToolBar();
        displayHomeButton();

        if (getIntent() != null) {
            fromDate = getIntent().getStringExtra("fromDate");
            toDate = getIntent().getStringExtra("toDate");
            tripId = getIntent().getStringExtra("tripId");
            tripType = getIntent().getStringExtra("tripType");

            AttendanceTripDetailItem attendanceTripDetailItem = (AttendanceTripDetailItem) getIntent().getSerializableExtra("attendanceTripDetail");
            if (attendanceTripDetailItem != null) {
                studentId = String.valueOf(attendanceTripDetailItem.getStudentId());
                // Name becomes "First Last"; a null first name throws here, since concat is called
                // on it.
                studentName = attendanceTripDetailItem.getStudentFirstName().concat(" ").concat(attendanceTripDetailItem.getStudentLastName());
                className = getString(R.string.txt_class).concat(" "+attendanceTripDetailItem.getClassName());
            }
        }
        setTitle(studentName);
        setSubTitle(className);

        tvTripNameMap.setText(tripType);
        // Only starts the map request; data loading waits for onMapReady.
        initializeMap();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        if (tripPathDisposable != null) {
            tripPathDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initializeMap() {
        // Requests the map only once; getMapAsync calls back onMapReady with the map.
        if (mMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_container);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.custom_map_style));
        // The scale bar depends on zoom and latitude, so it is updated now and on every camera
        // move and idle.
        mapScaleView.update(mMap.getCameraPosition().zoom, mMap.getCameraPosition().target.latitude);
        mMap.setOnCameraIdleListener(() -> mapScaleView.update(mMap.getCameraPosition().zoom, mMap.getCameraPosition().target.latitude));
        mMap.setOnCameraMoveListener(() -> mapScaleView.update(mMap.getCameraPosition().zoom, mMap.getCameraPosition().target.latitude));
        MainUtility.setMapRegion(AttendanceTripSummaryMap.this, mMap);
        // Fetching starts only here, so mMap is already set when the response is drawn.
        getTripAttendanceMapData();
    }

    /**
     * Called by both bound zoom buttons: the plus id raises zoom by one (12 to 13), any other id
     * lowers it by one; clicks before the map is ready are ignored.
     */
    void onCLickZoomInOut(View view) {
        if(mMap != null) {
            if (view.getId() == R.id.iv_zoom_plus)
                mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 1));
            else
                mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 1));
        }
    }

    /**
     * Requests the path for this trip and student with the range from the intent; offline it only
     * opens the settings dialog.
     */
    public void getTripAttendanceMapData() {
        if (isInternetAvailable()) {
            showProgressDialog(true);
            getRemote()
                    .getTripAttendanceMapDetails("getTripAttendancePath", tripId,
                            studentId, fromDate, toDate, "Open",
                            "0", "Overview", "",
                            "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<AttendanceTripMapItem>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            tripPathDisposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<AttendanceTripMapItem> response) {
                            showProgressDialog(false);
                            if (response != null) {
                                if (response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    // A success with no data leaves the map empty and shows no
                                    // message.
                                    if (response.getData() != null) {
                                        AttendanceTripMapItem attendanceTripMapItem = response.getData();
                                        setData(attendanceTripMapItem);
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }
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
     * Addresses are read every time, but times, markers and the line are set only for a non-empty
     * path; an empty path leaves labels and map blank.
     */
    private void setData(AttendanceTripMapItem data) {
        boardAddress = data.getStartLocation();
        alightedAddress = data.getEndLocation();
        if (data.getPath() != null && data.getPath().size() > 0) {
            String timeFormat;
            // Follows the device clock setting, so 14:05 shows as "14:05" or as "02:05 PM".
            if (MainUtility.is24Hour(this)) {
                timeFormat = "HH:mm";
            } else {
                timeFormat = "hh:mm a";
            }
            // Start and end times are parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException.
            boardTime = DateUtility.getFormatDate(timeFormat, Long.valueOf(data.getStartTime()));
            alightedTime = DateUtility.getFormatDate(timeFormat, Long.valueOf(data.getEndTime()));

            source = data.getSource().getSourceLatLng();
            destination = data.getDestination().getDestinationLatLng();

            pathList = data.getPath();
            for (int i = 0; i < pathList.size(); i++) {
                AttendanceTripMapItem.Path pi = pathList.get(i);
                pi.setLatLng(pi.getLatitude(), pi.getLongitude());
            }

            // Label text is the prefix, the time and the address; the time part already ends in a
            // space and setPointTimeAddress adds another before the address.
            setPointTimeAddress(tvPointTimeAddress, getString(R.string.boarded_at) + " "
                    + boardTime + " ", boardAddress);
            setPointTimeAddress(tvPointTimeAddress2, getString(R.string.alighted_at) + " "
                    + alightedTime + " ", alightedAddress);
            drawOnMap();

        }
    }

    private void setPointTimeAddress(TextView textView, String time, String address) {
        String textValue = time + " " + address;
        Spannable word = new SpannableString(textValue);
        // Colour and bold cover only characters 0 to time.length(), the label and time, leaving
        // the address plain.
        word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, time.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(word);
    }


    private void drawOnMap() {
        // Clearing first keeps a redraw from stacking markers and lines on old ones.
        mMap.clear();
        ArrayList<LatLng> addPolyLinePoint = new ArrayList<>();

        if (pathList != null && pathList.size() > 0) {
            animateMap();

            for (int i = 0; i < pathList.size(); i++) {
                addPolyLinePoint.add(pathList.get(i).getLatLng());
            }
            drawPath(addPolyLinePoint);
        }
    }

    private void animateMap() {
        // Null restores the default info window, which shows each marker's title.
        mMap.setInfoWindowAdapter(null);

        // Anchor (0, 1) puts the bottom-left corner of the icon on the point.
        mMap.addMarker(new MarkerOptions()
                .position(source)
                .title(getString(R.string.start))
                .icon(BitmapDescriptorFactory.fromBitmap(ImageHelper.getMapMarker(this, R.drawable.ic_start)))
                .anchor(0, 1));
        mMap.addMarker(new MarkerOptions()
                .position(destination)
                .title(getString(R.string.end))
                .icon(BitmapDescriptorFactory.fromBitmap(ImageHelper.getMapMarker(this, R.drawable.ic_end)))
                .anchor(0, 1));

        // Bounds include the path points only, not the two markers.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < pathList.size(); i++) {
            builder.include(pathList.get(i).getLatLng());
        }

        // The camera moves once the map has loaded, since newLatLngBounds needs the map laid out;
        // 80 is the padding in pixels around the bounds.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
            }
        });
    }

    /**
     * Draws the points in order as a 5-pixel blue line; geodesic makes each segment follow the
     * earth's curve.
     */
    private void drawPath(ArrayList<LatLng> addPolyLinePoint) {
        //draw path
        mMap.addPolyline(new PolylineOptions()
                .addAll(addPolyLinePoint)
                .width(5)
                .color(Color.BLUE)
                .geodesic(true));
    }

}
