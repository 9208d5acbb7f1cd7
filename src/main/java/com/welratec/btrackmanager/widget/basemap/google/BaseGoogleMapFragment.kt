/*
 * Shows a Google map inside this fragment. The view is inflated from lay_base_google_map, and
 * initMap then puts a child SupportMapFragment into baseMapContainer and asks for the map
 * asynchronously, with this fragment as the receiver. When onMapReady runs, it applies the traffic
 * and map-type settings stored in SessionHelper. It then passes the map to the callback stored by
 * getMapAsync and installs a camera-idle listener that refreshes the scale bar. The callback is
 * read only once, in onMapReady, so getMapAsync must be called before the map becomes ready.
 */
package com.welratec.btrackmanager.widget.basemap.google

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welratec.btrackmanager.widget.mapscaleview.MapScaleView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.session.SessionHelper
import com.vts.flitrack.vts.widgets.basemap.google.GoogleMapReadyCallBack

class BaseGoogleMapFragment : Fragment(), OnMapReadyCallback {

    private var mContext : Context? = null
    private var helper : SessionHelper? = null
    var callback : GoogleMapReadyCallBack? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
        // onAttach runs before onCreateView, so helper is set before initMap can request the map
        // that onMapReady configures with it.
        helper = SessionHelper(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lay_base_google_map, container, false)
            .also {
                initMap()
            }
    }

    private fun initMap()  {
        val mapFragment = SupportMapFragment.newInstance()
        childFragmentManager.beginTransaction().replace(R.id.baseMapContainer, mapFragment).commit()
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {

        googleMap.isTrafficEnabled = helper?.isTrafficLayerEnable()!!
        val settings = googleMap.uiSettings
        settings.isMapToolbarEnabled = false
        try {
            // Positions 1 to 4 select normal, satellite, hybrid and terrain. Any other value
            // leaves the map type at the map's default.
            when (helper!!.getMapTypePosition()) {
                1 -> {
                    googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                }
                2 -> {
                    googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
                }
                3 -> {
                    googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                }
                4 -> {
                    googleMap.mapType = GoogleMap.MAP_TYPE_TERRAIN
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        callback?.onGoogleMapReady(googleMap)

        googleMap.setOnCameraIdleListener {
            // On each camera stop, the scale view is redrawn for the current zoom and the latitude
            // of the camera target. It is looked up by id inside this fragment's view.
            view!!.findViewById<MapScaleView>(R.id.baseMapScaleView)
                ?.update(googleMap.cameraPosition.zoom, googleMap.cameraPosition.target.latitude)
            // This runs after the scale update on every idle event. When it is null, only the
            // scale is refreshed.
            onIdleClickIntegration?.invoke()
        }

    }

    fun getMapAsync(callback: GoogleMapReadyCallBack) {
        this.callback = callback
    }


    var onIdleClickIntegration : (() -> Unit)? = null

}
