/*
 * Lists dash camera recordings, each with its inserted time, a thumbnail and a length worked out
 * in the background. On each bind a new thread measures the video through getVideoDuration and
 * posts the mm:ss text back to the row, while Glide loads a bitmap from the same URL as the
 * thumbnail. Both async results pass through isBound first, so a holder reused for another row is
 * not overwritten. Clicking the row hands the item to OnVideoClickListener, and addData swaps in a
 * new list.
 */
package com.welratec.btrackmanager.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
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

import java.io.IOException
import java.util.concurrent.TimeUnit

class DashCamVideoAdapter(val context: Context, private val onVideoClickListener: OnVideoClickListener, private val helper: SessionHelper) : RecyclerView.Adapter<DashCamVideoAdapter.ViewHolder>() {
    private var urlList = ArrayList<DashCamSnapshotItem>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lay_playback_video_item, parent, false))
    }

    override fun getItemCount(): Int {
        return urlList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Hides the divider under the last row only; it is set in both branches because holders
        // are reused.
        if (position == (urlList.size - 1)) viewHolder.viewDivider.visibility = View.GONE
        else viewHolder.viewDivider.visibility = View.VISIBLE
        val item = urlList[position]

        viewHolder.tvFrom.text = urlList[position].insertedTime
        // Cleared first so a reused holder does not show the previous video's length while the new
        // one is measured.
        viewHolder.tvDuration.text = ""
        val videoUrl = SessionHelper(context).getString(SessionConstant.BASE_URL) + urlList[position].snapShotUrl
        // prepare() blocks until the media is read, so it runs off the main thread; itemView.post
        // returns to the UI thread before the text view is touched.
        Thread {
            // An IOException, such as an unreachable URL, gives null and leaves the duration
            // blank.
            val duration = try { getVideoDuration(videoUrl) } catch (e: IOException) { null }
            viewHolder.itemView.post {
                if (duration != null && isBound(viewHolder, item)) viewHolder.tvDuration.text = duration
            }
        }.start()

        viewHolder.layPlaybackVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onVideoClickListener.onVideoClick(urlList[position])
            }
        })

        // Same URL as the duration lookup, requested as a 720 by 720 bitmap.
        Glide.with(context)
            .asBitmap()
            .load(SessionHelper(context).getString(SessionConstant.BASE_URL) + urlList[position].snapShotUrl).into(object : CustomTarget<Bitmap>(720, 720) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (isBound(viewHolder, item)) viewHolder.ivPlaybackVideo.setImageBitmap(resource)
                    // Stores the thumbnail on the item it was loaded for.
                    item.bitmap = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (isBound(viewHolder, item)) viewHolder.ivPlaybackVideo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dashboard))
                }
            })
    }

    /**
     * getOrNull gives null for NO_POSITION (-1) or an index past the end, so a detached holder or
     * one outlived by a shorter list counts as unbound. The === check also fails once addData has
     * put a different object at that position.
     */
    private fun isBound(viewHolder: ViewHolder, item: DashCamSnapshotItem): Boolean {
        return urlList.getOrNull(viewHolder.adapterPosition) === item
    }

    // Prepares the video synchronously and formats its length as mm:ss
    private fun getVideoDuration(url: String): String {
        val mediaPlayer = MediaPlayer()
        try {
        mediaPlayer.setDataSource(context, Uri.parse(url))
        mediaPlayer.prepare()
        // For 125000 ms, toMinutes gives 2 and toSeconds gives 125, so seconds are 125 − 120 = 5
        // and the text is "02:05". Minutes are not capped at 59: 3900000 ms gives "65:00".
        val millis = mediaPlayer.duration.toLong()
        return String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millis),
            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        )
        } finally {
            // Runs whether prepare succeeds or throws, so the player is freed on both paths.
            mediaPlayer.release()
        }

    }

    /**
     * Redraws every row; async loads still running for the old list are dropped by isBound.
     */
    fun addData(urlList: ArrayList<DashCamSnapshotItem>) {
        this.urlList = urlList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewDivider: View = itemView.findViewById(R.id.viewDivider)
        var tvDuration: AppCompatTextView = itemView.findViewById(R.id.tvDuration)
        var tvFrom: AppCompatTextView = itemView.findViewById(R.id.tvFromTo)
        var layPlaybackVideo: View = itemView.findViewById(R.id.layPlaybackVideo)
        var ivPlaybackVideo: AppCompatImageView = itemView.findViewById(R.id.ivPlaybackVideo)
    }

    interface OnVideoClickListener {
        fun onVideoClick(liveVideoItem: DashCamSnapshotItem)
    }
}
