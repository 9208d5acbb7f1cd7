package com.welratec.btrackmanager.extra

import android.app.Application
import android.webkit.WebView

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.widget.BaseActivity
import com.welratec.btrackmanager.widget.PopUpWindow

import welratec.trakzee.extra.MapProvider

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class RootApplication : Application() {
    companion object {
        @get:JvmName("instance")
        lateinit var instance: RootApplication
            @Synchronized get

        /** The call that the Kotlin screens use. */
        fun getInstance() = instance
    }

    var popUpWindow: PopUpWindow? = null
    private var pipOwner: BaseActivity? = null
    private lateinit var activitys: ArrayList<BaseActivity>
    var mapProvider = MapProvider.MAP_PROVIDER_GOOGLE

    override fun onCreate() {
        super<Application>.onCreate()
        // Set before anything else runs, because the lateinit instance throws if read before
        // onCreate.
        instance = this
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/lato.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        val options: FirebaseOptions = FirebaseOptions.Builder().setApplicationId("0").build()
        FirebaseApp.initializeApp(this, options)
        // Assigned only here, so setActivitys or getActivity before onCreate throws.
        activitys = ArrayList()
        // Create and immediately discard a WebView once at startup
        val webView = WebView(this)
        webView.destroy()
    }

    fun initPIP(context: BaseActivity) {
        // The window is reused while its activity is alive; once that activity is finishing or
        // destroyed, the next call builds a new window for the activity passed.
        if (popUpWindow == null || pipOwner?.let { it.isFinishing || it.isDestroyed } == true) {
            popUpWindow = PopUpWindow(context)
            pipOwner = context
        }
    }


    /**
     * No duplicate check, so adding the same activity twice stores it twice.
     */
    fun setActivitys(activity: BaseActivity) {
        activitys.add(activity)
    }

    fun getActivity(): ArrayList<BaseActivity> = activitys
}
