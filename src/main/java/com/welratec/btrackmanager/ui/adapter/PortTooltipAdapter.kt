/*
 * Shows a RecyclerView list of port indicators whose order comes from the comma-separated
 * PORT_INFO session value, which is read once when the adapter is built. Each row shows a
 * localized label, a text color and an icon, all chosen from that port's value in the TooltipItem
 * passed to addData. Until addData is called, rows are created but left unbound. setLayout
 * switches every row between the horizontal layout (0) and the vertical layout (any other value),
 * because getItemViewType returns the same type for all positions.
 */
package com.welratec.btrackmanager.ui.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.session.SessionHelper
import java.util.Locale

class PortTooltipAdapter(private val mContext: Context) :
    RecyclerView.Adapter<PortTooltipAdapter.ViewHolder>() {
    private var helper: SessionHelper = SessionHelper(mContext)
    /**
     * Latest tooltip data. It is null until addData is called, and while it is null
     * onBindViewHolder leaves rows blank.
     */
    private var item: TooltipItem? = null
    private val imageHelper: ImageHelper
    /**
     * Port names in display order. Empty entries in the middle remain and count as rows, but
     * nothing is bound for them.
     */
    private val arrSequence: Array<String>
    /**
     * View type returned for every position: 0 inflates the horizontal row layout and any other
     * value the vertical one.
     */
    private var layout = 0

    /**
     * True only when the sequence holds no names.
     */
    val isNoPortSelected: Boolean
        get() = arrSequence.isEmpty()

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivPort: AppCompatImageView = itemView.findViewById(R.id.iv_port)
        var tvPort: AppCompatTextView = itemView.findViewById(R.id.tv_port)
        var panelMain: ViewGroup = itemView.findViewById(R.id.panel_main)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        if (viewType == 0) {
            val v =
                LayoutInflater.from(mContext).inflate(R.layout.lay_port_list, parent, false)
            viewHolder = ViewHolder(v)
        } else {
            val v = LayoutInflater.from(mContext)
                .inflate(R.layout.lay_vertical_port_list, parent, false)
            viewHolder = ViewHolder(v)
        }

        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val name = arrSequence[position]
        if (name != "") {
            // Only the last row of the horizontal layout gets the start and end margin. The new
            // WRAP_CONTENT params replace whatever params the inflated layout gave panelMain.
            if (getItemViewType(position) == 0 && position == arrSequence.size - 1) {
                val mMargin =
                    mContext.resources.getDimension(R.dimen.port_margin_start_end).toInt()
                val layoutParam =
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                layoutParam.setMargins(mMargin, 0, mMargin, 0)
                viewHolder.panelMain.layoutParams = layoutParam
            }
            if (item != null) {
                viewHolder.tvPort.text = getLangPortName(name)
                // The port's value from the tooltip item picks both the text color and the icon,
                // so both always match the same status.
                viewHolder.tvPort.setTextColor(
                    setPortTextValueFromName(
                        MainUtility.getPortValueFromName(
                            name,
                            item!!
                        )
                    )
                )
                viewHolder.ivPort.setImageDrawable(
                    imageHelper.getLivetrackingPortImage(
                        name,
                        MainUtility.getPortValueFromName(name, item!!)
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return arrSequence.size
    }

    fun addData(item: TooltipItem) {
        this.item = item
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return layout
    }

    /**
     * Lowercases the name with the English locale and matches it against fixed keys to return the
     * localized label. Any unknown name gets an empty label.
     */
    private fun getLangPortName(name: String): String {
        when (name.toLowerCase(Locale.ENGLISH)) {
            "ignition" -> return mContext.getString(R.string.ignition)
            "ac" -> return mContext.getString(R.string.ac)
            "gps" -> return mContext.getString(R.string.gps)
            "door" -> return mContext.getString(R.string.door)
            "fuel" -> return mContext.getString(R.string.fuel)
            "power" -> return mContext.getString(R.string.power)
            "seatbelt" -> return mContext.getString(R.string.seatbelt)
        }
        return ""
    }

    /**
     * Maps a port status to a color: "off" to stop, "on" to running, and "na" or any other value
     * to nodata.
     */
    private fun setPortTextValueFromName(portStatus: String): Int {
        when (portStatus.toLowerCase()) {
            "off" -> return mContext.resources.getColor(R.color.stop)
            "on" -> return mContext.resources.getColor(R.color.running)
            "na" -> return mContext.resources.getColor(R.color.nodata)
            else -> return mContext.resources.getColor(R.color.nodata)
        }
    }

    fun setLayout(position: Int) {
        this.layout = position
        notifyDataSetChanged()
    }

    /**
     * Runs after the helper property initializer above, so helper is already set when the stored
     * port list is read.
     */
    init {
        val portSequence =
            helper.getString(SessionConstant.PORT_INFO)

        // Split the stored port list and drop trailing empty entries
        val  arrNames = portSequence.split(",").toTypedArray()
        // For "ignition,,ac,," the split gives [ignition, "", ac, "", ""], the last non-empty
        // index is 2, and take(3) keeps [ignition, "", ac]. An empty stored value gives -1 and
        // therefore an empty array, which makes isNoPortSelected true.
        val lastIndex = arrNames.indexOfLast() { it.isNotEmpty() }
        val arr = when(lastIndex) {
            -1 -> {
                arrayOf<String>()
            }
            else -> {
                arrNames.take(lastIndex + 1).toTypedArray()
            }
        }
        arrSequence = arr

        imageHelper = ImageHelper(mContext)
    }
}
