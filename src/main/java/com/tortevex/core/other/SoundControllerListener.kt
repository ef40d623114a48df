/*
 * Turns workout controller events into voice cues on a VoiceEngine. "Go" cues play when an
 * exercise begins, when the state becomes CHANGE_SIDES and when a side change finishes. A
 * countdown-to-rest cue plays when the end countdown starts. Each cue uses the yoga sound variant
 * when the current exercise's tool is yoga, and the remaining callbacks do nothing.
 */
package com.tortevex.core.other

import androidx.lifecycle.LiveData
import com.tortevex.core.R
import com.tortevex.core.ui.workoutplayer.WorkoutController
import com.tortevex.fitify.data.entity.PredefinedFitnessTool
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise

class SoundControllerListener(
    private val voiceEngine: VoiceEngine,
    private val exercises: List<WorkoutExercise>,
    private val currentExercise: LiveData<WorkoutExercise>,
    private val shouldPlayExerciseStopCountdownSound: Boolean
) : WorkoutController.WorkoutControllerListener {

    private fun isCurrentExerciseYoga(): Boolean {
        // If currentExercise has no value yet, the first exercise decides, so an empty list throws
        // here.
        return (currentExercise.value?.exercise?.tool ?: exercises[0].exercise.tool) == PredefinedFitnessTool.YOGA
    }

    override fun onStartCountDownStart() {

    }

    override fun onWorkoutStarted(isStarting: Boolean) {
        super.onWorkoutStarted(isStarting)
    }

    override fun onCurrentExerciseChanged(newExercisePosition: Int) {


    }

    override fun onChangeSidesChanged(changeSides: Boolean) {

    }

    override fun onChangeSidesFinish() {
        // Flushing cuts off any queued or playing cue, so "go" sounds at once.
        voiceEngine.say(
            if (isCurrentExerciseYoga()) {
                R.raw.sound_go_yoga
            } else {
                R.raw.sound_go
            }, true)
    }

    override fun onEndCountDownStart() {
        // Callers can switch off the rest countdown entirely.
        if (!shouldPlayExerciseStopCountdownSound) return

        // No countdown sound for the corpse pose
        if (currentExercise.value?.exercise?.code == "yo013_corpse_pose") return

        // indexOf uses equality, so a null current value gives -1 and counts as not last.
        val isLast = exercises.indexOf(currentExercise.value) == exercises.lastIndex
        // Example: the last yoga exercise gets no sound, but the last non-yoga exercise still
        // plays sound_321rest.
        val soundResource = when {
            !isLast && isCurrentExerciseYoga() -> R.raw.sound_321rest_yoga
            !isCurrentExerciseYoga() -> R.raw.sound_321rest
            else -> null
        }
        soundResource?.let { voiceEngine.say(it, true) }
    }

    override fun onEndCountDownYogaStart() {

    }

    override fun onElapsedChanged(elapsedTime: Long) {

    }

    override fun onExerciseBegin(exercisePosition: Int) {
        // Without a flush, this cue waits behind whatever is already playing or queued.
        voiceEngine.say(if (isCurrentExerciseYoga()) {
            R.raw.sound_go_yoga
        } else {
            R.raw.sound_go
        }, false)
    }

    override fun onWorkoutStateChanged(state: WorkoutController.WorkoutState) {
        if (state == WorkoutController.WorkoutState.CHANGE_SIDES) {
            voiceEngine.say(
                if (isCurrentExerciseYoga()) {
                    R.raw.sound_go_yoga
                } else {
                    R.raw.sound_go
                }, true)
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {

    }

    override fun onProgressChanged(
        exerciseProgress: Float,
        exerciseRemainingSeconds: Long,
        workoutProgress: Float,
        workoutRemainingSeconds: Long
    ) {

    }
}
