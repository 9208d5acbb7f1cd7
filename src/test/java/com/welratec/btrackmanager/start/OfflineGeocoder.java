package com.welratec.btrackmanager.start;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * This host has no geocoding service, and the framework's synchronous look-up waits for one until
 * it times out. This answers at once, as a device whose geocoder finds no address.
 */
@Implements(Geocoder.class)
public class OfflineGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>();
    }
}
