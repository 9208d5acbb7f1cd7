/*
 * Shows one student's attendance trip on a map. onCreate reads the date range, trip id, trip type
 * and a serialized AttendanceTripDetailItem from the intent to set the toolbar title, subtitle and
 * trip label. When the map is ready, onBaseMapReady moves the camera to the helper's region and
 * requests the trip path from the remote API. A successful reply goes to setData, which stores the
 * path points, times and endpoints, then calls drawOnMap to clear the overlays, draw the polyline,
 * add the start and end markers and fit the camera. The request's Disposable is kept so onDestroy
 * can cancel it.
 */
package com.welratec.btrackmanager.ui.masterReport.attendancetrip

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.AttendanceTripDetailItem
import com.welratec.btrackmanager.model.AttendanceTripMapItem
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.lay_attendance_summary_map.*

class AttendanceTripSummaryMap : BaseMapActivity() {

    private var fromDate: String? = null
    private var toDate: String? = null
    private var tripId: String? = null
    private var tripType: String? = null
    private var studentName: String? = null
    private var studentId: String? = null
    private var className: String? = null
    private var boardAddress: String? = null
    private var alightedAddress: String? = null

    private var boardTime: String? = null
    private var alightedTime: String? = null
    // Set in onSubscribe so that onDestroy can dispose a request still in flight.
    private var disposable: Disposable? = null


    override fun getMapLayoutResId(): Int = R.id.mapContainer

    // The fetch starts here, not in onCreate, so its results are drawn onto a map that already
    // exists.
    override fun onBaseMapReady() {
        val regionLatLng = helper.regionLatLng
        moveCameraWithZoom(regionLatLng)
        getTripAttendanceMapData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lay_attendance_summary_map)
        bindToolBar()
        displayHomeButton()
        checkPermissions()
        initializeMap()

        if (intent != null) {
            fromDate = intent.getStringExtra("fromDate")
            toDate = intent.getStringExtra("toDate")
            tripId = intent.getStringExtra("tripId")
            tripType = intent.getStringExtra("tripType")

            val item: AttendanceTripDetailItem? =
                intent.getSerializableExtra("attendanceTripDetail") as AttendanceTripDetailItem
            studentId = "${item?.studentId}"
            studentName = "${item?.studentFirstName} ${item?.studentLastName}"
            className = "${getString(R.string.txt_class)} ${item?.className}"
        }
        setToolbarTitle(studentName)
        setSubTitle(className)
        tvTripNameMap.text = tripType
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    private fun getTripAttendanceMapData() {
        // With no connectivity no request is sent, and openSettingDialog is shown instead.
        if (isInternetAvailable) {
            showProgressDialog(true)
            // The request runs on a new thread, and its callbacks run on the main thread, so
            // onNext and onError can touch views, toasts and the progress dialog directly.
            getRemote()
                .getTripAttendanceMapDetails(
                    "getTripAttendancePath",
                    tripId,
                    studentId,
                    fromDate,
                    toDate,
                    "Open",
                    "0",
                    "Overview",
                    "",
                    "0"
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiResponse<AttendanceTripMapItem>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(response: ApiResponse<AttendanceTripMapItem>) {
                        showProgressDialog(false)
                        // The result is matched against SUCCESS ignoring case. A success with null
                        // data only hides the dialog and draws nothing, and any other result shows
                        // the server error toast.
                        if (response.result.equals("SUCCESS", ignoreCase = true)) {
                            if (response.data != null) {
                                val item = response.data!!
                                setData(item)
                            }
                        } else {
                            makeToast(getString(R.string.oops_something_wrong_server))
                        }
                    }

                    // Network or parsing failures end up on the same toast as a non-success
                    // result.
                    override fun onError(e: Throwable) {
                        showProgressDialog(false)
                        makeToast(getString(R.string.oops_something_wrong_server))
                    }

                    override fun onComplete() {}
                })
        } else {
            openSettingDialog()
        }
    }

    private fun setData(mapDetail: AttendanceTripMapItem) {
        boardAddress = mapDetail.startLocation
        alightedAddress = mapDetail.endLocation
        // Each point gets its LatLng built from its latitude and longitude, because drawOnMap and
        // animateMap read latLng. If the path is null or empty, pathList keeps whatever it already
        // held.
        if (mapDetail.path != null && mapDetail.path.size > 0) {
            pathList = mapDetail.path
            val size = pathList.size
            for (i in 0 until size) {
                val item = pathList[i]
                item.setLatLng(item.latitude, item.longitude)
            }
        }
        // The pattern follows the device clock setting, so 14:05 stays 14:05 with "HH:mm" and
        // reads 02:05 PM with "hh:mm a".
        val timeFormat = if (MainUtility.is24Hour(this)) "HH:mm" else "hh:mm a"
        boardTime = DateUtility.getFormatDate(timeFormat, mapDetail.startTime)
        alightedTime = DateUtility.getFormatDate(timeFormat, mapDetail.endTime)

        val sourceObj = mapDetail.source
        source = sourceObj.sourceLatLng
        val destinationObj = mapDetail.destination
        destination = destinationObj.destinationLatLng
        // source and destination must be assigned before this call, because animateMap
        // dereferences both with !!.
        drawOnMap()
        setPointTimeAddress(
            tvPointTimeAddress,
            getString(R.string.boarded_at) + " " + boardTime + " ",
            boardAddress
        )
        setPointTimeAddress(
            tvPointTimeAddress2,
            getString(R.string.alighted_at) + " " + alightedTime + " ",
            alightedAddress
        )
    }

    /**
     * * Used to set text for time and Address with styles
     * * @param textView: Used to set text values
     * * @param timeString: time in string format, shown bold and in theme color
     * * @param addressString: Address of lat lng or direction
     */
    private fun setPointTimeAddress(
        textView: TextView,
        timeString: String?,
        addressString: String?
    ) {
        // The text is the time, a space, then the address, so a null address shows as "null". Only
        // the first timeString.length characters are coloured and bolded. For "Boarded at 08:15 ",
        // those 17 characters are styled and the address stays plain.
        val ss = SpannableString(timeString + " " + addressString)
        if (timeString != null) {
            ss.setSpan(
                ForegroundColorSpan(
                    resources
                        .getColor(R.color.theme_color)
                ),
                0,
                timeString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (timeString != null) {
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, timeString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = ss
    }


    // Written by setData and read by drawOnMap and animateMap, which assume setData ran first.
    private var destination: LatLng? = null
    private var source: LatLng? = null
    private var pathList = ArrayList<AttendanceTripMapItem.Path>()


    // Existing overlays are cleared first, so drawing again does not stack a second polyline and
    // set of markers.
    private fun drawOnMap() {
        clearMapOverlays()
        val pathLatlngList = ArrayList<LatLng>()
        // The polyline is drawn only when there is at least one path point. The markers and camera
        // move below run either way.
        if (pathList.size > 0) {
            val size = pathList.size
            for (i in 0 until size) {
                pathLatlngList.add(pathList[i].latLng)
            }
            drawPath(pathLatlngList)
        }
        animateMap()
    }

    private fun animateMap() {
        // Anchors 0f, 1f pin each marker by its bottom-left corner to the point.
        addMarker(
            getString(R.string.start),
            source!!,
            ImageHelper.getMapMarker(this@AttendanceTripSummaryMap, R.drawable.ic_start),
            0f,
            1f,
            0f
        )

        addMarker(
            getString(R.string.end),
            destination!!,
            ImageHelper.getMapMarker(this@AttendanceTripSummaryMap, R.drawable.ic_end),
            0f,
            1f,
            0f
        )

        val latLngArrayList =
            ArrayList<LatLng>()
        val size = pathList.size
        for (i in 0 until size) {
            latLngArrayList.add(pathList[i].latLng)
        }
        // With no path points, the camera bounds fall back to the two endpoints, so the list
        // becomes [source, destination] and boundCamera still has points to fit.
        if (pathList.size < 1) {
            latLngArrayList.add(source!!)
            latLngArrayList.add(destination!!)
        }
        boundCamera(0, latLngArrayList, true)
    }

    /**
     * Plot the points with latitude and longitudes on the map
     * @param latLngList list of points
     */
    private fun drawPath(latLngList: ArrayList<LatLng>) {
        addPolyLine(Color.BLUE, 5, latLngList)
    }
}
