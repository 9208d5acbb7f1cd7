/*
 * Shows live vehicle positions on a map, polling a remote service on a timer and redrawing markers
 * that pass the current status, trip-timing, search and per-vehicle check filters. onCreateView
 * builds the views and listeners, onActivityCreated sets up the three-button boom menu and loads
 * filter data, and onBaseMapReady restores cached geofences and starts the timer. Each tick calls
 * getLiveTrackingData; its response goes through setVehicleOnMap into hashtablelive and
 * htSaveData, then setVehicleByFilter selects alLiveTrackData and DynamicallyAddMarkerTask redraws
 * the cluster items. VEHICLE_STATUS and RUNNING_STATUS live in the companion, so all instances
 * share them; onDestroyView stops the timer and disposes the requests.
 */
package com.welratec.btrackmanager.ui.fragments.tracking

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.SearchView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.SphericalUtil
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum
import com.nightonke.boommenu.BoomButtons.HamButton
import com.nightonke.boommenu.BoomMenuButton
import com.nightonke.boommenu.Piece.PiecePlaceEnum
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.Constants
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.FilterItems
import com.welratec.btrackmanager.model.FilterLiveTrackingCheck
import com.welratec.btrackmanager.model.GeofenceDataBean
import com.welratec.btrackmanager.model.LiveTrackingItems
import com.welratec.btrackmanager.model.LiveTrackingModel
import com.welratec.btrackmanager.model.MapTypeBean
import com.welratec.btrackmanager.model.VehicleData
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.ui.activity.AddObjectActivity
import com.welratec.btrackmanager.ui.activity.MainActivity
import com.welratec.btrackmanager.ui.activity.SingleVehicleActivity
import com.welratec.btrackmanager.ui.adapter.FilterExpandableAdapter
import com.welratec.btrackmanager.widget.MySearchView
import com.welratec.btrackmanager.widget.basemap.BaseMapFragment
import com.welratec.btrackmanager.widget.fabtoolbar.FloatingActionButtonCustom
import com.welratec.btrackmanager.widget.slideup.SlideUp
import com.welratec.btrackmanager.widget.slideup.SlideUpBuilder

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Hashtable
import java.util.concurrent.TimeUnit

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class LiveTracking : BaseMapFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    TextWatcher, FilterExpandableAdapter.onCheckChange, FilterExpandableAdapter.onCheckAll,
    FilterExpandableAdapter.onChildItemClick, FilterExpandableAdapter.onCheckFollowVehicleId {


  /**
   * Non-null only while the indefinite "no vehicle found" snackbar is up; setVehicleByFilter
   * checks it so the snackbar is created once per empty spell and dismissed when vehicles return.
   */
  private var snackBar: Snackbar? = null
  /**
   * Sent as the vehicle id argument of every live tracking request.
   */
  private var sVehicleId: String? = null
  /**
   * Holds the values VEHICLE_STATUS is compared with, case-insensitively, in setVehicleByFilter.
   */
  val statusFilterList = arrayOf("ALL", "ONTRIP", "OFFTRIP")
  /**
   * Order matters: the trip-timing checkbox listeners pick by index, 0 for on time, 1 for all and
   * 2 for delayed.
   */
  private val statusTripList = arrayOf("ONTIME", "ALL", "DELAYED")

  var adFilter: FilterExpandableAdapter? = null
  /**
   * Latest model per vehicle id, overwritten on each response; this code never removes entries, so
   * a vehicle missing from a later response keeps its last model.
   */
  private lateinit var hashtablelive: Hashtable<Int, LiveTrackingModel>
  /**
   * Position from the previous response per vehicle, the start point for the heading computed in
   * setVehicleOnMap.
   */
  private lateinit var htLastLatLng: Hashtable<Int, LatLng>
  /**
   * Last heading in whole degrees per vehicle, reused when a vehicle has not moved and the server
   * sends angle 0.
   */
  private lateinit var htPrevAngle: Hashtable<Int, Int>

  /**
   * Copy of alLiveTrackData taken just before each marker task runs; the task iterates this copy,
   * so a later clear of alLiveTrackData does not change the list being drawn.
   */
  private var trackingModels: ArrayList<LiveTrackingModel>? = null
  /**
   * Vehicles that pass the current filters; cleared and rebuilt on each setVehicleByFilter call.
   */
  lateinit var alLiveTrackData: ArrayList<LiveTrackingModel>
  private var mainActivity: MainActivity? = null
  private var imageHelper: ImageHelper? = null
  /**
   * False until the first onResume finishes, so the first resume leaves starting the timer to
   * onBaseMapReady.
   */
  private var bStartTimer: Boolean = false
  private var dspTimer: Disposable? = null
  private var dspLiveTracking: Disposable? = null
  var dspFilter: Disposable? = null
  private var dspGeofence: Disposable? = null

  lateinit var ivCloseFilterId: ViewGroup
  private var ivDrawerId: ImageView? = null
  /**
   * True once the camera has been fitted to the current filter result; setFilterAndMapData resets
   * it so the next redraw refits the camera instead of keeping the user's zoom.
   */
  private var isZoom: Boolean = false
  /**
   * Parsed to an int and passed to AddObjectActivity when the open-filter button carries the edit
   * tag.
   */
  private var iVehicleId: String? = null
  /**
   * Latest search text, passed to the adapter on status updates and on "check all".
   */
  var searchString: String? = null
  /**
   * Compared with each model's isOnTrip when VEHICLE_STATUS is not "ALL".
   */
  var onTrip = false
  /**
   * Set in onResume and cleared by the first live tracking response; while true, the requests
   * carry the extra "Open" argument values instead of nulls.
   */
  var isFirstTimeOpen = false

  private var mListener: OnFragmentInteractionListener? = null
  private var filterItems: ArrayList<FilterItems>? = null
  var liveTrackingItems: LiveTrackingItems? = null
  lateinit var itemView: View
  lateinit var window: Window
  var statusName = ""
  /**
   * The three builders are kept so updateBoomValue can rewrite their labels with fresh counts.
   */
  private var builderAll: HamButton.Builder? = null
  private var builderRunning: HamButton.Builder? = null
  private var builderStop: HamButton.Builder? = null
  /**
   * colorList and statusList are parallel: index i gives the color and label of the i-th boom
   * button (all, on trip, stop).
   */
  val colorList = arrayOf(R.color.total, R.color.running, R.color.stop)
  val statusList = arrayOf(R.string.all, R.string.on_trip, R.string.stop)
  /**
   * Filter state per vehicle id, created checked the first time a vehicle appears and handed to
   * the adapter in updateStatus; setVehicleOnMap creates it before the vehicle enters
   * hashtablelive, so every key there has an entry here.
   */
  val htSaveData = Hashtable<Int, FilterLiveTrackingCheck>()

  interface OnFragmentInteractionListener {
    fun onLiveTrackingOpen()
    fun onLiveTrackingClose()
    fun onClickHamburger()
  }

  /**
   * The listener is detached while setting the box, so mirroring the adapter's state does not fire
   * onCheckedChanged, which would call adFilter.allChecked and echo the change back.
   */
  override fun onCheckAtAll(isCheked: Boolean) {
    itemView.findViewById<AppCompatCheckBox>(R.id.chAllData).setOnCheckedChangeListener(null)
    itemView.findViewById<AppCompatCheckBox>(R.id.chAllData).isChecked = isCheked
    itemView.findViewById<AppCompatCheckBox>(R.id.chAllData).setOnCheckedChangeListener(this)
  }

  override fun onCheck(isCheked: Boolean) {

  }

  /**
   * Brings back the open-filter button whenever the adapter reports a followed vehicle.
   */
  override fun onCheckFollowId(vehicleId: String?) {
    val btnView: FloatingActionButtonCustom? =
        requireView()
            .findViewById(R.id.ivOpenFilter)
    if (btnView != null) {
      btnView.show(true)
    }
  }

  /**
   * itemView must be assigned before init, which reads every view through it; the progress dialog
   * stays up until a response or failure hides it.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    itemView = inflater.inflate(R.layout.live_tracking, container, false)
    mainActivity = activity as MainActivity?
    checkPermissions()

    if (mListener != null) {
      mListener!!.onLiveTrackingOpen()
    }
    initializeMap()
    init()
    showProgressDialog(true)
    ivDrawerId = itemView.findViewById(R.id.ivDrawer)
    ivCloseFilterId = itemView.findViewById(R.id.ivCloseFilter)
    return itemView
  }

  /**
   * initBoom runs here, not in onCreateView, because it goes through requireView, which needs the
   * created view; without a connection the settings dialog opens instead of loading filters.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    initBoom()
    if (isInternetAvailable()) {
      getFilterData()
    } else {
      openSettingDialog()
    }
  }


  /**
   * Lays the boom menu out as three ham buttons; getBoomBuilder adds each builder to the menu, so
   * the call order all, running, stop fixes the button order.
   */
  private fun initBoom() {
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setBackPressListened(true)
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setPieceCornerRadius(20f)
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setBackgroundEffect(false)
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setDimColor(ContextCompat.getColor(myContext,
        R.color.white_transparent))
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setBackgroundColor(ContextCompat.getColor(myContext,
        android.R.color.transparent))
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setPiecePlaceEnum(PiecePlaceEnum.HAM_3)
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setButtonPlaceEnum(ButtonPlaceEnum.HAM_3)

    builderAll = getBoomBuilder(colorList[0], statusList[0])
    builderRunning = getBoomBuilder(colorList[1], statusList[1])
    builderStop = getBoomBuilder(colorList[2], statusList[2])


    requireView().findViewById<BoomMenuButton>(R.id.bmb).setBackPressListened(true);
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setPieceCornerRadius(20f);
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setBackgroundEffect(false);
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setDimColor(ContextCompat.getColor(activity!!,
        R.color.white_transparent));
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setBackgroundColor(ContextCompat.getColor(activity!!,
        android.R.color.transparent));
    // BoomMenuListener gets this fragment.
    requireView().findViewById<BoomMenuButton>(R.id.bmb).setOnBoomListener(BoomMenuListener(this))
  }

  /**
   * Starts the label at "[0]" until updateBoomValue writes the real count; adding the builder to
   * the menu is a side effect, so each call adds one more button.
   */
  fun getBoomBuilder(color: Int, string: Int): HamButton.Builder {

    val builder = HamButton.Builder()
        .normalText(myContext.getString(string) + "    [0]")
        .shadowEffect(true)
        .shadowCornerRadius(5)
        .shadowRadius(5)
        .textGravity(Gravity.BOTTOM or Gravity.LEFT)
        .shadowColor(ContextCompat.getColor(activity!!, R.color.shadow_color))
        .pieceColorRes(android.R.color.transparent)
        .normalColorRes(color)
        .highlightedColor(color)

    requireView().findViewById<BoomMenuButton>(R.id.bmb).addBuilder(builder)
    return builder
  }


  /**
   * The hashtables are created here, before any response can arrive; the cluster box is restored
   * from the session before its listener is attached at the end, so restoring it does not call
   * showCluster or rewrite the session value.
   */
  fun init() {
    htLastLatLng = java.util.Hashtable<Int, LatLng>()
    htPrevAngle = java.util.Hashtable<Int, Int>()
    imageHelper = ImageHelper(activity)
    statusName = myContext.getString(R.string.all)
    hashtablelive = java.util.Hashtable<Int, LiveTrackingModel>()
    itemView.findViewById<AppCompatCheckBox>(R.id.chCluster).isChecked =
        getHelper().getBoolean(SessionConstant.IS_CLUSTER)
    itemView.findViewById<FloatingActionButtonCustom>(R.id.ivOpenFilter)?.setOnClickListener(this)
    itemView.findViewById<FloatingActionButtonCustom>(R.id.ivOpenFilter)?.setOnClickListener(this)
    itemView.findViewById<LinearLayout>(R.id.panelBoom)?.setOnClickListener(this)
    itemView.findViewById<FloatingActionButtonCustom>(R.id.fabMenu).setOnClickListener(this)
    itemView.findViewById<RelativeLayout>(R.id.panelMenu)?.setOnClickListener(this)
    itemView.findViewById<ImageView>(R.id.ivDrawer).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        if (mListener != null) {
          mListener!!.onClickHamburger()
          Log.e("back pressed", "not Follow")
        }
      }
    })
    // Kept so onDestroyView can reset the status bar color.
    window = myContext.window
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    itemView.findViewById<MySearchView>(R.id.searchVehicle).setOnQueryTextListener(MySearchChangeListener())
    // Set before the listener is attached, so this initial state does not trigger
    // adFilter.allChecked.
    itemView.findViewById<AppCompatCheckBox>(R.id.chAllData).isChecked = true
    itemView.findViewById<AppCompatCheckBox>(R.id.chAllData).setOnCheckedChangeListener(this@LiveTracking)
    filterItems = ArrayList()
    alLiveTrackData = ArrayList()
    initSlidePanel()

    adFilter = FilterExpandableAdapter(activity)
    itemView.findViewById<ExpandableListView>(R.id.expandableFilter).setAdapter(adFilter)
    itemView.findViewById<ExpandableListView>(R.id.expandableFilter).emptyView = itemView.findViewById(R.id.tvNoData)
    adFilter!!.setOnChildItemlister(this)

    // The close button starts hidden, matching the slide panel that starts hidden.
    itemView.findViewById<FloatingActionButtonCustom>(R.id.fabCloseFilter).hide(true)
    itemView.findViewById<FloatingActionButtonCustom>(R.id.fabCloseFilter).setOnClickListener(this)
    adFilter!!.setOnCheckChange(this@LiveTracking)
    adFilter!!.setOnCheckAll(this@LiveTracking)
    adFilter!!.setOnFollowVehicledIdlistener(this@LiveTracking)
    // The on-time and delayed boxes act as one exclusive choice: checking on time unchecks delayed
    // and selects "ONTIME"; unchecking it while delayed is also unchecked falls back to "ALL".
    itemView.findViewById<CheckBox>(R.id.cbOnTime).setOnCheckedChangeListener { _, isChecked ->
      itemView.findViewById<CheckBox>(R.id.cbDelayed).isChecked = false
      itemView.findViewById<CheckBox>(R.id.cbOnTime).isChecked = isChecked
      // Written first and overridden below only when neither box ends up checked.
      RUNNING_STATUS = statusTripList[0]

      if (!isChecked) {
        if (!itemView.findViewById<CheckBox>(R.id.cbDelayed).isChecked) {
          RUNNING_STATUS = statusTripList[1]
        }
      }
      setFilterAndMapData()
    }
    // Mirror of the on-time listener: checking selects "DELAYED", unchecking both falls back to
    // "ALL".
    itemView.findViewById<CheckBox>(R.id.cbDelayed).setOnCheckedChangeListener { buttonView, isChecked ->
      itemView.findViewById<CheckBox>(R.id.cbOnTime).isChecked = false
      itemView.findViewById<CheckBox>(R.id.cbDelayed).isChecked = isChecked
      RUNNING_STATUS = statusTripList[2]

      if (!isChecked) {
        if (!itemView.findViewById<CheckBox>(R.id.cbOnTime).isChecked) {
          RUNNING_STATUS = statusTripList[1]
        }
      }
      setFilterAndMapData()
    }
    itemView.findViewById<AppCompatCheckBox>(R.id.chGeofence).setOnCheckedChangeListener(this@LiveTracking)
    itemView.findViewById<AppCompatCheckBox>(R.id.chCluster).setOnCheckedChangeListener(this@LiveTracking)
  }

  /**
   * Refits the camera, rebuilds the map from the new filters, then asks the adapter to apply the
   * same filters; the all-checkbox row is hidden when the status filter leaves no rows.
   */
  fun setFilterAndMapData() {
    isZoom = false
    setVehicleByFilter()
    adFilter?.filterByStatus(VEHICLE_STATUS, onTrip, RUNNING_STATUS)

    adFilter!!.getStatusFilter().filter(VEHICLE_STATUS, object : Filter.FilterListener {
      override fun onFilterComplete(count: Int) {
        if (count == 0) {
          itemView.findViewById<LinearLayout>(R.id.allCheckbox).visibility = View.GONE
        } else {
          itemView.findViewById<LinearLayout>(R.id.allCheckbox).visibility = View.VISIBLE
        }
      }
    })
  }

  /**
   * Gestures are disabled, so only filterShow and onChildClick open or close the filter panel.
   */
  private fun initSlidePanel() {
    slideUp = SlideUpBuilder(itemView.findViewById(R.id.filterLayoutNew))
        .withStartState(SlideUp.State.HIDDEN)
        .withStartGravity(Gravity.TOP)
        .withGesturesEnabled(false)
        .build()
  }

  /**
   * Called after search filtering so matches show without tapping the group open.
   */
  fun expandGroup() {
    for (i in 0 until adFilter!!.groupCount) {
      if (adFilter!!.getChildrenCount(i) != 0) {
        itemView.findViewById<ExpandableListView>(R.id.expandableFilter).expandGroup(0)
      }
    }
  }

  /**
   * Labels become e.g. "All    [12]"; the boom panel is shown once counts exist, and the request
   * error path hides it again. Any exception here is only printed.
   */
  private fun updateBoomValue(items: LiveTrackingItems) {
    try {
      if (builderAll != null)
        builderAll!!.normalText(myContext.getString(statusList[0]) + "    [" + items.total + "]")

      if (builderRunning != null)
        builderRunning!!.normalText(myContext.getString(statusList[1]) + "    [" + items.onTripVehicles + "]")

      if (builderStop != null)
        builderStop!!.normalText(myContext.getString(statusList[2]) + "    [" + items.offTripVehicles + "]")

      requireView().findViewById<LinearLayout>(R.id.panelBoom)?.visibility = LinearLayout.VISIBLE
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }


  /**
   * A stored geofence JSON of "[]" means nothing is cached; otherwise the fences are drawn from
   * the cache and their saved visibility applied. Polling starts here, so requests begin only once
   * a map exists.
   */
  override fun onBaseMapReady() {
    if (helper.getString("mapType") == "") {
      helper.putString("mapType", "normal")
    }
    if (!helper.getString("geofenceData", "[]").equals("[]", true)) {
      createGeoFence(Gson().fromJson(helper.getString("geofenceData"), object : TypeToken<ArrayList<GeofenceDataBean>>() {}.type))
      showHideGeoFence(helper.getBoolean("isGeofence"))
    }
    requireView().findViewById<AppCompatCheckBox>(R.id.chGeofence)?.isChecked = helper.getBoolean("isGeofence")
    setMapType()
    // Marker clicks open SingleVehicleActivity; the clicked item is cast to LiveTrackingModel, so
    // only the models passed to addClusterItem may reach this callback.
    onBaseMarkerClick = {
      startActivity(Intent(myContext, SingleVehicleActivity::class.java).putExtra("openTooltipModel", it as LiveTrackingModel))
    }
    // When the map goes idle, the current selection is redrawn with bounds for the new viewport.
    onBaseIdleClickIntegration = {
      if (alLiveTrackData.size > 0) {
        DynamicallyAddMarkerTask().execute()
      }
    }
    startTimer()
    moveCameraWithZoom(helper.getRegionLatLng())
  }

  /**
   * The map-type label is shown only when provider data lists at least one type; the click
   * listener is attached either way and gets the parsed bean, which can be null.
   */
  private fun setMapType() {
    val typeBean = Gson().fromJson(helper.mapProviderData, MapTypeBean::class.java)
    if (typeBean != null && typeBean.types.size > 0) {
      itemView.findViewById<TextView>(R.id.tvMapType).visibility = View.VISIBLE
    }
    itemView.findViewById<TextView>(R.id.tvMapType).setOnClickListener(MapTypeClickListener(this, typeBean))
  }

  /**
   * With "ALL", every checked vehicle is taken whatever its trip state. Otherwise a vehicle must
   * be checked and have isOnTrip equal to onTrip, and under "ONTRIP" its runningStatus must also
   * match RUNNING_STATUS unless that is "ALL". Example: "ONTRIP", onTrip true, RUNNING_STATUS
   * "DELAYED": a checked on-trip vehicle with runningStatus "delayed" is kept, one with "ontime"
   * is dropped, and an off-trip one is dropped.
   */
  private fun setVehicleByFilter() {
    try {
      val latLngList = ArrayList<LatLng>()
      var filterLiveTrackingCheck: FilterLiveTrackingCheck?
      val keys: Set<Int> = hashtablelive.keys
      var liveTrackingModel: LiveTrackingModel?
      alLiveTrackData.clear()
      for (key in keys) {
        liveTrackingModel = hashtablelive.get(key)
        filterLiveTrackingCheck = htSaveData.get(key)

        if (VEHICLE_STATUS.equals("ALL", true)) {
          if (filterLiveTrackingCheck!!.isChecked()) {
            alLiveTrackData.add(liveTrackingModel!!)
            latLngList.add(liveTrackingModel.position)
          }
          continue
        }
        if (liveTrackingModel != null && liveTrackingModel.isOnTrip == onTrip) {
          if (filterLiveTrackingCheck!!.isChecked()) {
            if (VEHICLE_STATUS.equals("ONTRIP", true)) {
              if (RUNNING_STATUS.equals("ALL", true)) {
                latLngList.add(liveTrackingModel.position)
                alLiveTrackData.add(liveTrackingModel)
              } else if (liveTrackingModel.runningStatus.equals(RUNNING_STATUS, true)) {
                latLngList.add(liveTrackingModel.position)
                alLiveTrackData.add(liveTrackingModel)
              }
            } else {
              latLngList.add(liveTrackingModel.position)
              alLiveTrackData.add(liveTrackingModel)
            }
          }
          continue
        }

      }
      // Markers are redrawn from a copy of the selection; an empty selection only clears the
      // existing cluster items.
      if (alLiveTrackData.size > 0) {
        trackingModels = ArrayList(alLiveTrackData)
        DynamicallyAddMarkerTask().execute()
      } else {
        clearClusterItem()
      }



      // On an empty result the camera moves to the user's region and the snackbar is shown once; a
      // non-empty result dismisses it and resets the field so the next empty spell shows it again.
      if (alLiveTrackData.size == 0) {
        if (snackBar == null) {
          moveCameraWithObject(helper.getRegionLatLng())
          snackBar = Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.mainTrack),
              myContext.getString(R.string.no_vehicle_found), Snackbar.LENGTH_INDEFINITE)
          snackBar?.show()
        }
      } else {
        if (snackBar != null) {
          snackBar?.dismiss()
        }
        snackBar = null
      }

      // The camera is fitted with padding 100 only on the first pass after isZoom was reset; later
      // refreshes keep the user's view.
      if (!isZoom) {
        isZoom = true
        if (alLiveTrackData.size > 0) {
          boundCamera(100, latLngList, false)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * The timer restarts only if an earlier one was disposed, which onDestroyView does, and only
   * from the second resume on; setting isFirstTimeOpen makes the next request carry the open
   * arguments.
   */
  override fun onResume() {
    super.onResume()
    isFirstTimeOpen = true
    if (dspTimer != null) {
      if (dspTimer!!.isDisposed) {
        if (bStartTimer)
          startTimer()
      }
    }
    bStartTimer = true
  }

  /**
   * While isFirstTimeOpen is true the five trailing arguments carry values, otherwise nulls; the
   * call runs on a new thread and its result is handled on the main thread.
   */
  fun getLiveTrackingData() {
    if (isInternetAvailable()) {
      remote.getLiveTrackingData("getLiveTrackingData",
          helper.userId,
          null, null, sVehicleId,
          "School",
          if (isFirstTimeOpen) "Open" else null,
          if (isFirstTimeOpen) Constants.SCREEN_ID_LIVE_TRACKING else null,
          if (isFirstTimeOpen) "Overview" else null,
          if (isFirstTimeOpen) "From Tree" else null,
          if (isFirstTimeOpen) "0" else null)

          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : Observer<ApiResponse<LiveTrackingItems>> {
            override fun onSubscribe(d: Disposable) {
              dspLiveTracking = d
            }

            override fun onNext(response: ApiResponse<LiveTrackingItems>) {
              // Cleared on the first answer, so later ticks send nulls; geofences are fetched only
              // while none are cached.
              isFirstTimeOpen = false
              if (helper.getString("geofenceData", "[]").equals("[]", true)) {
                getGeoFenceData()
              }
              setVehicleOnMap(response)
            }

            // A failed request hides the boom panel, dismisses the progress dialog and shows a
            // server error toast; the timer keeps ticking.
            override fun onError(e: Throwable) {
              if (requireView().findViewById<LinearLayout>(R.id.panelBoom) != null)
                requireView().findViewById<LinearLayout>(R.id.panelBoom).visibility = LinearLayout.GONE
              showProgressDialog(false)
              makeToast(myContext.getString(R.string.oops_something_wrong_server))
            }

            override fun onComplete() {}
          })
    } else {
      openSettingDialog()
    }
  }

  /**
   * Runs only while the boom panel view exists. Each vehicle's filter entry is updated or created
   * checked, its heading derived and the model stored by id; then the map is refiltered, the
   * counts written and the adapter refreshed.
   */
  private fun setVehicleOnMap(response: ApiResponse<LiveTrackingItems>?) {
    if (requireView().findViewById<LinearLayout>(R.id.panelBoom) != null) {

      try {
        if (response != null) {
          this.liveTrackingItems = response.data
          if (response.isSuccess) {

            if (response.getData().vehicleList.size > 0) {
              val arrayList = response.getData().vehicleList

              for (i in arrayList.indices) {
                val model = arrayList[i]
                // Known vehicles keep their checked state and only get the new status.
                if (htSaveData.containsKey(model?.vehicleId)) {
                  htSaveData.get(model.vehicleId)?.setVehicleStatus(model.vehiclestatus)
                } else {
                  htSaveData.put(model?.vehicleId!!, FilterLiveTrackingCheck("" + model.vehicleId, true,
                      model.vehicleStatus, model.tripName, model.tripType,
                      model.isOnTrip, model.runningStatus))
                }

                try {
                  var angle = model!!.angle
                  // once a vehicle has moved since the last update, its heading is taken from the two positions
                  if (htLastLatLng.containsKey(model.vehicleId)) {
                    if (getDistance(htLastLatLng.get(model.vehicleId)?.latitude!!, model.lat,
                            htLastLatLng.get(model.vehicleId)?.longitude!!, model.lon) > 0) {
                      // Example: moving from (0, 0) to (0, 0.001) gives heading 90; moving west
                      // gives -90, which becomes 270, so stored angles stay in 0 to 360.
                      angle = SphericalUtil.computeHeading(htLastLatLng.get(model.vehicleId), model.position).toFloat()
                      if (angle < 0) {
                        angle += 360
                      }

                      htPrevAngle.put(model.vehicleId, angle.toInt())
                    } else {
                      // A stationary vehicle whose server angle is 0 keeps its previous heading;
                      // the first sighting stored one, so the lookup has an entry.
                      if (angle == 0.0f) {
                        angle = htPrevAngle.get(model.vehicleId)!!.toFloat()
                      }
                      if (angle < 0) {
                        angle += 360
                      }
                    }
                  } else {
                    // First sighting: the server angle is taken as is and remembered.
                    htPrevAngle.put(model.vehicleId, angle.toInt())

                  }
                  // Stored after the comparison, so the next response measures movement from this
                  // one.
                  htLastLatLng.put(model.vehicleId, model.position)
                  model.angle = angle
                } catch (e: Exception) {
                  // A heading failure is only logged; the vehicle is still stored below.
                  Log.e("AngleProblem", e.message)
                }
                hashtablelive.put(model.vehicleId, model)
              }
              setVehicleByFilter()


              if (liveTrackingItems != null) {
                updateBoomValue(liveTrackingItems!!)
              }


              if (liveTrackingItems != null) {
                requireView().findViewById<TextView>(R.id.tvVehicleNumber).text = statusName + " " + liveTrackingItems!!.getVehicleCountByStatus(VEHICLE_STATUS)
              }
              // Shown as e.g. "On time (3)" and "Delayed (2)".
              itemView.findViewById<CheckBox>(R.id.cbOnTime).text = myContext.getString(R.string.on_time) + " (" + liveTrackingItems!!.onTimeVehicles + ")"
              itemView.findViewById<CheckBox>(R.id.cbDelayed).text = myContext.getString(R.string.delayed) + " (" + liveTrackingItems!!.delayedVehicles + ")"

              // Clicks on the filter list are blocked for 2000 ms after an adapter refresh; the
              // delayed check for the view covers the fragment's view being gone by then.
              itemView.findViewById<ExpandableListView>(R.id.expandableFilter).isClickable = false
              adFilter?.updateStatus(htSaveData, VEHICLE_STATUS, searchString, onTrip, RUNNING_STATUS)
              Handler().postDelayed({
                if (itemView.findViewById<ExpandableListView>(R.id.expandableFilter) != null) {
                  itemView.findViewById<ExpandableListView>(R.id.expandableFilter).isClickable = true
                }
              }, 2000)

              showProgressDialog(false)

            } else {
              showProgressDialog(false)
              makeToast(myContext.getString(R.string.no_data))
            }
          } else {
            showProgressDialog(false)
            makeToast(myContext.getString(R.string.no_data))
          }
        } else {
          // A null response is treated like a server error and hides the boom panel.
          showProgressDialog(false)
          requireView().findViewById<LinearLayout>(R.id.panelBoom).visibility = LinearLayout.GONE
          makeToast(myContext.getString(R.string.oops_something_wrong_server))
        }
      } catch (e: Exception) {
        // Any exception in processing shows a generic toast and dismisses the progress dialog.
        makeToast("error")
        showProgressDialog(false)
        e.printStackTrace()
      }
    }
  }

  /**
   * Haversine distance with an earth radius of 6371 km, returned in meters; note the argument
   * order lat1, lat2, lon1, lon2. Example: points 0.001 degrees of latitude apart give about 111
   * m. Squaring then taking the root leaves the non-negative distance as it was; the caller only
   * checks for a value above 0.
   */
  private fun getDistance(lat1: Double, lat2: Double, lon1: Double, lon2: Double): Double {
    val R = 6371 // Radius of the earth

    val latDistance = Math.toRadians(lat2 - lat1)
    val lonDistance = Math.toRadians(lon2 - lon1)
    val a = (sin(latDistance / 2) * sin(latDistance / 2)
        + (cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2))
        * sin(lonDistance / 2) * sin(lonDistance / 2)))
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    var distance = R * c * 1000.0 // convert to meters

    distance = Math.pow(distance, 2.0)

    return sqrt(distance)
  }

  /**
   * The response is handled by FilterDataObserver, which is given this fragment.
   */
  private fun getFilterData() {
    if (isInternetAvailable()) {
      remote.getDefaultFilterData("getTrakZeeFilterData",
          helper.userId,
          "School")
          .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(FilterDataObserver(this))
    } else {
      openSettingDialog()
    }
  }

  /**
   * The timer is stopped before the requests are disposed, and the status bar color goes back to
   * colorPrimary; any exception is only printed.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    try {
      stopTimer()
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = ContextCompat.getColor(activity!!, R.color.colorPrimary)
      }
      unDisposeAllTask()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.fabCloseFilter -> {
        // Closing the filter hides the keyboard and clears searchString and the search focus.
        MainUtility.hideKeyboard(activity, requireView().findViewById<FloatingActionButtonCustom>(R.id.fabCloseFilter))
        filterShow(false)
        searchString = ""
        itemView.findViewById<MySearchView>(R.id.searchVehicle).clearFocus()
      }

      R.id.ivCloseFilter -> {
        filterShow(false)
      }

      R.id.ivOpenFilter -> {

        // Compared by reference, so the edit path runs only when the tag holds this same constant;
        // any other tag opens the filter panel.
        if (v.tag === TAG_EDIT_OBJECT) {
          if (isInternetAvailable()) {
            if (iVehicleId != null) {
              val intent = Intent(activity, AddObjectActivity::class.java)
              intent.putExtra("vehicleId", Integer.parseInt(iVehicleId!!))
              startActivity(intent)
            }

          } else {
            makeToast(myContext.getString(R.string.internet_not_available))
          }
        } else {
          filterShow(true)
        }
      }

      R.id.panelBoom -> {
        requireView().findViewById<BoomMenuButton>(R.id.bmb).boom()
      }
      // The menu button and the menu panel both toggle the panel's visibility.
      R.id.fabMenu, R.id.panelMenu -> {
        if (requireView().findViewById<RelativeLayout>(R.id.panelMenu).visibility == View.GONE) {
          requireView().findViewById<RelativeLayout>(R.id.panelMenu)?.visibility = View.VISIBLE
        } else {
          requireView().findViewById<RelativeLayout>(R.id.panelMenu)?.visibility = View.GONE
        }
      }
    }
  }

  /**
   * The timer subscription is not among these; stopTimer disposes it.
   */
  private fun unDisposeAllTask() {
    if (dspFilter != null) {
      dspFilter!!.dispose()
    }

    if (dspLiveTracking != null) {
      dspLiveTracking!!.dispose()
    }

    if (dspGeofence != null) {
      dspGeofence!!.dispose()
    }
  }

  /**
   * Swaps the top panel and the search view with scale animations.
   */
  private fun forSearch(show: Boolean) {
    if (show) {
      itemView.findViewById<RelativeLayout>(R.id.panel).visibility = View.GONE
      itemView.findViewById<RelativeLayout>(R.id.panel).animation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_down)
      itemView.findViewById<MySearchView>(R.id.searchVehicle).visibility = View.VISIBLE
      itemView.findViewById<MySearchView>(R.id.searchVehicle).animation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_up)
    } else {
      itemView.findViewById<RelativeLayout>(R.id.panel).visibility = View.VISIBLE
      itemView.findViewById<RelativeLayout>(R.id.panel).animation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_up)
      itemView.findViewById<MySearchView>(R.id.searchVehicle).visibility = View.GONE
      itemView.findViewById<MySearchView>(R.id.searchVehicle).animation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_down)
    }
  }

  lateinit var slideUp: SlideUp
  /**
   * Opening hides the menu panel, swaps the two buttons, slides the filter in over a dimmed
   * background and shows search. Closing reverses this and calls setVehicleByFilter, so check
   * changes made in the panel reach the map when it closes.
   */
  private fun filterShow(show: Boolean) {
    if (show) {
      if (requireView().findViewById<RelativeLayout>(R.id.panelMenu) != null && requireView().findViewById<RelativeLayout>(R.id.panelMenu).visibility == View.VISIBLE) {
        requireView().findViewById<RelativeLayout>(R.id.panelMenu)?.visibility = View.GONE
      }
      itemView.findViewById<FloatingActionButtonCustom>(R.id.fabCloseFilter)?.show(true)
      itemView.findViewById<FloatingActionButtonCustom>(R.id.ivOpenFilter)?.hide(true)
      slideUp.show()
      itemView.findViewById<RelativeLayout>(R.id.mainFilter).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.dialog_color_filter))
      forSearch(true)
    } else {
      forSearch(false)
      itemView.findViewById<FloatingActionButtonCustom>(R.id.fabCloseFilter)?.hide(true)
      itemView.findViewById<FloatingActionButtonCustom>(R.id.ivOpenFilter)?.show(true)
      setVehicleByFilter()
      if (itemView.findViewById<RelativeLayout>(R.id.mainFilter) != null)
        itemView.findViewById<RelativeLayout>(R.id.mainFilter).setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
      if (slideUp.isVisible)
        slideUp.hide()
    }
  }

  /**
   * The geofence box only shows or hides the fences already drawn, from the response or, when the
   * map is ready, from the cached JSON. Before any geofence response is stored, it has no effect.
   */
  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    when (buttonView.id) {
      R.id.chAllData -> {
        // Passes the current search text along with the new state.
        adFilter!!.allChecked(isChecked, searchString)
      }

      R.id.chCluster -> {
        // The choice is saved to the session, which init and the marker task read back.
        showCluster(isChecked)
        getHelper().putBoolean(SessionConstant.IS_CLUSTER, isChecked)
      }

      R.id.chGeofence -> {
        if (!helper.getString("geofenceData").equals("[]", true)) {
          helper.putBoolean("isGeofence", isChecked)
          showHideGeoFence(helper.getBoolean("isGeofence"))
        }
      }
    }
  }

  /**
   * Uses the same open-argument pattern as the live tracking request, with the user id as the last
   * value.
   */
  private fun getGeoFenceData() {
    if (isInternetAvailable()) {

      remote.getGeoFenceLive("getGeofenceData",
          helper.userId,
          if (isFirstTimeOpen) "Open" else null,
          if (isFirstTimeOpen) Constants.SCREEN_ID_LIVE_TRACKING else null,
          if (isFirstTimeOpen) "Overview" else null,
          if (isFirstTimeOpen) "From Tree" else null,
          if (isFirstTimeOpen) helper.userId.toString() else null)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : Observer<ApiResponse<ArrayList<GeofenceDataBean>>> {
            override fun onSubscribe(d: Disposable) {
              dspGeofence = d
            }

            override fun onNext(response: ApiResponse<ArrayList<GeofenceDataBean>>) {
              try {
                // Fences are replaced only on "SUCCESS" with data: old drawings and data are
                // cleared first so fences are not doubled, visibility defaults to true, and the
                // JSON cache written here stops further geofence requests.
                if (response.result == "SUCCESS") {
                  if (response.data.size > 0) {
                    clearGeofence()
                    clearGeofenceData()
                    createGeoFence(response.data)
                    showHideGeoFence(helper.getBoolean("isGeofence", true))
                    requireView().findViewById<AppCompatCheckBox>(R.id.chGeofence).isChecked = helper.getBoolean("isGeofence", true)
                    helper.putString("geofenceData", Gson().toJson(response.data))
                  }
                } else {
                  makeToast(myContext.getString(R.string.oops_something_wrong_server))
                }
              } catch (e: Exception) {
                makeToast("error geofence")
                e.printStackTrace()
              }
            }

            // A failed geofence request only dismisses the progress dialog.
            override fun onError(e: Throwable) {
              showProgressDialog(false)
            }

            override fun onComplete() {
            }

          })

    } else {
      openSettingDialog()
    }
  }

  /**
   * Each fence's points become a LatLng list drawn with its region, type and name; a null list or
   * coordinate throws and ends the loop, so later fences are not drawn.
   */
  private fun createGeoFence(arrayList: ArrayList<GeofenceDataBean>?) {
    try {
      for (bean in arrayList!!) {
        val latLngList = ArrayList<LatLng>()
        for (bean1 in bean.geopoint!!) {
          latLngList.add(LatLng(bean1.lat!!, bean1.lon!!))
        }
        drawGeoFence(latLngList, bean.region, bean.geotype, bean.geoname)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun afterTextChanged(s: Editable?) {
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
  }

  /**
   * The adapter filter runs asynchronously; groups are expanded in its completion callback.
   */
  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    adFilter!!.filter!!.filter(s.toString(), object : Filter.FilterListener {
      override fun onFilterComplete(count: Int) {
        expandGroup()
      }
    })
  }

  /**
   * Acts only on vehicles already received and checked: the panel closes, the map is refiltered
   * and the camera moves to the vehicle; the final performClick runs the full close path, which
   * clears the search and restores the open button.
   */
  override fun onChildClick(groupPos: Int, childPos: Int) {
    val item: VehicleData = adFilter!!.getChild(groupPos, childPos) as VehicleData
    if (hashtablelive.containsKey(item.vehicleId)) {
      val model = htSaveData.get(item.vehicleId)
      if (model!!.isChecked()) {
        requireView().findViewById<FloatingActionButtonCustom>(R.id.fabCloseFilter)?.hide(true)
        setVehicleByFilter()
        if (requireView().findViewById<RelativeLayout>(R.id.mainFilter) != null)
          requireView().findViewById<RelativeLayout>(R.id.mainFilter).setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
        if (slideUp.isVisible)
          slideUp.hide()
        val singleLiveTrackModel = hashtablelive.get(item.vehicleId)
        animateCameraWithZoom(singleLiveTrackModel!!.position)
        itemView.findViewById<FloatingActionButtonCustom>(R.id.fabCloseFilter).performClick()
      }
    } else {
      makeToast(myContext.getString(R.string.no_data_available))
    }
  }

  inner class MySearchChangeListener : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
      // Submitting also clears focus, which closes the keyboard.
      searchString = query
      try {
        if (adFilter != null && adFilter!!.getFilter() != null) {
          adFilter!!.filter!!.filter(query)
        }

        expandGroup()
      } catch (e: Exception) {
        e.printStackTrace()
      }
      itemView.findViewById<MySearchView>(R.id.searchVehicle).clearFocus()
      return true
    }

    /**
     * Each keystroke refilters the list and stores the text for later status updates.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
      searchString = newText
      adFilter!!.getFilter().filter(newText, Filter.FilterListener { })
      expandGroup()
      return true
    }
  }


  private fun stopTimer() {
    if (dspTimer != null) {
      dspTimer!!.dispose()
    }
  }

  /**
   * Any running timer is disposed first, so at most one polling loop exists. The interval starts
   * at 0, so a request goes out at once and then every 29.5 s, and a tick sends nothing while
   * offline.
   */
  private fun startTimer() {
    stopTimer()
    try {
      Observable.interval(0L, TIME_INTERVAL_LIVE_TRACKING, TimeUnit.MILLISECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
              dspTimer = d
            }

            override fun onNext(o: Any) {
              Log.e("TIME", "CALL_TIME_LIVE_TRACKING")
              try {
                if (isInternetAvailable()) {
                  getLiveTrackingData()
                }
              } catch (e: Exception) {
                e.printStackTrace()
              }
            }

            override fun onError(e: Throwable) {
              Log.e("TIME", "Call : " + e.message)
            }

            override fun onComplete() {
              Log.e("TIME", "Call : onComplete")
            }
          })
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * The host activity must implement OnFragmentInteractionListener, otherwise attaching throws.
   */
  override fun onAttach(context: Context?) {
    super.onAttach(context)
    if (context is OnFragmentInteractionListener) {
      mListener = context
    } else {
      throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
    }
  }

  /**
   * The host is told the screen closed; onDetach then drops the reference.
   */
  override fun onDestroy() {
    super.onDestroy()
    if (mListener != null) {
      mListener!!.onLiveTrackingClose()
    }
  }


  override fun onDetach() {
    super.onDetach()
    mListener = null
  }

  /**
   * Tells the base map fragment which view holds the map.
   */
  override fun getMapLayoutResId(): Int {
    return R.id.map
  }

  /**
   * doInBackground does nothing; both steps run on the main thread. The screen bounds are read
   * only when a cluster manager exists, otherwise bound stays null.
   */
  private inner class DynamicallyAddMarkerTask : AsyncTask<Void, Void, Void>() {
    var bound: LatLngBounds? = null
    override fun doInBackground(vararg params: Void?): Void? {
      return null
    }

    override fun onPreExecute() {
      super.onPreExecute()
      if (clusterManager != null)
        bound = getScreenBound()
      clearClusterItem()
    }

    /**
     * Every model in the copy is re-added with the captured bounds. With a cluster manager, zoom
     * above 14.6 turns clustering off whatever the saved choice; without one, the OSM map gets the
     * cluster overlay and is redrawn.
     */
    override fun onPostExecute(aVoid: Void?) {
      super.onPostExecute(aVoid)
      try {
        clearClusterItem()
        val latLngList = ArrayList<LatLng>()
        for (bean in trackingModels!!) {
          addClusterItem(bound, bean)
          latLngList.add(bean.position)
        }

        if (clusterManager != null) {
          if (getZoomLevel() > 14.6) {
            clusterRender?.setCluster(false)
          } else {
            clusterRender?.setCluster(getHelper().getBoolean(SessionConstant.IS_CLUSTER))
          }
          clusterManager?.cluster()
        } else {
          mOsmMap.overlays.add(osmClusterRender)
          showCluster(getHelper().getBoolean(SessionConstant.IS_CLUSTER))
          osmClusterRender?.clusterer(mOsmMap)
          mOsmMap.invalidate()
        }


        // An empty result resets isZoom so the camera handling below applies the minimum zoom.
        if (alLiveTrackData.size == 0) {
          isZoom = false
          makeLongToast(myContext.getString(R.string.no_vehicle_found))
        }
        // On a fresh fit, one vehicle is zoomed to directly and several are fitted with padding
        // 200; otherwise the current zoom is kept.
        if (!isZoom) {
          isZoom = true
          if (alLiveTrackData.size == 1) {
            animateCameraWithZoom(alLiveTrackData[0].position)
          } else if (alLiveTrackData.size > 0) {
            boundCamera(200, latLngList, true)
          } else {
            setMinimumZoom()
          }
        } else {
          setCurrentZoom()
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * Polling interval is 29500 ms; VEHICLE_STATUS and RUNNING_STATUS are mutable and shared by
   * every instance, so a recreated fragment keeps the last choice while the process lives.
   */
  companion object {
    private const val TAG_EDIT_OBJECT = "editObject"
    private const val TIME_INTERVAL_LIVE_TRACKING = 29500L
    var VEHICLE_STATUS = "ALL"
    var RUNNING_STATUS = "ALL"
  }


}
