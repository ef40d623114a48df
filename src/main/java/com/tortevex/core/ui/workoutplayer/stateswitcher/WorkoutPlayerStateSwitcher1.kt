/*
 * Shows each workout player state on a view holder with text, state colors, visible buttons, and
 * the timer's playing flag. Each state hook sets every button's visibility itself, so the result
 * does not depend on the previous state. The overlay text color for the change-sides and get-ready
 * states is resolved from the theme once and cached, and all later calls reuse that value.
 */
package com.tortevex.core.ui.workoutplayer.stateswitcher

import android.content.Context
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import com.tortevex.core.R
import com.tortevex.core.ui.workoutplayer.PlayerState
import com.tortevex.core.ui.workoutplayer.timer.WorkoutTimerViewState
import com.tortevex.core.ui.workoutplayer.viewholder.WorkoutPlayerViewHolder1

class WorkoutPlayerStateSwitcher1 : BaseWorkoutPlayerStateSwitcher<WorkoutPlayerViewHolder1>() {
    /**
     * Null until the first call of getOverlayChangeSidesTextColor; after that it holds the color
     * every overlay uses.
     */
    private var changeSidesOverlayTextColor: Int? = null

    /**
     * Resolves the theme attribute with references followed and uses its data; if it does not
     * resolve, or the theme is null, it falls back to the orange color resource.
     */
    private fun getOverlayChangeSidesTextColor(context: Context): Int {
        val theme = context.theme
        val value = TypedValue()

        val resolved = theme?.let {
            it.resolveAttribute(
                R.attr.changeSidesOverlayTextColor,
                value,
                true
            )
        }

        // The elvis operator keeps an already cached color, so a later context with a different
        // theme gives the same color.
        changeSidesOverlayTextColor = changeSidesOverlayTextColor ?: if (resolved == true) {
            value.data
        } else {
            ContextCompat.getColor(context, R.color.text_orange)
        }

        return changeSidesOverlayTextColor!!
    }

    private fun getOverlayGetReadyTextColor(context: Context): Int {
        // Returns the same cached color as the change-sides overlay.
        return getOverlayChangeSidesTextColor(context)
    }

    override fun getReady() {
        viewHolder.apply {
            txtState?.apply {
                setText(R.string.state_get_ready)
                setTextColor(getOverlayChangeSidesTextColor(context))
                visibility = View.VISIBLE
            }

            btnPlay?.visibility = View.GONE
            btnPause?.visibility = View.VISIBLE
            btnStop?.visibility = View.GONE
            txtRepsHint?.visibility = View.GONE
            // Get ready counts down like play, so the timer runs and only the pause button shows.
            timerView?.isPlaying = true
        }
    }

    override fun pause() {
        viewHolder.apply {
            txtState?.apply {
                setText(R.string.state_paused)
                setTextColor(ContextCompat.getColor(context, R.color.text_red))
                visibility = View.VISIBLE
            }
            btnPause?.visibility = View.GONE
            btnStop?.visibility = View.VISIBLE
            btnPlay?.visibility = View.VISIBLE
            // The reps hint shows only while paused, and only when initSwitcher was given true.
            txtRepsHint?.visibility = if (shouldShowReps) View.VISIBLE else View.GONE

            timerView?.isPlaying = false
        }
    }

    override fun play() {
        viewHolder.apply {
            txtState?.visibility = View.GONE
            btnPlay?.visibility = View.GONE
            btnPause?.visibility = View.VISIBLE
            btnStop?.visibility = View.GONE
            txtRepsHint?.visibility = View.GONE

            timerView?.isPlaying = true
        }
    }

    override fun changeSides() {
        viewHolder.apply {
            txtState?.apply {
                setText(R.string.state_change_sides)
                setTextColor(getOverlayGetReadyTextColor(context))
                visibility = View.VISIBLE
            }

            // The timer view gets the change-sides state before the buttons change; the other
            // hooks only set its playing flag.
            timerView?.setState(WorkoutTimerViewState.ChangeSides())
            btnPause?.visibility = View.VISIBLE
            btnStop?.visibility = View.GONE
            btnPlay?.visibility = View.GONE
            txtRepsHint?.visibility = View.GONE
            timerView?.isPlaying = true
        }
    }

    override fun switch(state: PlayerState) {
        when (state) {
            PlayerState.PLAYING -> play()
            PlayerState.PAUSED -> pause()
            PlayerState.GET_READY -> getReady()
            PlayerState.CHANGE_SIDES -> changeSides()
        }
    }
}
