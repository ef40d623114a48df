package com.tortevex.core.ui.time.radialtimepicker

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.tortevex.core.R
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A radial minute dial: 60 positions, numbered every 5 minutes, with 0 at the top. Touching or
 * dragging on the dial picks the nearest minute; each new value gives one haptic tick and is
 * reported through [OnValueSelectedListener]. Only the minute dial exists, so the hour values of
 * [initialize] and [setTime] are not shown.
 */
class RadialPickerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnValueSelectedListener {
        fun onValueSelected(pickerIndex: Int, newValue: Int, autoAdvance: Boolean)
    }

    private var hapticFeedbackController: HapticFeedbackController? = null
    private var listener: OnValueSelectedListener? = null
    private var currentItemShowing = MINUTE_INDEX
    private var lineEnabled = true

    /** The picked minute, 0 to 59. */
    var minutes: Int = 0
        private set

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val selectorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }

    internal fun initialize(
        context: Context, hapticFeedbackController: HapticFeedbackController,
        initialHoursOfDay: Int, initialMinutes: Int, is24HourMode: Boolean, radialFont: Int
    ) {
        this.hapticFeedbackController = hapticFeedbackController
        if (radialFont != -1) {
            textPaint.typeface = ResourcesCompat.getFont(context, radialFont)
        }
        setTime(initialHoursOfDay, initialMinutes)
    }

    fun setOnValueSelectedListener(listener: OnValueSelectedListener) {
        this.listener = listener
    }

    /** Only [MINUTE_INDEX] has a dial. */
    fun setCurrentItemShowing(index: Int, animate: Boolean) {
        require(index == MINUTE_INDEX) { "Only the minute dial exists" }
        currentItemShowing = index
        invalidate()
    }

    /** Reads the dial, number and selector colours from a DurationPickerView attribute set. */
    fun setTheme(themeColors: TypedArray) {
        circlePaint.color = themeColors.getColor(R.styleable.DurationPickerView_bpCircleColor, circlePaint.color)
        textPaint.color = themeColors.getColor(R.styleable.DurationPickerView_bpTextColor, textPaint.color)
        selectorPaint.color = themeColors.getColor(R.styleable.DurationPickerView_bpSelectorColor, selectorPaint.color)
        invalidate()
    }

    /** Whether a line joins the centre to the selected minute. */
    fun setLineEnabled(enabled: Boolean) {
        lineEnabled = enabled
        invalidate()
    }

    /** Shows the given minute, taken modulo 60 (60 shows as 0), without notifying the listener. */
    fun setTime(hours: Int, minutes: Int) {
        this.minutes = minutes % 60
        invalidate()
    }

    private fun radius() = min(width, height) / 2f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = radius()
        val numbersRadius = radius * NUMBERS_RADIUS
        canvas.drawCircle(cx, cy, radius, circlePaint)

        val angle = Math.toRadians(minutes * 6.0)
        val sx = cx + numbersRadius * sin(angle).toFloat()
        val sy = cy - numbersRadius * cos(angle).toFloat()
        if (lineEnabled) {
            selectorPaint.strokeWidth = radius / 60
            canvas.drawLine(cx, cy, sx, sy, selectorPaint)
            canvas.drawCircle(cx, cy, radius / 40, selectorPaint)
        }
        canvas.drawCircle(sx, sy, textPaint.textSize, selectorPaint)

        val textOffset = (textPaint.descent() + textPaint.ascent()) / 2
        for (value in 0 until 60 step 5) {
            val a = Math.toRadians(value * 6.0)
            canvas.drawText(
                String.format("%02d", value),
                cx + numbersRadius * sin(a).toFloat(),
                cy - numbersRadius * cos(a).toFloat() - textOffset,
                textPaint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dx = event.x - width / 2f
        val dy = event.y - height / 2f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Touches outside the dial are not taken.
                if (hypot(dx, dy) > radius()) return false
                parent?.requestDisallowInterceptTouchEvent(true)
                select(dx, dy)
            }
            MotionEvent.ACTION_MOVE -> select(dx, dy)
        }
        return true
    }

    /** Picks the minute nearest to the angle of (dx, dy), measured clockwise from the top. */
    private fun select(dx: Float, dy: Float) {
        var degrees = Math.toDegrees(atan2(dx.toDouble(), -dy.toDouble()))
        if (degrees < 0) degrees += 360.0
        val value = (degrees / 6).roundToInt() % 60
        if (value != minutes) {
            minutes = value
            hapticFeedbackController?.tryVibrate()
            invalidate()
            listener?.onValueSelected(currentItemShowing, value, false)
        }
    }

    companion object {
        const val MINUTE_INDEX = 1
        private const val NUMBERS_RADIUS = 0.8f
    }
}
