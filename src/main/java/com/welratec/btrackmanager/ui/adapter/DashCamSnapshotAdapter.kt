/*
 * Shows dashboard camera snapshots in a RecyclerView and reports which one was tapped. Each bind
 * loads the item's image through Glide as a bitmap from the session's base URL plus the item's
 * snapShotUrl. The image view's tag holds the bound item, so late Glide results for a recycled
 * view are dropped. addData swaps in a whole new list, and clicks hand the item to
 * OnSnapshotClick.
 */
package com.welratec.btrackmanager.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.model.DashCamSnapshotItem
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.session.SessionHelper

class DashCamSnapshotAdapter(val context: Context, private val onSnapshotClick: OnSnapshotClick) : RecyclerView.Adapter<DashCamSnapshotAdapter.ViewHolder>() {
    /**
     * Replaced by addData rather than filled, so this is the caller's own list.
     */
    private var urlList = ArrayList<DashCamSnapshotItem>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lay_dash_cam_snap_item, parent, false))
    }

    override fun getItemCount(): Int {
        return urlList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val item = urlList[position]
        // The Glide callbacks below compare this tag by identity; rebinding the holder to another
        // item changes the tag, so a late result for the old item is not drawn.
        viewHolder.ivDashCamSnapshot.tag = item
        Glide.with(context)
            .asBitmap()
            .load(SessionHelper(context).getString(SessionConstant.BASE_URL) + item.snapShotUrl).into(object : CustomTarget<Bitmap>(720, 720) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (viewHolder.ivDashCamSnapshot.tag === item) viewHolder.ivDashCamSnapshot.setImageBitmap(resource)
                    // Keeps the decoded bitmap on the item so a click can hand it on. The item
                    // is taken at bind time.
                    item.bitmap = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Falls back to the bg_dashboard drawable, again only while the view still
                    // shows this item.
                    if (viewHolder.ivDashCamSnapshot.tag === item) viewHolder.ivDashCamSnapshot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dashboard))
                }
            })

        viewHolder.ivDashCamSnapshot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Hands over the item at the position captured when this row was bound.
                onSnapshotClick.onSnapshotClick(urlList[position])
            }
        })
    }

    /**
     * Redraws every row, since any part of the list may differ.
     */
    fun addData(urlList: ArrayList<DashCamSnapshotItem>) {
        this.urlList = urlList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivDashCamSnapshot: AppCompatImageView = itemView.findViewById(R.id.ivDashCamSnapshot)
    }

    interface OnSnapshotClick {
        fun onSnapshotClick(dashCamSnapshotItem: DashCamSnapshotItem)
    }
}
