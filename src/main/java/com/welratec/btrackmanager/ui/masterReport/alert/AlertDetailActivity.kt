/*
 * Shows one master-report alert as a marker on a map. onCreate reads the serialized alert from the
 * intent extra "modelActual", sets the title and subtitle from it and starts map setup. When the
 * base map reports ready, onBaseMapReady reads that same alertItem to zoom to its coordinates,
 * drop a marker and fill the date and location text. It therefore relies on onCreate having stored
 * alertItem before the map becomes ready.
 */
package com.welratec.btrackmanager.ui.masterReport.alert

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat

import com.google.android.gms.maps.model.LatLng
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.model.AlertItemMasterReport
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity
import kotlinx.android.synthetic.main.activity_alert_detail_master_report.*

class AlertDetailActivity : BaseMapActivity() {

    private var alertItem: AlertItemMasterReport? = null

    // Rasterizes ic_alert_playback into an ARGB_8888 bitmap the size of the drawable's intrinsic
    // width and height, so a vector icon can be passed to addMarker as a bitmap.
    private fun getBitmapFromVectorDrawable(): Bitmap {
        var drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_alert_playback)

        // Pre-Lollipop vector drawables have to be wrapped before they can be drawn
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable!!).mutate()
        }

        val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds span the whole canvas, so the drawable fills the bitmap exactly.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_detail_master_report)

        bindToolBar()
        displayHomeButton()
        checkPermissions()
        initializeMap()

        if (intent != null) {
            alertItem = intent.getSerializableExtra("modelActual") as AlertItemMasterReport
            setSubTitle(alertItem?.vehicleno)
            title = alertItem?.connectedentity
        }
    }

    override fun getMapLayoutResId(): Int {
        return R.id.map
    }

    override fun onBaseMapReady() {
        val latLng = LatLng(alertItem!!.lat, alertItem!!.lon)
        animateCameraWithZoom(latLng, 15.6)
        // Anchors 0.5f, 0.5f centre the icon on the alert position rather than hanging it above
        // the point.
        addMarker(latLng, getBitmapFromVectorDrawable(), 0.5f, 0.5f, 0f)
        tvParking.text = alertItem?.alertdate
        tvLocation.text = alertItem?.location
    }
}
