/*
 * Wraps a RadialPickerLayout fixed to its minute dial so the user can pick a duration. The 0
 * position stands for 60, so durations run from 1 to 60 minutes. Each selection updates the number
 * and plural label and notifies the registered listener. Haptic feedback runs only between start()
 * and stop(), and detaching from the window calls stop().
 */
package com.tortevex.core.ui.time

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tortevex.core.R
import com.tortevex.core.ui.time.radialtimepicker.HapticFeedbackController
import com.tortevex.core.ui.time.radialtimepicker.RadialPickerLayout

class DurationPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var hapticFeedbackController: HapticFeedbackController? = null
    private lateinit var radialTimePicker: RadialPickerLayout
    private lateinit var durationView: TextView
    private lateinit var minutesView: TextView
    private var onDurationSelectedListener: OnDurationSelectedListener? = null

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_duration_picker, this, true)

        hapticFeedbackController = HapticFeedbackController(context)
        radialTimePicker = findViewById(R.id.time_picker)
        durationView = findViewById(R.id.duration)
        minutesView = findViewById(R.id.minutes)

        // The label shows the default of 5 minutes before the dial's first selection.
        updateDurationView(DEFAULT_DURATION)

        radialTimePicker.setOnValueSelectedListener(object : RadialPickerLayout.OnValueSelectedListener {
            override fun onValueSelected(pickerIndex: Int, newValue: Int, autoAdvance: Boolean) {
                // The dial's 0 position means a full hour, so it is reported as 60 rather than 0.
                val minutes = if (newValue == 0) 60 else newValue
                updateDurationView(minutes)
                onDurationSelectedListener?.onSelected(minutes)
            }
        })
        // Theme values come from the RadialTimePicker style, not from the XML attrs; attrs are
        // read separately below for lineEnabled only.
        val typedArray = context.obtainStyledAttributes(
            R.style.RadialTimePicker,
            R.styleable.DurationPickerView
        )
        try {
            val radialFont = typedArray.getResourceId(
                R.styleable.DurationPickerView_bpRadialFont,
                -1
            )
            // The property is copied to a local so that it can be smart-cast to non-null.
            val controller = hapticFeedbackController
            if (controller != null) {
                // The hour is fixed at 0 and the minute starts at DEFAULT_DURATION; radialFont is
                // -1 when the style has no bpRadialFont.
                radialTimePicker.initialize(
                    context, controller,
                    0, DEFAULT_DURATION, true, radialFont
                )
                // show the minutes picker
                radialTimePicker.setCurrentItemShowing(RadialPickerLayout.MINUTE_INDEX, false)
                radialTimePicker.setTheme(typedArray)
            }
        } finally {
            // Recycling in finally releases the TypedArray even if initialization throws.
            typedArray.recycle()
        }
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.DurationPickerView, 0, 0)
        try {
            // The line is shown unless the layout XML sets lineEnabled to false.
            radialTimePicker.setLineEnabled(a.getBoolean(R.styleable.DurationPickerView_lineEnabled, true))
        } finally {
            a.recycle()
        }
    }

    /**
     * The getter applies the same 0-to-60 mapping as selection. The setter updates the dial and
     * label but does not call onDurationSelectedListener.
     */
    var minutes: Int
        get() = radialTimePicker.minutes.let { if (it == 0) 60 else it }
        set(value) {
            radialTimePicker.setTime(0, value)
            updateDurationView(value)
        }

    private fun updateDurationView(minutes: Int) {
        // The spaces pad the number away from the surrounding text.
        durationView.text = " $minutes "
        minutesView.text = resources.getQuantityString(R.plurals.minutes_qty, minutes)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    fun setOnDurationSelectedListener(listener: OnDurationSelectedListener) {
        onDurationSelectedListener = listener
    }

    fun start() {
        hapticFeedbackController?.start()
    }

    fun stop() {
        hapticFeedbackController?.stop()
    }

    interface OnDurationSelectedListener {
        fun onSelected(duration: Int)
    }

    companion object {
        /**
         * This default is shown on the label and set on the dial when the view is created.
         */
        private const val DEFAULT_DURATION = 5
    }
}
