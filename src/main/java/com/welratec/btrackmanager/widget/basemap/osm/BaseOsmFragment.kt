/*
 * Shows an osmdroid MapView from lay_osm_map_view and forwards pause, resume and view teardown to
 * it. Setup happens in onActivityCreated. It first adds a zoom listener that keeps the scale view
 * in step. Then, only if a callback was registered through getMapAsync, it resets the zoom to the
 * minimum, clears the tile cache, builds a tile provider whose source is chosen from the stored
 * map-provider JSON, adds that provider as an overlay, and hands the MapView to the callback.
 * getMapAsync must therefore be called before onActivityCreated; a callback registered later is
 * never invoked.
 */
package com.welratec.btrackmanager.widget.basemap.osm

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welratec.btrackmanager.widget.mapscaleview.MapScaleView
import com.google.gson.Gson
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.model.MapTypeBean
import com.welratec.btrackmanager.session.SessionHelper
import com.vts.flitrack.vts.widgets.basemap.osm.OnOsmMapReadyCallback

import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.TilesOverlay

import welratec.trakzee.extra.MapTileSourceUtil

class BaseOsmFragment : Fragment() {

    companion object {
        const val TAG = "osmBaseFrag"
    }

    private var callback : OnOsmMapReadyCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        Log.d(TAG, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lay_osm_map_view, container, false)
    }

    override fun onPause() {
        // The lookup is checked first, so a layout without mapView skips the MapView pause call
        // while the fragment still pauses.
        if (view!!.findViewById<View>(R.id.mapView) != null) {
            val mapview = view!!.findViewById<MapView>(R.id.mapView)

            mapview?.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (view!!.findViewById<View>(R.id.mapView) != null) {
            val mapview = view!!.findViewById<MapView>(R.id.mapView)

            mapview?.onResume()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated")

        // The zoom listener is attached whether or not a callback is set, so the scale view
        // follows zoom changes in both cases.
        view!!.findViewById<MapView>(R.id.mapView).addMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent?): Boolean {
                return false
            }

            override fun onZoom(event: ZoomEvent?): Boolean {
                if (event != null) {
                    // The scale comes from the event's zoom level and the latitude of the map
                    // centre.
                    view!!.findViewById<MapScaleView>(R.id.mapScaleView).update(event.zoomLevel.toFloat(), event.source.mapCenter.latitude)
                }
                return false
            }

        })

        if (view!!.findViewById<MapView>(R.id.mapView) != null && callback != null) {
            // The zoom is reset to the view's own minimum zoom level before the new tile source is
            // attached.
            view!!.findViewById<MapView>(R.id.mapView)?.controller?.setZoom(view!!.findViewById<MapView>(R.id.mapView)!!.minZoomLevel)
            view!!.findViewById<MapView>(R.id.mapView)?.tileProvider?.clearTileCache()
            var mProvider = MapTileProviderBasic(context)
            val helper = SessionHelper(context)
            val mapDataString = helper.getMapProviderData()
            // The JSON stored in the session is parsed into MapTypeBean. The safe call on mapId
            // below sends a null result to the else branch.
            val mapTypeBeanData = Gson().fromJson(mapDataString, MapTypeBean::class.java)
            // Only mapId 4 selects getHereMapTileSource. Id 3, every other id and null all use
            // getWelratecTileSource.
            val mTileSource = when (mapTypeBeanData?.mapId) {
                3 -> MapTileSourceUtil.getWelratecTileSource()
                4 -> MapTileSourceUtil.getHereMapTileSource(context)
                else -> MapTileSourceUtil.getWelratecTileSource()
            }
            mProvider.setTileSource(mTileSource)

            // The chosen source is added as an overlay layer on the MapView; the view's own tile
            // provider is not replaced.
            val tilesOverlay = TilesOverlay(mProvider, context)
            view!!.findViewById<MapView>(R.id.mapView)?.overlays?.add(tilesOverlay)
            // The callback receives the same MapView that now carries the overlay and the zoom
            // listener.
            callback?.onOsmMapReady(view!!.findViewById(R.id.mapView))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDetach")
        // The MapView is detached when the fragment's view is destroyed, and this happens only
        // when the layout contains it.
        if (view!!.findViewById<View>(R.id.mapView) != null) {
            view!!.findViewById<MapView>(R.id.mapView)?.onDetach()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    /**
     * This only stores the callback. It is delivered in onActivityCreated, so it must be set
     * before that point.
     */
    fun getMapAsync(onMapReadyCallback: OnOsmMapReadyCallback) {
        this.callback = onMapReadyCallback
    }
}
