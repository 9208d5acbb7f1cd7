/*
 * Renders vehicle markers on a Google map through the maps utility clustering library. A single
 * item becomes a flat marker whose icon ImageHelper picks from vehicle type and status, and whose
 * rotation is the item's angle unless MainUtility says the type needs a reset. Groups cluster only
 * while the isCluster flag is set and hold more than three items.
 */
package com.welratec.btrackmanager.widget.basemap

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.MainUtility

class GoogleClusterRender(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<MarkerItem>
) : DefaultClusterRenderer<MarkerItem>(context, map, clusterManager) {
    /**
     * When setCluster turns this off, every group draws as separate markers.
     */
    private var isCluster = true

    private val mapHelper = ImageHelper(context)

    override fun onClusterItemRendered(clusterItem: MarkerItem?, marker: Marker?) {
        super.onClusterItemRendered(clusterItem, marker)


        // Both arguments are asserted non-null, so a null item or marker throws here.
        val vehicleType = clusterItem!!.getVehicleType()
        val vehicleStatus = clusterItem.getVehicleStatus()
        val vehicleAngle = clusterItem.getAngle()

        marker!!.run {
            isFlat = true
            rotation = if (MainUtility.isNeedAngleReset(vehicleType)) 0f else vehicleAngle
            setIcon(
                BitmapDescriptorFactory.fromResource(mapHelper.getMapVehicleImage(vehicleType, vehicleStatus))
            )
        }
    }

    /**
     * Uses the exact item count instead of the default rounded buckets. For 27 items the base
     * label is "27+", which getClusterText below turns into "27".
     */
    override fun getBucket(cluster: Cluster<MarkerItem>): Int {
        return cluster.items.size
    }

    override fun getClusterText(bucket: Int): String {
        val text = super.getClusterText(bucket)
        return text.replace("+", "")
    }

    override fun shouldRenderAsCluster(cluster: Cluster<MarkerItem>): Boolean {
        // Four or more items form a cluster; three or fewer stay separate markers.
        return this.isCluster && cluster.size > 3
    }

    /**
     * Only stores the flag; it applies from the next render pass.
     */
    fun setCluster(isCluster: Boolean) {
        this.isCluster = isCluster
    }
}
