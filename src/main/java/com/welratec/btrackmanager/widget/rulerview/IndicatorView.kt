/*
 * Draws a fixed centre marker for a ruler: a vertical line from the top edge down to 30% of the
 * height plus 60 pixels, topped by a circle, both in the accent colour. The line width and circle
 * radius come from the IndicatorView stroke_width and circle_width attributes, which init reads
 * once during construction. When an attribute is absent, the field keeps its default of 5 or 7.
 * onDraw rebuilds the paint on every pass from these fields.
 */
package com.welratec.btrackmanager.widget.rulerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.welratec.btrackmanager.R

class IndicatorView : View {

    companion object {

        /**
         * With a height of 200 px, the line ends at 200 × 0.30 + 60 = 120 px.
         */
        private const val INDICATOR_HEIGHT_RATIO = 0.30f
    }

    private var strokeWidth = 5f
    private var circleWidth = 7f
    private val mNotchPaint = Paint()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {

        attrs?.let {
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.IndicatorView,
                0, 0
            )
                .apply {
                    try {
                        if (hasValue(R.styleable.IndicatorView_stroke_width)) {
                            // hasValue is checked first, so the fallback of 5 passed here only
                            // applies inside this branch. Dimensions are read as whole pixels and
                            // stored as floats.
                            setStrokeWidth(getDimensionPixelSize(R.styleable.IndicatorView_stroke_width, 5).toFloat())
                        }
                        if (hasValue(R.styleable.IndicatorView_circle_width)) {
                            setCircleWidth(getDimensionPixelSize(R.styleable.IndicatorView_circle_width, 7).toFloat())
                        }
                    } finally {
                        // Recycling happens in finally, so the TypedArray is released even if
                        // reading an attribute throws.
                        recycle()
                    }
                }
        }
    }

    private fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        invalidate()
    }

    private fun setCircleWidth(circleWidth: Float) {
        this.circleWidth = circleWidth
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The colour, width and style are set on every draw, so width changes made through the
        // setters show on the next invalidate.
        mNotchPaint.color = ContextCompat.getColor(context, R.color.colorAccent)
        mNotchPaint.strokeWidth = strokeWidth
        mNotchPaint.style = Paint.Style.FILL_AND_STROKE

        canvas.drawLine(
            (width / 2).toFloat(),
            0f,
            (width / 2).toFloat(),
            height * INDICATOR_HEIGHT_RATIO + 60,
            mNotchPaint
        )

        // circleWidth is used as the radius, and the centre sits at 2 + circleWidth. With the
        // default of 7, the centre is at y = 9 and the circle spans y = 2 to 16, so it sits just
        // below the top edge over the line's start.
        canvas.drawCircle((width / 2).toFloat(), 2 + circleWidth, circleWidth, mNotchPaint)

        canvas.translate(-10f, 0f)
    }
}
