package com.welratec.btrackmanager.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welratec.btrackmanager.R

/**
 * Sticky section headers for a RecyclerView: the header layout (with a tv_header TextView) is
 * drawn above every row that starts a section, and the current section's header stays pinned at
 * the top until the next one pushes it up. With isHeaderInLine, each section's first row is
 * offset by the header height so the header does not cover it.
 */
class RecyclerStickyItemDecoration(
    private val headerLayout: Int,
    private val headerHeight: Int,
    private val isHeaderInLine: Boolean,
    private val callback: SectionCallback
) : RecyclerView.ItemDecoration() {

    private var headerView: View? = null
    private var tvHeader: TextView? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (isHeaderInLine && position != RecyclerView.NO_POSITION && callback.isSection(position)) {
            outRect.top = headerHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (parent.childCount == 0) return
        val header = headerView ?: inflateHeader(parent)

        // Headers of the sections that start on screen, each above its first row.
        var topSection: View? = null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (topSection == null) topSection = child
            if (callback.isSection(position)) {
                val top = if (isHeaderInLine) child.top - headerHeight else child.top
                if (top > 0) drawHeader(c, header, callback.getSectionHeader(position), top.toFloat())
            }
        }

        // The pinned header of the topmost visible row's section, pushed up by the next section.
        val first = topSection ?: return
        val firstPosition = parent.getChildAdapterPosition(first)
        var pinnedTop = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position <= firstPosition) continue
            if (callback.isSection(position)) {
                val nextTop = if (isHeaderInLine) child.top - headerHeight else child.top
                if (nextTop < header.height) pinnedTop = nextTop - header.height
                break
            }
        }
        drawHeader(c, header, callback.getSectionHeader(firstPosition), pinnedTop.toFloat())
    }

    private fun drawHeader(c: Canvas, header: View, title: CharSequence, top: Float) {
        tvHeader?.text = title
        c.save()
        c.translate(0f, top)
        header.draw(c)
        c.restore()
    }

    private fun inflateHeader(parent: RecyclerView): View {
        val view = LayoutInflater.from(parent.context).inflate(headerLayout, parent, false)
        tvHeader = view.findViewById(R.id.tv_header)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        view.measure(childWidth, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        headerView = view
        return view
    }

    interface SectionCallback {
        fun isSection(position: Int): Boolean
        fun getSectionHeader(position: Int): CharSequence
    }
}
