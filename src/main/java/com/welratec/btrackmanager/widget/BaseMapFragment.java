/*
 * Base fragment that places a Google map in the map_container of the subclass layout and hands it
 * to subclasses once ready. onViewCreated clears the old map and adds a map fragment if the child
 * manager has none. onResume requests the map while none is held, and onMapReady stores it, hides
 * the map toolbar and calls setUpMapComplete.
 */
package com.welratec.btrackmanager.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.welratec.btrackmanager.R;

public abstract class BaseMapFragment extends BaseFragment implements OnMapReadyCallback {

    private SupportMapFragment mapFragment;
    protected GoogleMap googleMap;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view means a new map container, so a map from an earlier view is dropped and
        // requested again in onResume.
        this.googleMap = null;
        createMapFragmentIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    private void createMapFragmentIfNeeded() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        // A map fragment restored by the child manager is reused instead of adding a second one.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_container);

        if (mapFragment == null) {
            mapFragment = createMapFragment();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.add(R.id.map_container, mapFragment);
            transaction.commit();

        }
    }

    protected GoogleMap getMap() {
        return this.googleMap;
    }

    /**
     * Subclasses can override this to build the map fragment differently.
     */
    protected SupportMapFragment createMapFragment() {
        return SupportMapFragment.newInstance();
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (this.googleMap == null) {
            this.mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
         setUpMapComplete();
    }

    protected abstract void setUpMapComplete();
}
