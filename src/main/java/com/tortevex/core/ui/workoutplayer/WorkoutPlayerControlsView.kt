/*
 * Row of playback buttons that forwards each click to an optional OnActionListener, and clicks do
 * nothing while no listener is set. setPlaying swaps which buttons are shown, and it never hides
 * the next button.
 */
package com.tortevex.core.ui.workoutplayer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.tortevex.core.databinding.ViewWorkoutPlayerControlsBinding
import com.tortevex.core.util.setDebouncedOnClickListener

class WorkoutPlayerControlsView(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnActionListener {
        fun onPauseClick()
        fun onPlayClick()
        fun onNextClick()
        fun onStopClick()
    }

    var listener: OnActionListener? = null

    private val binding = ViewWorkoutPlayerControlsBinding.inflate(LayoutInflater.from(context), this)

    init {
        gravity = Gravity.CENTER
        binding.btnPause.setOnClickListener { listener?.onPauseClick() }
        // Only the stop button uses the debounced listener, which guards it against rapid repeated
        // taps.
        binding.btnStop.setDebouncedOnClickListener { listener?.onStopClick() }
        binding.btnPlay.setOnClickListener { listener?.onPlayClick() }
        binding.btnNext.setOnClickListener { listener?.onNextClick() }
    }

    fun setPlaying(playing: Boolean) {
        // While playing, only pause is shown; while not playing, stop and play are shown instead.
        binding.btnPause.isVisible = playing
        binding.btnStop.isVisible = !playing
        binding.btnPlay.isVisible = !playing
    }

}
