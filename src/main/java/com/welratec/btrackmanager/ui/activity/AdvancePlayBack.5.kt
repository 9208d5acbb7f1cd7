package com.welratec.btrackmanager.ui.activity

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.SwitchCompat
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.PlayPathItem
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity

class AdvancePlayBack : BaseMapActivity(), MyRadioGroup.OnCheckedChangeListener,
    DateTimePickerDialog.DateTimePickerClickIntegration, PlaybackAdapter.OnStoppageClickListener,
    GoogleMap.OnMarkerClickListener, DialogPlaybackStoppage.OnStoppageCheckIntegration,
    DialogPlaybackSpeed.OnSpeedClickIntegration, OnChartValueSelectedListener,
    CompoundButton.OnCheckedChangeListener, PlaybackTripAdapter.OnTripClickListener,
    View.OnClickListener {

    private lateinit var imageHelper: ImageHelper

    private lateinit var alPath: ArrayList<PlayPathItem>
    private var alMarkerDetail: ArrayList<PlayBackMarkerDetail<Any>>? = null
    private lateinit var alMarker: ArrayList<Any>
    private lateinit var alCircle: ArrayList<Any>
    private lateinit var alPolyLine: ArrayList<Any>
    private var markerVehicle: Any? = null               // vehicle marker, not part of the drawn path

    private var startPosition: LatLng? = null

    private var bOverSpeedGreater: Boolean = false       // true if overspeeding is like maximum speed then red color, or false colour minimum speed red
    private var iOverSpeed: Int = 0                      // 0 if overspeed is not checked, otherwise the speed limit to compare against

    private lateinit var alLatlng: ArrayList<LatLng>     // LatLng from alPath for the viewing complete trip in map on load time
    private val alTempLatLng = ArrayList<LatLng>()
    private var latLngLastPoly: LatLng? = null

    private var sVehicleType: String? = null             // vehicle type like car
    private var bFromTripDetail = false                  // opened from trip detail screen
    private var statusColor = Color.BLUE

    private var iStoppageGreaterThen = 0
    private lateinit var adapter: PlaybackAdapter

    private fun setPlayBackData() {
        try {
            // Clearing the buffer and latLngLastPoly before redrawing stops points from a previous
            // load from joining the new path's first run.
            alTempLatLng.clear()
            showProgressDialog(true)
            clearMapData()
            // The vehicle marker is dropped and nulled so updateStoppageMarker places a fresh one
            // at the start flag.
            removeMarker(markerVehicle)
            markerVehicle = null
            findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
            latLngLastPoly = null

            // Every path position goes into alLatlng so the camera bounds cover the whole trip.
            for (item in alPath)
                alLatlng.add(item.getPosition())

            showRoute(findViewById<SwitchCompat>(R.id.switchRoute).isChecked)
            showAlerts(findViewById<SwitchCompat>(R.id.switchAlert).isChecked)
            updateStoppageMarker()

            showProgressDialog(false)

            // Padding is 250 when opened from trip detail, otherwise 150.
            boundCamera(if (bFromTripDetail) 250 else 150, alLatlng)

        } catch (e: Exception) {
            // The progress dialog is also dismissed on failure so it does not stay on screen.
            showProgressDialog(false)
            makeToast("error set play back" + e.message)
            e.printStackTrace()
        }
    }

    private fun drawPolyLine(item: PlayPathItem) {
        try {
            val latLng = LatLng(item.lat, item.lng)
            // Only the first point after a reset is buffered here; each branch below adds later
            // points only once latLngLastPoly is set.
            if (latLngLastPoly == null) alTempLatLng.add(latLng)

            // Red only applies when a limit is set. Otherwise the colour depends only on whether
            // the point is history data.
            if (iOverSpeed == 0) { // if not overspeed set 0
                if (item.isHistoryPath) {
                    if (latLngLastPoly != null) {
                        // draw path in history color
                        if (statusColor != ContextCompat.getColor(this, R.color.colorHistoryData)) {
                            if (alTempLatLng.size != 0) {
                                // When the colour changes, the finished run is flushed: a
                                // connecting segment from latLngLastPoly to this point in the old
                                // colour, then the whole buffered run as one polyline. The buffer
                                // then restarts with this point in the new colour. Every colour
                                // branch below repeats this pattern.
                                alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, 6))
                                alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
                                alTempLatLng.clear()
                            }
                        }
                        statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
                        alTempLatLng.add(latLng)
                    }
                } else {
                    // draw path blue color
                    if (latLngLastPoly != null) {
                        // statusColor starts as BLUE, so an opening blue run is never flushed
                        // before it has any points.
                        if (statusColor != Color.BLUE) {
                            if (alTempLatLng.size != 0) {
                                alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, 6))
                                alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
                                alTempLatLng.clear()
                            }
                        }
                        statusColor = Color.BLUE
                        alTempLatLng.add(latLng)
                    }
                }
            } else if (bOverSpeedGreater) {
                // With a limit of 60, speeds of 72 and 60 draw red and 59 falls through to the
                // history or blue colour. toInt() truncates, so 59.9 counts as 59.
                if (item.spd.toInt() >= iOverSpeed) {
                    if (latLngLastPoly != null) {
                        // draw path red color
                        if (statusColor != Color.RED) {
                            if (alTempLatLng.size != 0) {
                                alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, 6))
                                alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
                                alTempLatLng.clear()
                            }
                        }
                        statusColor = Color.RED
                        alTempLatLng.add(latLng)
                    }
                } else {
                    if (item.isHistoryPath) {
                        if (latLngLastPoly != null) {
                            // draw path in history color
                            if (statusColor != ContextCompat.getColor(this, R.color.colorHistoryData)) {
                                if (alTempLatLng.size != 0) {
                                    alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, 6))
                                    alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
                                    alTempLatLng.clear()
                                }
                            }
                            statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
                            alTempLatLng.add(latLng)
                        }
                    } else {
                        // draw path blue color
                        if (latLngLastPoly != null) {
                            if (statusColor != Color.BLUE) {
                                if (alTempLatLng.size != 0) {
                                    alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, 6))
                                    alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
                                    alTempLatLng.clear()
                                }
                            }
                            statusColor = Color.BLUE
                            alTempLatLng.add(latLng)
                        }
                    }
                }
            } else {
                // set red color for overspeeding less
                if (item.spd.toInt() <= iOverSpeed) {
                    // draw path red color
                    if (latLngLastPoly != null) {
                        if (statusColor != Color.RED) {
                            if (alTempLatLng.size != 0) {
                                alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, 6))
                                alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
                                alTempLatLng.clear()
                            }
                        }
                        statusColor = Color.RED
                        alTempLatLng.add(latLng)
                    }
                } else {
                    if (item.isHistoryPath) {
                        if (latLngLastPoly != null) {
                            // draw path in history color
                            if (statusColor != ContextCompat.getColor(this, R.color.colorHistoryData)) {
                                if (alTempLatLng.size != 0) {
                                    alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, 6))
                                    alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
                                    alTempLatLng.clear()
                                }
                            }
                            statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
                            alTempLatLng.add(latLng)
                        }
                    } else {
                        // draw path blue color
                        if (latLngLastPoly != null) {
                            if (statusColor != Color.BLUE) {
                                if (alTempLatLng.size != 0) {
                                    alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, 6))
                                    alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
                                    alTempLatLng.clear()
                                }
                            }
                            statusColor = Color.BLUE
                            alTempLatLng.add(latLng)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failing point is logged and skipped; drawing carries on with the next one.
            e.printStackTrace()
            Log.e("error", "error in polyline", e)
        }
    }

    private fun updateStoppageMarker() {
        // The adapter list is filtered by the alert and idle switches and the stoppage threshold
        // before the map markers are rebuilt.
        adapter.updateDisplayList(findViewById<SwitchCompat>(R.id.switchAlert).isChecked,
            findViewById<SwitchCompat>(R.id.switchIdle).isChecked, iStoppageGreaterThen)

        // Old markers and circles are removed and their lists cleared, so repeated calls do not
        // stack duplicates on the map.
        if (alMarker.size > 0) {
            for (marker in alMarker)
                removeMarker(marker)
            alMarker.clear()
        }

        // remove stoppage circle
        if (alCircle.size > 0) {
            for (circle in alCircle)
                removeCircle(circle)
            alCircle.clear()
        }

        // alMarkerDetail must be non-null here. Types are matched case-insensitively, and entries
        // that are neither stop nor flag are ignored.
        for (index in alMarkerDetail!!.indices) {
            val item = alMarkerDetail!![index]
            if (item.type.equals("typeStop", true)) {
                placeStoppageMarker(item)
            } else if (item.type.equals("typeFlag", true)) {
                placeFlagMarker(item)
                // Only the start flag positions the vehicle marker. Its image and angle come from
                // the first path item's status and angle.
                if (item.flagItem!!.type.equals("start", true)) {
                    startPosition = item.flagItem!!.position
                    if (markerVehicle != null || alPath.size <= 0) {
                        changeMarkerPosition(markerVehicle!!, startPosition!!,
                            imageHelper.getMapVehicleImage(sVehicleType, alPath[0].sts), alPath[0].agl.toFloat())
                    } else
                        markerVehicle = addMarker(startPosition!!, imageHelper.getMapVehicleImage(sVehicleType, alPath[0].sts), 0.5f, 0.5f, alPath[0].agl.toFloat())
                }
            }
        }
    }
}
