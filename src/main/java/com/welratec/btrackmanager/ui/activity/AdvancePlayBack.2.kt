package com.welratec.btrackmanager.ui.activity

import android.graphics.Color
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetBehavior.STATE_COLLAPSED
import android.support.design.widget.BottomSheetBehavior.STATE_DRAGGING
import android.support.design.widget.BottomSheetBehavior.STATE_EXPANDED
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.MyRecyclerView
import com.welratec.btrackmanager.widget.RecyclerStickyItemDecoration
import com.welratec.btrackmanager.widget.UserLockBottomSheetBehavior
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity

class AdvancePlayBack : BaseMapActivity(), MyRadioGroup.OnCheckedChangeListener,
    DateTimePickerDialog.DateTimePickerClickIntegration, PlaybackAdapter.OnStoppageClickListener,
    GoogleMap.OnMarkerClickListener, DialogPlaybackStoppage.OnStoppageCheckIntegration,
    DialogPlaybackSpeed.OnSpeedClickIntegration,
    OnChartValueSelectedListener, CompoundButton.OnCheckedChangeListener,
    PlaybackTripAdapter.OnTripClickListener, View.OnClickListener {

    private lateinit var bsSetting: BottomSheetBehavior<*>
    private lateinit var bsTripList: BottomSheetBehavior<*>
    private lateinit var bsDateSelect: BottomSheetBehavior<*>
    private lateinit var bsAlertTooltip: BottomSheetBehavior<*>
    private lateinit var bsIdleTooltip: BottomSheetBehavior<*>
    private lateinit var bsStopTooltip: BottomSheetBehavior<*>
    private var isDisplayTimeline = false

    private lateinit var dlOverSpeed: DialogPlaybackSpeed
    private var iOverSpeed = 0
    private var bOverSpeedGreater: Boolean = false
    private var iStoppageGreaterThen = 0
    private var sSpeedUnit: String? = null

    /**
     * One-based number of the selected speed slice.
     */
    private var iPlaySpeed: Int = 4
    private lateinit var arrPlaySpeed: Array<Int>

    /** Sticky header */
    private fun initStickyHeader() {
        val sectionItemDecoration = RecyclerStickyItemDecoration(
            R.layout.lay_sticky_header_playback,
            resources.getDimensionPixelSize(R.dimen.sticky_header_height_playback),
            isHeaderInLine = true,
            callback = object : RecyclerStickyItemDecoration.SectionCallback {
                // A new section starts at the first item and wherever the day changes
                override fun isSection(position: Int): Boolean {
                    // The position == 0 check keeps position - 1 from reaching -1. Comparing
                    // "yyyyMMdd" strings splits sections by calendar day, not by 24-hour gaps.
                    return position == 0 || DateUtility.getFormatDate(
                        "yyyyMMdd",
                        adapter.getItemAtPosition(position).getMilliSecond()
                    ) !=
                            DateUtility.getFormatDate(
                                "yyyyMMdd",
                                adapter.getItemAtPosition(position - 1).getMilliSecond()
                            )
                }

                override fun getSectionHeader(position: Int): CharSequence {
                    // The !! throws if getFormatDate returns null for this item's time.
                    return DateUtility.getFormatDate(
                        "dd-MMM-yyyy",
                        adapter.getItemAtPosition(position).getMilliSecond()
                    )!!
                }
            })

        findViewById<MyRecyclerView>(R.id.recyclerView).addItemDecoration(sectionItemDecoration)
    }

    /** Playback Setting */
    private fun initSetting() {
        bsSetting = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetPlaybackSetting)).apply {
            // A peek height of 0 hides the sheet completely when it is collapsed.
            peekHeight = 0
            // Dragging is turned back into the expanded state
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == STATE_DRAGGING) bsSetting.state =
                        STATE_EXPANDED
                }
            })
        }
    }

    /** Trip */
    private fun initTripList() {
        bsTripList = UserLockBottomSheetBehavior.from(findViewById<LinearLayout>(R.id.sheetTriplist)).apply {
            peekHeight = 0
            // Turning a drag back into the expanded state means only code can collapse the sheet.
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == STATE_DRAGGING) {
                        bsTripList.state =
                            STATE_EXPANDED
                    }
                }
            })
        }
    }

    private fun initDateSelection() {
        bsDateSelect = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetDateSelect)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // The timeline is shown only while this sheet is collapsed. Settling and
                    // hidden states keep the current flag.
                    when (newState) {
                        STATE_DRAGGING -> {
                            bsDateSelect.state = STATE_EXPANDED
                        }

                        STATE_EXPANDED -> {
                            isDisplayTimeline = false
                            // Rebuilds the options menu so it picks up the new isDisplayTimeline
                            // value.
                            invalidateOptionsMenu()
                        }
                        else -> {
                            if (newState == STATE_COLLAPSED) {
                                isDisplayTimeline = true
                                invalidateOptionsMenu()
                            }
                        }
                    }
                }
            })
        }
    }

    /** Tooltip */
    private fun initAlertTooltip() {
        bsAlertTooltip = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetAlertTooltip)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        STATE_DRAGGING -> bsAlertTooltip.state =
                            STATE_EXPANDED

                        // The playback controller is shown while the tooltip is collapsed and
                        // hidden while it is expanded, so the two never appear together. INVISIBLE
                        // keeps the controller's layout space.
                        STATE_COLLAPSED -> findViewById<RelativeLayout>(R.id.playbackController).visibility =
                            View.VISIBLE
                        else -> {
                            if (newState == STATE_EXPANDED) {
                                findViewById<RelativeLayout>(R.id.playbackController).visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            })
        }
    }

    private fun initIdleTooltip() {
        bsIdleTooltip = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetIdleTooltip)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        STATE_DRAGGING -> bsIdleTooltip.state = STATE_EXPANDED
                        STATE_COLLAPSED -> findViewById<RelativeLayout>(R.id.playbackController).visibility =
                            View.VISIBLE
                        else -> {
                            if (newState == STATE_EXPANDED) findViewById<RelativeLayout>(R.id.playbackController).visibility =
                                View.INVISIBLE
                        }
                    }
                }
            })
        }
    }

    private fun initStopTooltip() {
        bsStopTooltip = UserLockBottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetStopTooltip2)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == STATE_DRAGGING) {
                        bsStopTooltip.state = STATE_EXPANDED
                    }
                }
            })
        }
    }

    /** Speed controller initialization  */
    private fun initSpeedController() {
        arrPlaySpeed = arrayOf(1000, 800, 600, 250, 150, 50, 30)
        findViewById<PieChart>(R.id.pieChart).apply {
            setTouchEnabled(true)
            setRotationEnabled(false)
            // With rotationAngle 180 the arc starts at the left and sweeps clockwise to the right,
            // so the chart is drawn as the top half of a ring.
            setMaxAngle(180f)
            setHoleRadius(52f)
            rotationAngle = 180f

            description.isEnabled = false
            setDrawEntryLabels(false)
            legend.isEnabled = false
            setTransparentCircleRadius(0f)
            setHoleColor(Color.TRANSPARENT)
            animateY(1400, Easing.EasingOption.EaseInOutQuad)
            setOnChartValueSelectedListener(this@AdvancePlayBack)
        }

        // iPlaySpeed counts from 1 while slice positions count from 0, so the initial value 4
        // selects position 3, the slice labelled 4.
        updateSpeedController(iPlaySpeed - 1)

    }

    /** Update Speed controller on selection.  */
    private fun updateSpeedController(selectedPosition: Int) {
        val pieChart = findViewById<PieChart>(R.id.pieChart)
        // Clears any child views before the chart data is rebuilt.
        pieChart.removeAllViews()
        val yValues = ArrayList<PieEntry>()
        // Six equal slices of 10 across the 180-degree arc give each slice 30 degrees. The entry
        // data 1 to 6 is the label drawn on the slice.
        yValues.add(PieEntry(10f, 1))
        yValues.add(PieEntry(10f, 2))
        yValues.add(PieEntry(10f, 3))
        yValues.add(PieEntry(10f, 4))
        yValues.add(PieEntry(10f, 5))
        yValues.add(PieEntry(10f, 6))

        val colors = ArrayList<Int>()
        for (i in yValues.indices) {
            // Only the slice at selectedPosition gets the highlight colour. A position outside 0
            // to 5 leaves every slice in the primary colour.
            if (i == selectedPosition) {
                colors.add(ContextCompat.getColor(this, R.color.markerStart))
            } else {
                colors.add(ContextCompat.getColor(this, R.color.colorPrimary))
            }
        }

        val dataSet = PieDataSet(yValues, null)
        dataSet.colors = colors

        val data = PieData().apply {
            this.dataSet = dataSet

            setValueTextSize(20f)
            setValueTextColor(Color.WHITE)
            // Shows the entry's data number instead of the slice value, which is always 10.
            setValueFormatter(IValueFormatter { _, entry, _, _ -> entry.data.toString() })
        }
        pieChart.data = data

        // Passing false highlights the slice without calling onValueSelected, so redrawing on a
        // selection cannot trigger itself again.
        pieChart.highlightValue(selectedPosition, 0, false)

        pieChart.invalidate()
    }

    /** Over Speed Dialog  */
    private fun setupOverSpeedDialog() {
        dlOverSpeed = DialogPlaybackSpeed().apply {
            // The dialog receives the unit held at this moment, so sSpeedUnit should be set before
            // this is called.
            updateData(sSpeedUnit)
            setCheckIntegration(this@AdvancePlayBack)
        }
    }

    /** Stoppage Dialog  */
    private fun setStoppageText() {
        // For example, iStoppageGreaterThen = 5 shows ">= 5 min".
        findViewById<TextView>(R.id.tvStoppageGrater).text = ">= $iStoppageGreaterThen min"
    }

    private fun updateOverSpeedText() {
        // A limit of 0 or less leaves the previous text unchanged.
        if (iOverSpeed > 0) {
            // For example, iOverSpeed = 60, greater mode and unit "km/h" show "> 60 km/h".
            val operator: String = if (bOverSpeedGreater) ">" else "<"
            findViewById<TextView>(R.id.tvSpeed).text = "$operator $iOverSpeed $sSpeedUnit"
        }
    }

}
