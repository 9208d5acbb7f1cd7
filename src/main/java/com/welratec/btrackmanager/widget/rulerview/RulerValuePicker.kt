package com.welratec.btrackmanager.widget.rulerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView

import com.welratec.btrackmanager.R

/**
 * Horizontal ruler for picking a whole number of seconds (5 to 60, starting at 10): the ruler
 * scrolls under a fixed IndicatorView in the middle, and the notch under it is the current value.
 * When a drag or fling stops, the ruler snaps to the nearest notch.
 */
class RulerValuePicker : FrameLayout {

    companion object {
        private const val MIN_VALUE = 5
        private const val MAX_VALUE = 60
        private const val START_VALUE = 10
        /** Every fifth notch is long and labelled. */
        private const val LONG_NOTCH_STEP = 5
        private const val SNAP_DELAY_MS = 100L
    }

    /** The value under the indicator. */
    var currentValue: Int = START_VALUE
        private set

    private var listener: RulerValuePickerListener? = null
    private val notchSpacing = resources.displayMetrics.density * 10
    private val rulerView = RulerView(context)
    private val scrollView = RulerScrollView(context)
    private var isTouching = false
    private val snapRunnable = Runnable { snapToNotch() }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        scrollView.addView(rulerView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val indicator = IndicatorView(context)
        addView(indicator, LayoutParams((resources.displayMetrics.density * 20).toInt(), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL))
    }

    fun setValuePickerListener(listener: RulerValuePickerListener) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rulerView.requestLayout()
        // Puts the current value under the indicator once the ruler has its new width.
        post { scrollView.scrollTo(scrollXOf(currentValue), 0) }
    }

    private fun scrollXOf(value: Int): Int = ((value - MIN_VALUE) * notchSpacing).toInt()

    private fun valueAt(scrollX: Int): Int =
        (MIN_VALUE + Math.round(scrollX / notchSpacing)).coerceIn(MIN_VALUE, MAX_VALUE)

    private fun onRulerScrolled(scrollX: Int) {
        val value = valueAt(scrollX)
        if (value != currentValue) {
            currentValue = value
            listener?.onIntermediateValueChange(value)
        }
        scheduleSnap()
    }

    private fun scheduleSnap() {
        removeCallbacks(snapRunnable)
        postDelayed(snapRunnable, SNAP_DELAY_MS)
    }

    private fun snapToNotch() {
        if (isTouching) return
        val target = scrollXOf(currentValue)
        if (scrollView.scrollX != target) {
            // The scroll this starts ends in another snap, which reports the value.
            scrollView.smoothScrollTo(target, 0)
        } else {
            listener?.onValueChange(currentValue)
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(snapRunnable)
        super.onDetachedFromWindow()
    }

    /** Scrolls the ruler and reports each scroll position and the end of each touch. */
    private inner class RulerScrollView(context: Context) : HorizontalScrollView(context) {

        init {
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            onRulerScrolled(l)
        }

        override fun onTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> isTouching = true
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isTouching = false
                    scheduleSnap()
                }
            }
            return super.onTouchEvent(ev)
        }
    }

    /**
     * The notches, one per value, with half the picker's width of blank space at each end so the
     * first and last values can reach the middle.
     */
    private inner class RulerView(context: Context) : View(context) {

        private val notchPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.black)
            strokeWidth = resources.displayMetrics.density * 1.5f
        }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.black)
            textSize = resources.displayMetrics.scaledDensity * 12
            textAlign = Paint.Align.CENTER
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val pickerWidth = this@RulerValuePicker.width
            val width = ((MAX_VALUE - MIN_VALUE) * notchSpacing).toInt() + pickerWidth
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec))
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val start = this@RulerValuePicker.width / 2f
            for (value in MIN_VALUE..MAX_VALUE) {
                val x = start + (value - MIN_VALUE) * notchSpacing
                val isLong = value % LONG_NOTCH_STEP == 0
                val notchHeight = height * if (isLong) 0.45f else 0.25f
                canvas.drawLine(x, 0f, x, notchHeight, notchPaint)
                if (isLong) {
                    canvas.drawText(value.toString(), x, notchHeight + textPaint.textSize + 4, textPaint)
                }
            }
        }
    }
}
