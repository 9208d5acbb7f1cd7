package com.welratec.btrackmanager.ui.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.SwitchCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.PlayPathItem
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity

class AdvancePlayBack : BaseMapActivity(),
	MyRadioGroup.OnCheckedChangeListener,
	DateTimePickerDialog.DateTimePickerClickIntegration,
	PlaybackAdapter.OnStoppageClickListener, GoogleMap.OnMarkerClickListener,
	DialogPlaybackStoppage.OnStoppageCheckIntegration,
	DialogPlaybackSpeed.OnSpeedClickIntegration, OnChartValueSelectedListener,
	CompoundButton.OnCheckedChangeListener,
	PlaybackTripAdapter.OnTripClickListener, View.OnClickListener {

	private var arrPlaySpeed: Array<Int>? = null
	private var iPlaySpeed: Int = 4

	private lateinit var alPath: ArrayList<PlayPathItem>
	private lateinit var alAlertMarker: ArrayList<Any>
	private lateinit var alIdleMarker: ArrayList<Any>
	private var alMarkerDetail: ArrayList<PlayBackMarkerDetail<Any>>? = null
	private var timer: CountDownTimer? = null
	private var iPlay: Int = 0
	private var markerVehicle: Any? = null
	private var startPosition: LatLng? = null

	private var latLngLastPoly: LatLng? = null
	private lateinit var alPolyLine: ArrayList<Any>
	private val alTempLatLng: ArrayList<LatLng> = ArrayList()


	private var anglePlayBack: Float = 0.0f
	private var anchorMarker: Float = 0.0f
	private var statusColor: Int = Color.BLUE
	private lateinit var adapter: PlaybackAdapter
	private var bIdleDataCome: Boolean = false

	private lateinit var bsDateSelect: BottomSheetBehavior<*>

	private var sVehicleType: String? = null

	private var bOverSpeedGreater: Boolean = false
	private var iOverSpeed: Int = 0
	private var iStoppageGreaterThen: Int = 0

	private fun placePolylinesOnMap(showRoute: Boolean) {
		try {
			if (alPath.size > 0 && showRoute) {
				for (i in alPath.indices) {
					val item = alPath[i]
					val lating = LatLng(item.lat, item.lng)
					// Only the first point sets statusColor, and the whole route is drawn as one
					// polyline in that colour.
					if (i == 0) {
						statusColor = Color.BLUE
						// bOverSpeedGreater decides the direction of the test: speeds at or above
						// iOverSpeed are red, otherwise speeds at or below it are.
						if (bOverSpeedGreater) {
							if (item.spd.toInt() >= iOverSpeed) {
								statusColor = Color.RED
							} else if (item.isHistoryPath) {
								statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
							}
						} else {
							if (item.spd.toInt() <= iOverSpeed) {
								statusColor = Color.RED
							} else if (item.isHistoryPath) {
								statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
							}
						}
					}
					drawPolyLine(item)
					latLngLastPoly = lating

					// On the last point, whatever has been gathered in alTempLatLng is added as
					// one polyline and cleared, so a later call starts empty.
					if (alPath.size - 1 == i) {
						latLngLastPoly = null
						alPolyLine.add(addPolyLine(statusColor, 6, alTempLatLng))
						alTempLatLng.clear()
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
			Log.e("error", "error", e)
		}

	}

	private fun showAlerts(showAlert: Boolean) {
		try {
			// Passes the idle switch's current state so the list applies both filters.
			adapter.updateDisplayList(showAlert, findViewById<SwitchCompat>(R.id.switchIdle).isChecked, iStoppageGreaterThen)
			// Markers already placed are only shown or hidden. Otherwise they are built from
			// alMarkerDetail, and only when showing.
			if (alAlertMarker.size > 0) {
				for (so in alAlertMarker) {
					setVisibleMarker(so, showAlert)
				}
			} else {
				if (alMarkerDetail!!.size > 0 && showAlert) {
					showProgressDialog(true)
					for (i in alMarkerDetail!!.indices) {
						val item = alMarkerDetail!![i]
						if (item.type.equals("typeAlert", true)) {
							placeAlertMarker(item)
						}
					}
					showProgressDialog(false)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
			makeToast("error alert" + e.message)
		}

	}

	private fun showIdle(showIdle: Boolean) {
		// Idle data is fetched on first use. When offline, the switch is turned back off.
		if (bIdleDataCome) {
			try {
				adapter.updateDisplayList(findViewById<SwitchCompat>(R.id.switchAlert).isChecked, showIdle, iStoppageGreaterThen)
				if (alIdleMarker.size > 0) {
					for (so in alIdleMarker) {
						setVisibleMarker(so, showIdle)
					}
				} else {
					if (alMarkerDetail!!.size > 0 && showIdle) {
						showProgressDialog(true)
						for (i in alMarkerDetail!!.indices) {
							val item = alMarkerDetail!![i]
							if (item.type.equals("typeIdle", true)) {
								placeIdleMarker(item)
							}
						}
						showProgressDialog(false)
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
				makeToast("error idle" + e.message)
			}


		} else {
			if (isInternetAvailable()) {
				getIdleSummaryData()
			} else {
				makeToast(getString(R.string.internet_not_available))
				findViewById<SwitchCompat>(R.id.switchIdle).isChecked = false
			}
		}
	}

	private fun startPlayBack() {

		if (alPath.size > 0) {
			// A fresh run clears the previous point so its heading is not derived from where the
			// last run ended. A resumed run keeps it.
			if (iPlay == 0) {
				latLngLastPoly = null
			}
			try {
				if (findViewById<View>(R.id.panelTripDate).visibility != View.VISIBLE) {
					findViewById<View>(R.id.panelTripDate).visibility = View.VISIBLE
				}
				val max = System.currentTimeMillis()
				// millisInFuture is the current epoch time, so the timer practically never
				// finishes. Playback ends from onTick once iPlay reaches alPath.size, not from
				// onFinish. The tick interval comes from arrPlaySpeed, so with the default
				// iPlaySpeed of 4 the array needs at least five entries.
				timer = object : CountDownTimer(max, arrPlaySpeed!![iPlaySpeed].toLong()) {
					override fun onTick(millisUntilFinished: Long) {
						// iPlay == alPath.size marks the end of the path. That tick resets the
						// marker and state instead of drawing a point.
						if (iPlay != alPath.size) {
							val item = alPath[iPlay]
							val latLng = LatLng(item.lat, item.lng)

							if (MainUtility.isNeedAngleReset(sVehicleType)) {
								anglePlayBack = 0.0f
							} else {
								anchorMarker = 0.5f
								anglePlayBack = item.agl.toFloat()
								// No heading in the data: derive it from the previous point
								if (anglePlayBack == 0f && latLngLastPoly != null && latLngLastPoly !== latLng) {
									anglePlayBack = MainUtility.getAngleFromTwoCordinate(latLngLastPoly, latLng)
								}
							}

							findViewById<TextView>(R.id.tvPlayDateTime).text = item.tm
							// Shows only the unit text before the first "/", so "km/h" becomes
							// "km" for the distance field.
							setSpanText(findViewById(R.id.tvPlayKm), item.km, item.spdUnit.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
							setSpanText(findViewById(R.id.tvPlaySpeed), item.spd, item.spdUnit)
							latLngLastPoly = latLng
							// After the final point the previous point is cleared, so the next
							// pass starts with no heading reference.
							if (alPath.size - 1 == iPlay) {
								latLngLastPoly = null
							}
							if (markerVehicle == null) {
								markerVehicle = addMarker(latLng, imageHelper.getMapVehicleImage(sVehicleType, item.sts), anchorMarker, anchorMarker, anglePlayBack)
							} else {
								// A hidden marker is replaced with a new one rather than moved.
								if (isVisibleMarker(markerVehicle!!)) {
									changeMarkerPosition(markerVehicle!!, latLng, imageHelper.getMapVehicleImage(sVehicleType, item.sts), anglePlayBack)
								} else {
									markerVehicle = addMarker(latLng, imageHelper.getMapVehicleImage(sVehicleType, item.sts), anchorMarker, anchorMarker, anglePlayBack)
								}
							}
							iPlay++
							moveCameraWithZoom(latLng)
						} else {
							if (markerVehicle != null) {
								if (alPath.size > 0) {
									// Puts the marker back at startPosition with the first point's
									// icon and heading, ready to replay.
									changeMarkerPosition(markerVehicle!!, startPosition!!, imageHelper.getMapVehicleImage(sVehicleType, alPath[0].sts), alPath[0].agl.toFloat())
								}
							}

							iPlay = 0
							findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
							stopPlayBack()
							findViewById<View>(R.id.panelTripDate).visibility = View.GONE
						}
					}

					override fun onFinish() {}
				}
				timer!!.start()
			} catch (e: Exception) {
				makeToast("error in play ")
				e.printStackTrace()
			}

		} else {
			markerVehicle = null
			iPlay = 0
			findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
			stopPlayBack()
			makeToast(getString(R.string.playback_data_is_not_available))
			findViewById<View>(R.id.panelTripDate).visibility = View.GONE
		}
	}

	private fun stopPlayBack() {
		if (timer != null) {
			timer!!.cancel()
		}
	}

	private fun setSpanText(spanTxeView: TextView, value: String, label: String) {
		val spannable = SpannableString(value + label)
		// Only the value characters get the larger size. For "12.5" + "km" the span covers 0..4.
		spannable.setSpan(AbsoluteSizeSpan(MainUtility.getScreenWiseHeightWidth(applicationContext, 20)), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		spanTxeView.setText(spannable, TextView.BufferType.SPANNABLE)
	}


	override fun onClick(playBackMarkerDetail: PlayBackMarkerDetail<Any>) {
		// Collapses the sheet and hides the panel before focusing the clicked marker.
		bsDateSelect.state = BottomSheetBehavior.STATE_COLLAPSED
		findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility = View.GONE
		performMarkerClick(playBackMarkerDetail)
	}
}
