package com.welratec.btrackmanager.ui.activity

import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.tooltip.Tooltip
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.model.PlayPathItem
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity

/**
 * Playback screen that routes clicks, dialog callbacks and chart/marker selection through this one
 * activity.
 */
class AdvancePlayBack : BaseMapActivity(),
    MyRadioGroup.OnCheckedChangeListener,
    DateTimePickerDialog.DateTimePickerClickIntegration,
    PlaybackAdapter.OnStoppageClickListener, GoogleMap.OnMarkerClickListener,
    DialogPlaybackStoppage.OnStoppageCheckIntegration,
    DialogPlaybackSpeed.OnSpeedClickIntegration, OnChartValueSelectedListener,
    CompoundButton.OnCheckedChangeListener,
    PlaybackTripAdapter.OnTripClickListener, View.OnClickListener {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance of this activity.
         */
        var TEMP_VAL_FOR_PLAYBACK_ALERT = 0
    }

    private var iPlay : Int = 0
    private lateinit var alLatlng: ArrayList<LatLng>
    private var iPlaySpeed = 4
    private var startPosition: LatLng? = null
    private var markerVehicle: Any? = null
    private lateinit var imageHelper: ImageHelper
    private var sVehicleType: String? = null
    private lateinit var adapter: PlaybackAdapter
    private var iOverSpeed: Int = 0
    private lateinit var dlOverSpeed: DialogPlaybackSpeed
    private lateinit var alPath: ArrayList<PlayPathItem>
    private var latLngLastPoly: LatLng? = null
    private var dlStoppage: DialogPlaybackStoppage? = null
    private lateinit var bsTripList: BottomSheetBehavior<*>

    private var tooltip: Tooltip? = null
    private var isInfoClicked = false

    /**
     * Gives BaseMapActivity the view id that holds the map.
     */
    override fun getMapLayoutResId(): Int {
        return R.id.map
    }

    
    override fun onClick(v: View) {
        when (v.id) {
            // Opening settings unchecks the play toggle and stops playback, so the map does not
            // keep moving behind the panel.
            R.id.fabSetting -> {
                displaySetting(true)
                findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
                stopPlayBack()
            }
            R.id.fabSettingClose -> displaySetting(false)
            R.id.vgDateSetting -> displayDateSelection(true)
            R.id.vgTrip -> {
                displaySetting(false)
                bsTripList.state = BottomSheetBehavior.STATE_EXPANDED
            }

            R.id.fabDateSelect -> getTripList()
            R.id.vgSpeed -> {
                // Both branches open the same dialog. A negative iOverSpeed opens nothing.
                when {
                    iOverSpeed == 0 -> {
                        setupOverSpeedDialog()
                        dlOverSpeed.show(supportFragmentManager, "")
                    }
                    iOverSpeed > 0 -> {
                        setupOverSpeedDialog()
                        dlOverSpeed.show(supportFragmentManager, "")
                    }
                }
            }
            // Does nothing until dlStoppage has been created.
            R.id.vgStoppage -> dlStoppage?.show()
            R.id.fabReset -> {
                // Rewinds playback to the first point and clears the last polyline point. The
                // marker then goes back to startPosition using the first path item's status and
                // angle.
                iPlay = 0
                latLngLastPoly = null
                // alPath is lateinit, so Reset must not be clicked before it is assigned.
                // startPosition must be set whenever markerVehicle is, or the !! below throws.
                if(markerVehicle !=null && alPath.size>0){
                    changeMarkerPosition(
                        markerVehicle!!,
                        startPosition!!,
                        imageHelper.getMapVehicleImage(sVehicleType, alPath[0].sts),
                        alPath[0].agl.toFloat()
                    )
                }

                findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
                stopPlayBack()
                boundCamera(150, alLatlng)
                // Speed goes back to 4, its initial value, before the controller is rebuilt.
                iPlaySpeed = 4;
                initSpeedController()
                findViewById<View>(R.id.panelTripDate).visibility = View.GONE
            }
            R.id.panelStoppageAlert -> {
                adapter.hideHistoryInfoTooltip()
                findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility = View.GONE
            }
            // Showing trip points hides every bottom sheet and pauses playback.
            R.id.ivTripPoints -> {
                findViewById<RelativeLayout>(R.id.panelMenuTripPoints).visibility = View.VISIBLE
                hideAllBottomSheet()
                findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
                stopPlayBack()
            }
            R.id.panelMenuTripPoints -> {
                findViewById<RelativeLayout>(R.id.panelMenuTripPoints).visibility = View.GONE
            }
            R.id.fabAlertTooltipClose -> {
                hideAllBottomSheet()
            }

            R.id.fabStopTooltipClose -> {
                hideAllBottomSheet()
            }

            R.id.fabIdleTooltipClose -> {
                hideAllBottomSheet()
            }

        }

        // Every click toggles the data-delay info tooltip on the history info icon
        if(!isInfoClicked) {
            isInfoClicked = true
            // The tooltip is kept so that the next click can dismiss it.
            tooltip = Tooltip.Builder(findViewById<ImageView>(R.id.ivHistoryInfo))
                .setText(getString(R.string.data_delayed_updated))
                .setGravity(Gravity.TOP)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white_color))
                .show()
        } else {
            isInfoClicked = false
            tooltip?.dismiss()
        }
    }

}
