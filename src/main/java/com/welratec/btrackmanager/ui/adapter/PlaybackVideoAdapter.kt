/*
 * Lists recorded playback clips, each row showing the clip's duration and its from and to times. A
 * tap on a row hands that clip to the OnVideoClickListener. addData swaps in the caller's list and
 * redraws every row.
 */
package com.welratec.btrackmanager.ui.adapter

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.model.PlaybackVideoListItem

class PlaybackVideoAdapter(
    val context: Context,
    private val onVideoClickListener: OnVideoClickListener
) : RecyclerView.Adapter<PlaybackVideoAdapter.ViewHolder>() {

    /**
     * The caller's list is held by reference, not copied, so later changes to it appear after the
     * next refresh.
     */
    private var urlList: ArrayList<PlaybackVideoListItem> = ArrayList()

    interface OnVideoClickListener {
        fun onVideoClick(liveVideoItem: PlaybackVideoListItem)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDuration: AppCompatTextView = itemView.findViewById(R.id.tvDuration)
        var tvFromTo: AppCompatTextView = itemView.findViewById(R.id.tvFromTo)
        var viewDivider: View = itemView.findViewById(R.id.viewDivider)
        var layPlaybackVideo: ViewGroup = itemView.findViewById(R.id.layPlaybackVideo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.lay_playback_video_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return urlList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The last row hides its divider so the list ends without a trailing line.
        if (position == urlList.size - 1) {
            viewHolder.viewDivider.visibility = View.GONE
        } else {
            viewHolder.viewDivider.visibility = View.VISIBLE
        }

        viewHolder.tvDuration.text = urlList[position].duration
        // Joins the two times with " - ". For example, "10:00" and "10:05" give "10:00 - 10:05".
        viewHolder.tvFromTo.text = urlList[position].fromDateTime
            .plus(" - ")
            .plus(urlList[position].toDateTime)

        // position is captured at bind time, and the click passes the item at that index.
        viewHolder.layPlaybackVideo.setOnClickListener {
            onVideoClickListener.onVideoClick(urlList[position])
        }
    }

    /**
     * Replaces the list reference and redraws all rows, without comparing old and new items.
     */
    fun addData(urlList: ArrayList<PlaybackVideoListItem>) {
        this.urlList = urlList
        notifyDataSetChanged()
    }
}
