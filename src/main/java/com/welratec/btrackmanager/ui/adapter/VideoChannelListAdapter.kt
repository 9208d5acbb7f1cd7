/*
 * Lists video channels as clickable titles, one row per VideoData entry given to addData, and
 * reports a tapped channel to the listener passed in at construction. A divider separates the rows
 * and is hidden on the last row.
 */
package com.welratec.btrackmanager.ui.adapter

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.model.VideoData
import java.util.ArrayList

class VideoChannelListAdapter(
    val context: Context,
    private val onChannelClickListener: OnChannelClickListener
) :
    RecyclerView.Adapter<VideoChannelListAdapter.ViewHolder>() {

    /**
     * Empty until addData is called. Each call replaces the whole list rather than appending to
     * it.
     */
    private var urlList: ArrayList<VideoData> = arrayListOf()

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvChannelTitle: AppCompatTextView = itemView.findViewById(R.id.tvChannelTitle)
        var viewDivider: View = itemView.findViewById(R.id.viewDivider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(context)
                .inflate(R.layout.lay_playback_channel_list_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return urlList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Visibility is set in both branches so that a recycled view from the last row does not
        // keep its divider hidden elsewhere.
        if (position == urlList.size - 1) {
            viewHolder.viewDivider.visibility = View.GONE
        } else {
            viewHolder.viewDivider.visibility = View.VISIBLE
        }

        viewHolder.tvChannelTitle.text = urlList[position].channelTitle
        // The click uses the position captured at bind time. It sends the entry and its channel
        // number as a zero-padded string of at least two digits, so 3 becomes "03" and 12 stays
        // "12".
        viewHolder.tvChannelTitle.setOnClickListener {
            onChannelClickListener.onChannelClick(
                urlList[position],
                String.format("%02d", urlList[position].channelNumber.toInt())
            )
        }
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    fun addData(urlList: ArrayList<VideoData>) {
        this.urlList = urlList

        notifyDataSetChanged()
    }

    interface OnChannelClickListener {
        fun onChannelClick(liveVideoItem: VideoData, channelNum: String)
    }
}
