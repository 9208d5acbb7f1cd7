/*
 * A vehicle that can be clustered as a map marker. ClusterItem supplies its position, and this
 * interface adds an angle, id, number, type and status.
 */
package com.welratec.btrackmanager.widget.basemap;

import com.google.maps.android.clustering.ClusterItem;

public interface MarkerItem extends ClusterItem {
    float getAngle();

    int getVehicleId();

    String getVehicleNumber();

    String getVehicleType();

    String getVehicleStatus();
}
