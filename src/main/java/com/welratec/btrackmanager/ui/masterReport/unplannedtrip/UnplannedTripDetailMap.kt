/*
 * Shows one unplanned trip on a map, with its start and end times, places and trip totals.
 * onCreate reads the trip identifiers, date range and serialized detail item from the launching
 * intent and formats the start and end times. Once the base map is ready, the camera moves to the
 * session region and the trip path is fetched. A successful response fills the fields and summary
 * views, then drawOnMap reads those fields to draw markers, a polyline and numbered stop icons.
 * The subscription is kept so onDestroy can dispose it.
 */
package com.welratec.btrackmanager.ui.masterReport.unplannedtrip

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.UnplannedTripDetailItem
import com.welratec.btrackmanager.model.UnplannedTripMapItem
import com.welratec.btrackmanager.model.UnplannedTripMapItem.Destination
import com.welratec.btrackmanager.model.UnplannedTripMapItem.Source
import com.welratec.btrackmanager.model.UnplannedTripMapItem.TripPath
import com.welratec.btrackmanager.model.UnplannedTripMapItem.TripPoints
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.ArrayList

class UnplannedTripDetailMap : BaseMapActivity() {

    private var tripId: String? = null
    private var vehicleId: String? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Set from the intent in onCreate; getUnplannedTripMapData dereferences it with !!, so the
     * activity needs this extra before the map becomes ready.
     */
    private var unplannedTripDetailItem: UnplannedTripDetailItem? = null
    private var unplannedTripMapItem: UnplannedTripMapItem? = null
    /**
     * Assigned only when the response has a non-empty path; animateMap and drawOnMap read it, and
     * each entry's latLng is filled in before drawing.
     */
    private var alPath: ArrayList<TripPath>? = null
    /**
     * Can stay null when the response has no trip points; drawOnMap falls back to an empty list
     * through orEmpty.
     */
    private var alPoints: ArrayList<TripPoints>? = null
    private var imageHelper: ImageHelper? = null
    /**
     * Kept from the last successful response so animateMap can place the start marker; stays null
     * if the response had no source.
     */
    private var source: Source? = null
    private var destination: Destination? = null
    /**
     * Held from onSubscribe so onDestroy can cancel an unfinished request.
     */
    private var disposable: Disposable? = null

    override fun getMapLayoutResId(): Int = R.id.mapContainer

    /**
     * Runs after the map exists, so the fetch and all drawing happen only once there is a map to
     * draw on.
     */
    override fun onBaseMapReady() {
        moveCameraWithObject(helper.regionLatLng)
        getUnplannedTripMapData()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unplanned_trip_detail_map)

        bindToolBar()
        displayHomeButton()

        imageHelper = ImageHelper(this)

        checkPermissions()
        initializeMap()

        if (intent != null) {
            title = intent.getStringExtra("vehicleNo")

            fromDate = intent.getStringExtra("fromDate")
            toDate = intent.getStringExtra("toDate")
            vehicleId = intent.getStringExtra("vehicleId")
            tripId = intent.getStringExtra("tripId")
            // The cast is to a non-null type, so this line throws if the extra is missing or of
            // another type.
            unplannedTripDetailItem = intent.getSerializableExtra("unplannedTripDetail") as UnplannedTripDetailItem
            // Follows the device clock setting; for example, 14:05 is shown as "14:05" with a
            // 24-hour clock and "02:05 PM" otherwise.
            val timeFormat = if (MainUtility.is24Hour(this)) "HH:mm" else "hh:mm a"

            // startTime and endTime must be set here before a response arrives, because the source
            // and destination steps dereference them with !!.
            unplannedTripDetailItem?.let {
                startTime = DateUtility.getFormatDate(timeFormat, it.tripStartTime)
                endTime = DateUtility.getFormatDate(timeFormat, it.tripEndTime)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops onNext from touching views after the activity is gone.
        disposable?.dispose()
    }

    private fun getUnplannedTripMapData() {
        // Without a connection no request is made and the settings dialog opens instead.
        if (isInternetAvailable) {
            showProgressDialog(true)

            // Trip start and end are sent reformatted with DateUtility.mainFormat. The work runs
            // on a new thread and results come back on the main thread, so the callbacks can
            // update views directly.
            remote.getUnplannedTripMapData("getUnplannedUsagePlanPath", helper.getInt(SessionConstant.USERID), tripId, vehicleId, DateUtility.getFormatDate(DateUtility.mainFormat, unplannedTripDetailItem!!.tripStartTime), DateUtility.getFormatDate(DateUtility.mainFormat, unplannedTripDetailItem!!.tripEndTime), "Open", "0", "Overview", "", "0")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ApiResponse<UnplannedTripMapItem>> {
                        override fun onComplete() {}

                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                        }

                        override fun onNext(response: ApiResponse<UnplannedTripMapItem>) {
                            // Hidden before the result is checked, so the dialog closes on both
                            // success and failure.
                            showProgressDialog(false)

                            if (response.result.equals("SUCCESS", ignoreCase = true)) {

                                if (response.data != null) {
                                    unplannedTripMapItem = response.data
                                    /* Trip Path */
                                    if (unplannedTripMapItem?.tripPath != null) {
                                        // All later steps, including the summary texts and
                                        // drawOnMap, sit inside this check. An empty or missing
                                        // path therefore shows nothing and raises no toast.
                                        if (unplannedTripMapItem!!.tripPath!!.size > 0) {
                                            alPath = unplannedTripMapItem!!.tripPath
                                            val pathCount = alPath!!.size
                                            // Builds a LatLng for each path entry from its
                                            // latitude and longitude, since the drawing code reads
                                            // only latLng.
                                            for (i in 0 until pathCount) {
                                                val path = alPath!![i]
                                                path.latLng = LatLng(path.latitude, path.longitude)

                                            }

                                            /* Trip Points */
                                            if (unplannedTripMapItem?.tripPoints != null) {
                                                alPoints = unplannedTripMapItem!!.tripPoints
                                                val count = alPoints!!.size
                                                for (i in 0 until count) {
                                                    val tripPoints = alPoints!![i]
                                                    tripPoints.latLng = LatLng(tripPoints.latitude, tripPoints.longitude)
                                                }
                                            }

                                            /* Source */
                                            if (unplannedTripMapItem?.source != null) {
                                                // This local shadows the field; the qualified
                                                // assignment below stores it for animateMap.
                                                val source = unplannedTripMapItem!!.source!!
                                                source.latLng = LatLng(source.latitude, source.longitude)
                                                // Requires a non-null start time and source
                                                // location, because both are dereferenced with !!.
                                                setPointTimeAddress(findViewById(R.id.tvPointTimeAddress), startTime!!, source.location!!)
                                                this@UnplannedTripDetailMap.source = source
                                            }

                                            /* Destination */
                                            if (unplannedTripMapItem?.destination != null) {
                                                val dest = unplannedTripMapItem!!.destination!!
                                                dest.latLng = LatLng(dest.latitude, dest.longitude)
                                                // Same as the source step, but with the end time and
                                                // the destination location in the second text view.
                                                setPointTimeAddress(findViewById(R.id.tvPointTimeAddress2), endTime!!, dest.location!!)
                                                this@UnplannedTripDetailMap.destination = dest
                                            }
                                            /* Trip Duration */
                                            if (unplannedTripMapItem?.tripDuration != null) {
                                                findViewById<TextView>(R.id.tvTripDuration).setText(unplannedTripMapItem!!.tripDuration)
                                            }
                                            /* Trip Distance*/
                                            if (unplannedTripMapItem?.tripDistance != null) {
                                                // Shows at most two decimals with no trailing zeros;
                                                // for example, 12.3456 shows as "12.35" and 5.0 as
                                                // "5".
                                                findViewById<TextView>(R.id.tvTripDistance).setText(DecimalFormat("#.##").format(unplannedTripMapItem!!.tripDistance!!.toFloat()))
                                            }
                                            /* Distance Unit */
                                            if (unplannedTripMapItem?.distanceUnit != null) {
                                                findViewById<TextView>(R.id.tvTripDistanceUnit).setText(unplannedTripMapItem!!.distanceUnit)
                                            }
                                            /* Trip Alert */
                                            if (unplannedTripMapItem?.tripAlert != null) {
                                                findViewById<TextView>(R.id.tvTripAlert).setText(unplannedTripMapItem!!.tripAlert)
                                            }
                                            /* Running */
                                            if (unplannedTripMapItem?.running != null) {
                                                findViewById<TextView>(R.id.tvRunning).setText(unplannedTripMapItem!!.running)
                                            }
                                            // Called only after the path, points, source and
                                            // destination fields have all been filled from this
                                            // response.
                                            drawOnMap()
                                        }
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server))
                                }
                            } else {
                                // A result other than SUCCESS, compared ignoring case, gets the
                                // same message as a response with no data.
                                makeToast(getString(R.string.oops_something_wrong_server))
                            }
                        }

                        // Network or parsing failures close the progress dialog and show the
                        // generic server message.
                        override fun onError(e: Throwable) {
                            showProgressDialog(false)
                            makeToast(getString(R.string.oops_something_wrong_server))
                        }
                    })
        } else {
            openSettingDialog()
        }
    }

    private fun drawOnMap() {
        // Clears old overlays first, so drawing again does not stack duplicate lines and markers.
        clearMapOverlays()

        val alStraightPath = ArrayList<LatLng>()

        alPath?.let {
            if (it.isNotEmpty()) {
                // Places the start and end markers and fits the camera before the line and stop
                // markers are drawn.
                animateMap()
                val pathCount = alPath!!.size
                // Copies the path coordinates in server order, so the polyline follows the trip's
                // sequence.
                for (i in 0 until pathCount) {
                    val path = alPath!![i]
                    alStraightPath.add(path.latLng)
                }

                drawPath(alStraightPath)
                // Stop numbering starts at 1; for example, the third point in alPoints gets the
                // label "3".
                for ((index, point) in alPoints.orEmpty().withIndex()) {
                    drawMarker(point, index + 1)
                }
            }
        }
    }

    private fun animateMap() {
        source?.let { addMarker(getString(R.string.start), it.latLng, ImageHelper.getMapMarker(this, R.drawable.ic_start), 0.0f, 1.0f, 0.0f) }
        destination?.let { addMarker(getString(R.string.end), it.latLng, ImageHelper.getMapMarker(this, R.drawable.ic_end), 0.0f, 1.0f, 0.0f) }
        val latLngs = ArrayList<LatLng>()
        // Safe to dereference here only because drawOnMap calls this after checking that alPath is
        // non-null and non-empty.
        for (path in alPath!!) {
            latLngs.add(path.latLng)
        }
        // The camera bounds cover every path point, so the whole route fits in view.
        boundCamera(0, latLngs, true)
    }

    private fun drawPath(alStraightPath: ArrayList<LatLng>) {
        // One blue polyline joins every path point in order.
        addPolyLine(Color.BLUE, 5, alStraightPath)
    }

    private fun drawMarker(tripPoints: TripPoints, position: Int) {
        // The icon comes from getStoppageStatusIcon with the type "unwanted" and the stop number
        // as its label.
        addMarker(tripPoints.latLng, imageHelper!!.getStoppageStatusIcon(this@UnplannedTripDetailMap, "unwanted", position.toString()), 0f, 1f, 0f)
    }

    private fun setPointTimeAddress(tvPointTimeAddress: TextView, time: String, address: String) {
        // For example, time "09:15" and address "Main Rd" give "09:15 Main Rd", and both spans
        // cover indices 0 to 5, which is just "09:15".
        val str = "$time $address"
        val ss1 = SpannableString(str)
        // The spans are exclusive at both ends, so they cover only the time and leave the space
        // and address in the default style.
        ss1.setSpan(ForegroundColorSpan(resources.getColor(R.color.theme_color)), 0, time.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss1.setSpan(StyleSpan(Typeface.BOLD), 0, time.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPointTimeAddress.text = ss1
    }
}
