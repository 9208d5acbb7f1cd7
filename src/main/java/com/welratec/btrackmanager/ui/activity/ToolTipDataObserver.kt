/*
 * Applies the result of a tooltip request for one vehicle to SingleVehicleActivity: it copies
 * position, speed unit, driver and flag values onto the activity, corrects the heading, feeds both
 * adapters and redraws or animates the map marker. The activity's htLastLatLng and htPrevAngle
 * maps carry the last position and heading per vehicle id from one response to the next. When
 * following with smoothing, positions pile up in alTooltipData, and once more than two exist and
 * isStop is set, a timer is started to step through interpolated points. Errors in the success
 * path end in a toast.
 */
package com.welratec.btrackmanager.ui.activity

import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.remote.ApiResponse

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.util.ArrayList

/**
 * Serves both as the Rx observer and as the ToolTipDataCallback handed to ToolTipPeekRunnable,
 * which receives this observer itself.
 */
class ToolTipDataObserver(private val activity: SingleVehicleActivity) : SingleObserver<ApiResponse<ArrayList<TooltipItem>>>, ToolTipDataCallback {
    override fun getActivity() = activity

    /**
     * The Disposable is not kept here.
     */
    override fun onSubscribe(d: Disposable) { }

    /**
     * Only the first item of the response is used; an empty list returns Unit and leaves the
     * progress dialog and map untouched.
     */
    override fun onSuccess(response: ApiResponse<ArrayList<TooltipItem>>) = try {
        if (response.data.size > 0) {
            activity.run {
                showProgressDialog(false)

                tooltipItem = response.data[0]
                activity.mLat = tooltipItem?.LAT!!
                mLon = tooltipItem?.LON!!
                mSpeedUnit = tooltipItem?.speedunit.toString()
                try {
                    // Derive the heading from the last known position once the vehicle has moved
                    var angle: Int = tooltipItem?.angle!!.toInt()
                    // Heading correction runs only when both per-vehicle maps exist; otherwise the
                    // reported angle is kept as is.
                    if (htLastLatLng != null && htPrevAngle != null) {
                        if (htLastLatLng?.containsKey(tooltipItem?.vehiclE_ID)!!) {
                            // If the vehicle moved since the stored position, the heading is
                            // recomputed from the two points, so a bearing of -90 becomes 270.
                            if (getDistance(htLastLatLng?.get(tooltipItem?.vehiclE_ID)!!.latitude, tooltipItem?.lat!!,
                                            htLastLatLng?.get(tooltipItem?.vehiclE_ID)!!.longitude, tooltipItem?.lon!!) > 0) {
                                angle = MainUtility.getAngleFromTwoCordinate(htLastLatLng?.get(tooltipItem?.vehiclE_ID)!!, tooltipItem?.position!!).toInt()
                                if (angle < 0)
                                    angle += 360
                                htPrevAngle?.set(tooltipItem?.vehiclE_ID!!, angle)
                            } else {
                                // When the vehicle has not moved and reports 0, the stored heading
                                // is reused.
                                if (angle == 0)
                                    angle = htPrevAngle?.get(tooltipItem?.vehiclE_ID!!)!!
                                if (angle < 0)
                                    angle += 360
                            }
                        } else {
                            // First sighting of this vehicle id stores the reported angle as the
                            // baseline.
                            htPrevAngle?.set(tooltipItem?.vehiclE_ID!!, angle)
                        }
                        // Stored position is updated on every pass so the next response compares
                        // against this one.
                        htLastLatLng?.set(tooltipItem?.vehiclE_ID!!, tooltipItem?.position!!)
                        tooltipItem?.angle = angle.toString()
                    }
                } catch (ex: Exception) {
                    Log.e("AngleProblem", ex.message)
                }

                // A follow started from the popup window takes its data from the application's
                // popUpWindow; the flag is cleared so later responses go to addSingleMarker.
                if (isOpenFromWindow) {
                    followStart(RootApplication.instance.popUpWindow?.alTooltipData!!, RootApplication.instance.popUpWindow?.tooltipItem!!)
                    isOpenFromWindow = false
                } else
                    addSingleMarker()
                mImei = tooltipItem?.imeino

                // Null flags leave the previous values on the activity.
                if (tooltipItem?.isimmobilize != null)
                    mIsImmobilize = tooltipItem?.isimmobilize!!
                if (tooltipItem?.issecurity != null)
                    mIsSecurity = tooltipItem?.issecurity!!
                // The loop overwrites the fields on each pass, so the last driver entry wins; an
                // empty list sets mEmpName to "NODATA".
                if (tooltipItem?.driveR_INFO?.size!! > 0) {
                    try {
                        tooltipItem?.driveR_INFO?.run {
                            for (i in indices) {
                                mEmpName = get(i).driveR_NAME
                                mMobileNumber = get(i).driveR_NO
                                mMobileNumber2 = get(i).driveR_NO2
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else
                    mEmpName = "NODATA"
                portHorizontalAdapter.addData(tooltipItem!!)
                portVerticalAdapter.addData(tooltipItem!!)
                mVehicleType = tooltipItem?.vehicletype

                // Peek height is recalculated only while the sheet is collapsed, posted so it runs
                // after the panel has been laid out.
                if (bsTooltip.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    portHorizontalAdapter.setLayout(0)
                    findViewById<LinearLayout>(R.id.panelPort).post(ToolTipPeekRunnable(this@ToolTipDataObserver))
                }

                if (isFollow) {
                    if (isSmooth) {
                        // The collecting notice is hidden from the second smoothed response
                        // onward.
                        ++countCollecting
                        if (countCollecting > 1) {
                            findViewById<AppCompatTextView>(R.id.tvCollectData).visibility = View.GONE
                        }
                        preLiveLatlng = liveLatLng
                        liveLatLng = tooltipItem?.position!!
                        if (preLiveLatlng != null) {
                            // A new point is queued only when the position changed; an unchanged
                            // position just refreshes the tooltip while fewer than three points
                            // exist.
                            if (preLiveLatlng != liveLatLng) {
                                alTooltipData.add(tooltipItem!!)
                            } else {
                                if (alTooltipData.size < 3) {
                                    setToolTipData(tooltipItem!!)
                                    setMarkerStatusChange(tooltipItem?.vehiclestatus!!, tooltipItem?.vehicletype!!)
                                }
                            }
                        } else {
                            // The first response seeds the queue when nothing is queued yet.
                            if (alTooltipData.size == 0) {
                                alTooltipData.add(tooltipItem!!)
                                setToolTipData(tooltipItem!!)
                            }
                        }

                        // Animation starts only with three or more queued points and no animation
                        // running; nextIndex 0 is bumped to 1 so the segment ends at the second
                        // point.
                        if (alTooltipData.size > 2 && isStop) {
                            if (alTooltipData.size > nextIndex + 1) {
                                countSmooth = 0
                                if (nextIndex == 0) ++nextIndex
                                alDummyLatLng = utility.duplicateLatlngs(alTooltipData
                                        [prevIndex].position, alTooltipData[nextIndex].position)
                                // 30000 ms is spread over the interpolated points: 60 points give
                                // 500 ms per step, one point gives 30000, which skips the tooltip
                                // refresh below.
                                interval = 30000 / (alDummyLatLng.size)
                                if (interval < 15000) {
                                    setToolTipData(tooltipItem!!)
                                    // The status passed is always "RUNNING" in some casing,
                                    // keeping the running icon during the animation.
                                    setMarkerStatusChange(if (alTooltipData[nextIndex].vehiclestatus.equals("RUNNING", ignoreCase = true)) alTooltipData[nextIndex].vehiclestatus!! else "RUNNING", tooltipItem?.vehicletype!!)
                                }
                                // With more than 15000 points the interval falls to 1 or 0, no
                                // timer starts and isStop stays set.
                                if (interval > 1) {
                                    isStop = false
                                    startSmoothTimer(interval)
                                }
                            } else {
                                setToolTipData(tooltipItem!!)
                                setMarkerStatusChange(tooltipItem?.vehiclestatus!!, tooltipItem?.vehicletype!!)
                            }
                        }
                    } else {
                        // Without smoothing, each point extends the polyline and the marker jumps
                        // straight to it.
                        alTooltipData.add(tooltipItem!!)
                        addPolylineWithoutSmoothRide(tooltipItem)
                        removeMarker(marker)
                        // Vehicle types for which isNeedAngleReset is true are drawn unrotated;
                        // others use the corrected angle.
                        marker = addMarker(tooltipItem?.position!!, imageHelper
                                .getMapVehicleImage(tooltipItem?.vehicletype, tooltipItem?.vehiclestatus)
                                ,0.5f,0.5f
                                , if(MainUtility.isNeedAngleReset(tooltipItem!!.vehicletype)) 0.0f else tooltipItem?.angle!!.toFloat())
                        setToolTipData(tooltipItem!!)
                        activity.animateCameraWithObject(tooltipItem?.position!!)
                    }
                } else {
                    // When not following, only the marker and camera move; no points are queued.
                    removeMarker(marker)
                    marker = addMarker(tooltipItem?.position!!, imageHelper
                            .getMapVehicleImage(tooltipItem?.vehicletype, tooltipItem?.vehiclestatus)
                            ,0.5f,0.5f
                            , if(MainUtility.isNeedAngleReset(tooltipItem!!.vehicletype)) 0.0f else tooltipItem?.angle!!.toFloat())
                    setToolTipData(tooltipItem!!)
                    activity.animateCameraWithObject(tooltipItem?.position!!)
                }
                // The live-video menu item follows the vehicle's isVideo flag.
                liveVideoMenu.isVisible = tooltipItem?.isVideo!!
            }
        } else Unit
    }catch (e:Exception){
        // Any failure above, including a !! on a missing field, lands here.
        e.printStackTrace()
        activity.makeToast("Error in Tooltip")
    }

    /**
     * A failed request hides the progress dialog and shows the server error toast.
     */
    override fun onError(e: Throwable) {
        activity.showProgressDialog(false)
        activity.serverErrorToast()
    }
}
