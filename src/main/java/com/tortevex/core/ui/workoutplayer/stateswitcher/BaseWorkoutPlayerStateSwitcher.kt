/*
 * Maps each player state to a protected hook that subclasses override to update a view holder; the
 * hooks do nothing here. Call initSwitcher first, which stores the holder and the reps flag that
 * the hooks later read.
 */
package com.tortevex.core.ui.workoutplayer.stateswitcher

import com.tortevex.core.ui.workoutplayer.PlayerState
import com.tortevex.core.ui.workoutplayer.viewholder.WorkoutPlayerViewHolder

open class BaseWorkoutPlayerStateSwitcher<T : WorkoutPlayerViewHolder> : WorkoutPlayerStateSwitcher {

    protected lateinit var viewHolder: T
    protected var shouldShowReps = false

    /**
     * Must run before switch, because the hooks read the lateinit viewHolder, and reading it unset
     * throws.
     */
    override fun initSwitcher(viewHolder: WorkoutPlayerViewHolder, shouldShowReps: Boolean) {
        this.viewHolder = viewHolder as T
        this.shouldShowReps = shouldShowReps
    }

    protected open fun getReady() {

    }

    protected open fun play() {

    }

    protected open fun pause() {

    }

    protected open fun changeSides() {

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
