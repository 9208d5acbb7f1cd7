// Stand-in for Google Maps' SupportMapFragment, written from the app's calls: the served one is an
// AndroidX fragment that the app's support-library screens can't host, and the map it shows needs
// Google Play services, which this machine lacks. It shows an empty map area and never reports ready.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Without Google Play services the map never becomes ready, so the callback is not called.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
    }
}
