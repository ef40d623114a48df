/*
 * Shows one day's progress as a bar whose height is the given fraction of the
 * day_progress_view_max_height dimension, with a fixed sample value in the layout editor.
 */
package com.tortevex.core.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tortevex.core.R
import com.tortevex.core.databinding.ViewDayProgressBinding
import kotlin.math.roundToInt

class DayProgressView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val binding = ViewDayProgressBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        if (isInEditMode()) {
            setProgress(0.83333f)
        }
    }

    fun setProgress(progress: Float) {
        val maxHeight = resources.getDimensionPixelSize(R.dimen.day_progress_view_max_height)
        // Values above 1 are capped at the full height; otherwise the height is rounded, e.g. 0.5
        // of 100 px gives 50 px.
        if (progress > 1) {
            binding.progressView.layoutParams.height = maxHeight
        } else {
            binding.progressView.layoutParams.height = (maxHeight * progress).roundToInt()
        }
    }

    companion object {
        val TAG: String = DayProgressView::class.java.name
    }
}
