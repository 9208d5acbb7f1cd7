/*
 * Shows one live stream per row, each in its own player view. addData keeps only selected items
 * and empties the player list. Binding each row then creates a player through initializePlayer,
 * which stores it both in the holder and in readyPlayerList. startPlayers, stopPlayers and
 * releasePlayers all work over that shared list, so the host screen can resume, pause or tear down
 * every stream at once. Tapping a row's full-screen view stops all players before the listener is
 * told which item to open.
 */
package com.welratec.btrackmanager.ui.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import cn.nodemedia.NodePlayer
import cn.nodemedia.NodePlayerView
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.Constants
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.VideoData

/**
 * Shows one live player per selected channel. Players are created as rows bind and are kept
 * in readyPlayerList for start, stop and release.
 */
class LiveVideoAdapter(
    val context: Context,
    private val onFullScreenClickListener: OnFullScreenListener
) : RecyclerView.Adapter<LiveVideoAdapter.ViewHolder>() {

    /**
     * Holds only the items whose isSelected was true when addData ran. The row count and each
     * row's stream URL come from it.
     */
    private var videoItems: ArrayList<VideoData> = ArrayList()
    /**
     * Filled in bind order. Once its size equals itemCount, no more players are added.
     */
    private var readyPlayerList: ArrayList<NodePlayer?> = ArrayList()
    /**
     * Picks which margin scheme is applied on bind. It is set through setIsGrid and only affects
     * rows bound after the change.
     */
    private var isGrid: Boolean = false

    /**
     * Implemented by the host. It receives the row's bind-time position and item, after every
     * tracked player has already been stopped.
     */
    interface OnFullScreenListener {
        fun onEnterFullScreen(position: Int, videoData: VideoData)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var playerView: NodePlayerView = itemView.findViewById(R.id.playerView)
        var loading: ProgressBar = itemView.findViewById(com.myschoolbusmanager.myschoolbusmanager.R.id.loadingNodePlayer)
        var viewFullScreen: View = itemView.findViewById(R.id.viewFullScreen)
        /**
         * The player currently tied to this row, or null before its first bind. A rebind reads it
         * so the old player can be stopped and released.
         */
        var player: NodePlayer? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lay_player_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videoItems.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.playerView.uiViewContentMode = NodePlayerView.UIViewContentMode.ScaleToFill
        // Grid rows get the same margin on all four sides. In list mode only the row at position 0
        // gets a top margin, so stacked rows do not double the gap between them.
        if (isGrid) {
            val params = viewHolder.playerView.layoutParams as ConstraintLayout.LayoutParams
            val margin = context.resources.getDimension(R.dimen.player_grid_margin).toInt()
            params.setMargins(margin, margin, margin, margin)
            viewHolder.playerView.layoutParams = params
        } else {
            val params = viewHolder.playerView.layoutParams as ConstraintLayout.LayoutParams
            val margin = context.resources.getDimension(R.dimen.player_list_margin).toInt()
            if (position != 0) {
                params.setMargins(margin, 0, margin, margin)
            } else {
                params.setMargins(margin, margin, margin, margin)
            }
            viewHolder.playerView.layoutParams = params
        }

        // position is captured when the row is bound, and that index and its item are what the
        // listener receives.
        viewHolder.viewFullScreen.setOnClickListener {
            // Stops every player in readyPlayerList, not just this row's, before the full-screen
            // view is opened.
            stopPlayers()
            onFullScreenClickListener.onEnterFullScreen(position, videoItems[position])
        }
        // Rebinding a recycled holder releases the player it held before a new one is made.
        viewHolder.player?.let {
            it.stop()
            it.release()
            readyPlayerList.remove(it)
        }
        viewHolder.player = null
        initializePlayer(viewHolder)
    }

    private fun initializePlayer(holder: ViewHolder) {
        // A negative adapterPosition means the holder has no adapter position. In that case no
        // player is created and holder.player stays null.
        if (holder.adapterPosition >= 0) {
            // Creates a player for this row's stream URL, attached to the row's player view.
            val np = MainUtility.loadPlayer(
                context, holder.playerView, videoItems[holder.adapterPosition].videoUrl, false
            )
            holder.player = np
            // Caps the list at itemCount. For example, with 3 items, a fourth bind only adds its
            // player if a rebind has already removed an earlier one, leaving room.
            if (readyPlayerList.size != itemCount) {
                readyPlayerList.add(np)
            }
            // Toggles the loading indicator according to the player's event codes
            np.setNodePlayerDelegate { nodePlayer, event, msg ->
                Log.d("NodePlayer", "Event: $event Message: $msg")
                // Visibility changes go through playerView.post, so they run on the view's thread
                // rather than directly in the callback.
                when (event) {
                    Constants.PlayerBuffering -> holder.playerView.post {
                        holder.loading.visibility = View.VISIBLE
                    }
                    Constants.PlayerReady -> {
                        holder.playerView.post {
                            holder.loading.visibility = View.GONE
                        }
                        holder.playerView.uiViewContentMode =
                            NodePlayerView.UIViewContentMode.ScaleToFill
                    }
                    // The stopped player is kept, so startPlayers can start it again on resume; it is
                    // released on rebind and in releasePlayers.
                    Constants.PlayerEOF -> holder.playerView.post {
                        holder.loading.visibility = View.GONE
                        nodePlayer.stop()
                    }
                }
            }
        }
    }

    /**
     * Releases each tracked player. The list itself is not emptied here; its entries remain until
     * addData clears it or a rebind removes them.
     */
    fun releasePlayers() {
        for (nodePlayer in readyPlayerList) {
            nodePlayer!!.release()
        }
    }

    /**
     * Starts every tracked player, including those paused by stopPlayers and those stopped at end
     * of stream.
     */
    fun startPlayers() {
        for (nodePlayer in readyPlayerList) {
            nodePlayer!!.start()
        }
    }

    fun stopPlayers() {
        for (nodePlayer in readyPlayerList) {
            nodePlayer!!.stop()
        }
    }

    /**
     * Removes unselected items from the caller's own list, not a copy. It walks backward so a
     * removal never shifts an index still to be checked. For example, [A selected, B not, C
     * selected] checks index 2, then 1 (removed), then 0, leaving [A, C]. readyPlayerList is
     * emptied so the binds that follow refill it.
     */
    fun addData(arrayList: ArrayList<VideoData>) {
        videoItems.clear()
        readyPlayerList.clear()
        for (i in arrayList.size - 1 downTo 0) {
            if (!arrayList[i].isSelected) {
                arrayList.removeAt(i)
            }
        }
        videoItems = arrayList

        notifyDataSetChanged()
    }

    /**
     * Only stores the flag. Rows take the new margins the next time they are bound.
     */
    fun setIsGrid(isGrid: Boolean) {
        this.isGrid = isGrid
    }

}
