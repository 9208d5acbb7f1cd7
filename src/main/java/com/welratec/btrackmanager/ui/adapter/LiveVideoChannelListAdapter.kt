/*
 * Shows a checkable list of channels, led by an "all" row that selects or clears every channel at
 * once. addData stores the caller's list and builds alChannelList as a copy without the "all"
 * entry, inserting that entry at index 0 when the list does not already start with it. Row clicks
 * change isSelected on the shared VideoData objects and then redraw every row. getSelectedChannels
 * reads those flags to report the chosen channel numbers together with all the shown rows.
 */
package com.welratec.btrackmanager.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.session.SessionHelper

class LiveVideoChannelListAdapter(val context: Context, private val sessionHelper: SessionHelper) :
        RecyclerView.Adapter<LiveVideoChannelListAdapter.ViewHolder>() {

    /**
     * The shown rows; after addData, the "all" entry sits at index 0.
     */
    private var urlList: ArrayList<VideoData> = ArrayList()
    /**
     * The same items minus the "all" entry, used to count and read only the real channels.
     */
    private var alChannelList: ArrayList<VideoData> = ArrayList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvChannelTitle: TextView = itemView.findViewById(com.myschoolbusmanager.myschoolbusmanager.R.id.tvChannelTitle)
        var cbChannel: CheckBox = itemView.findViewById(R.id.cbChannel)
        var viewChannelSelection: View = itemView.findViewById(R.id.viewChannelSelection)
        var viewDivider: View = itemView.findViewById(R.id.viewDivider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lay_channel_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return urlList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The last row hides its divider so the list has no trailing line.
        if (position == urlList.size - 1) {
            viewHolder.viewDivider.visibility = View.GONE
        } else {
            viewHolder.viewDivider.visibility = View.VISIBLE
        }

        viewHolder.tvChannelTitle.text = urlList[position].channelTitle
        viewHolder.cbChannel.isChecked = urlList[position].isSelected

        viewHolder.viewChannelSelection.setOnClickListener {
            // The "all" row is recognised by its displayed title, compared with the string
            // resource ignoring case.
            if (viewHolder.tvChannelTitle.text.toString().equals(context.resources.getString(R.string.all), true)) {
                viewHolder.cbChannel.isChecked = !viewHolder.cbChannel.isChecked
                // Copies the new "all" state to every row, including the "all" entry itself.
                urlList.forEach { videoData ->
                    videoData.isSelected = viewHolder.cbChannel.isChecked
                }
            } else {
                viewHolder.cbChannel.isChecked = !viewHolder.cbChannel.isChecked
                urlList[position].isSelected = viewHolder.cbChannel.isChecked
                // The "all" row stays checked only while every real channel is selected. For
                // example, 3 of 3 selected gives true, and 2 of 3 gives false.
                urlList[0].isSelected = getSelectedChannels().first.size == alChannelList.size
            }
            // A full refresh is needed because one click can change the checkbox on several rows.
            notifyDataSetChanged()
        }
    }

    fun addData(urlList: ArrayList<VideoData>) {
        this.urlList = urlList
        alChannelList.clear()
        alChannelList.addAll(this.urlList)
        // Requires a non-empty list, since index 0 is read. If the list already starts with "all",
        // that entry is dropped from alChannelList.
        if (urlList[0].channelTitle.equals(context.getString(R.string.all), true)) {
            alChannelList.removeAt(0)
        }
        if (!urlList[0].channelTitle.equals(context.getString(R.string.all), true)) {
            val all = VideoData().apply {
                videoUrl = ""
                channelTitle = context.getString(R.string.all)
                // Starts checked only when every real channel arrives already selected.
                isSelected = getSelectedChannels().first.size == alChannelList.size

            }
            this.urlList.add(0, all)
        }
        notifyDataSetChanged()
    }

    /**
     * First value: the channelNumber of each selected real channel. Second value: a new list
     * holding every shown row, including "all", with the same VideoData objects.
     */
    fun getSelectedChannels(): Pair<ArrayList<String>, ArrayList<VideoData>> {
        val channelList: ArrayList<String> = ArrayList()
        val videoUrlList: ArrayList<VideoData> = ArrayList()
        videoUrlList.addAll(urlList)
        alChannelList.forEach {
            if (it.isSelected) {
                channelList.add(it.channelNumber)
            }
        }
        return Pair(channelList, videoUrlList)
    }
}
