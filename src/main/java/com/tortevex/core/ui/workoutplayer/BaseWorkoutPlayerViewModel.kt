/*
 * Base view-model for a workout player that turns WorkoutController callbacks into LiveData for
 * the screen. initWithBundle must run before onCreate, because onCreate reads the lateinit
 * workout. onCreate then starts the audio-guide listener flow, registers its own listener, sets
 * Crashlytics keys and hands the workout to the controller only after the audio-guide flag turns
 * true. Progress, position and side callbacks update the public LiveData fields.
 * workoutPlayerState merges playing and workoutState changes. Elapsed real time survives
 * recreation by adding the saved seconds to the controller's stopwatch.
 */
package com.tortevex.core.ui.workoutplayer

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tortevex.core.analytics.AnalyticsTracker
import com.tortevex.core.data.entity.AudioGuideType
import com.tortevex.core.data.entity.getTitle
import com.tortevex.core.other.VoiceEngine
import com.tortevex.core.ui.base.BaseNavViewModel
import com.tortevex.core.util.parcelable
import com.tortevex.fitify.data.entity.workout.CoachingWorkout
import com.tortevex.fitify.data.entity.workout.Workout
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * When isV2 is true, the controller leaves change-side time out of exercise duration and skips
 * charging; both settings are applied in init, before any listener exists.
 */
abstract class BaseWorkoutPlayerViewModel(
    private val app: Application,
    private val analytics: AnalyticsTracker,
    private val voiceEngine: VoiceEngine,
    val workoutController: WorkoutController,
    private val isV2: Boolean = false
) : BaseNavViewModel(app) {

    companion object {
        private const val KEY_CURRENT_EXERCISE_POSITION = "current_exercise_position"
        /**
         * Holds real elapsed seconds; written by onSaveInstanceState and added back through
         * setCurrentRealTime on restore.
         */
        const val KEY_REAL_EXERCISE_TIME = "real_exercise_time"
    }

    /**
     * Set only by initWithBundle; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var workout: Workout
    /**
     * Controller positions index into this list, which includes the warmup exercises.
     */
    lateinit var exercises: List<WorkoutExercise>
    /**
     * Keeps the last playing value for states built from workoutState changes; starts true until
     * the controller reports otherwise.
     */
    var isPlaying = true

    val exerciseProgress = MutableLiveData<Float>()
    val exerciseRemainingMillis = MutableLiveData(0L)
    val workoutProgress = MutableLiveData<Float>()
    /**
     * Stays null for reps or coaching workouts, because onProgressChanged never writes it for
     * them.
     */
    val workoutRemainingMillis = MutableLiveData<Long?>()
    val currentExercisePosition = MutableLiveData<Int>()
    val currentExercise = MutableLiveData<WorkoutExercise?>()
    val changedSides = MutableLiveData<Boolean>()
    val workoutElapsedSecs = MutableLiveData<Int>()

    // Becomes true once the audio guide listener flow has emitted
    internal val isAudioGuideInitialised = MutableStateFlow(false)

    abstract val audioGuideListener: Flow<WorkoutController.WorkoutControllerListener>
    abstract val audioGuideType: AudioGuideType
    private val playing = MutableLiveData<Boolean>()
    val workoutState = MutableLiveData<WorkoutController.WorkoutState>()
    /**
     * As a MediatorLiveData it only follows playing and workoutState while it has an active
     * observer.
     */
    protected val workoutPlayerState = MediatorLiveData<WorkoutPlayerState?>()
    val workoutPlayerStateLiveData: LiveData<WorkoutPlayerState?> = workoutPlayerState

    private val listener = object : WorkoutController.WorkoutControllerListener {
        override fun onCurrentExerciseChanged(position: Int) {
            onExerciseChanged(position)
        }

        override fun onExerciseBegin(position: Int) {
            // Throws IndexOutOfBoundsException if the controller reports a position outside
            // exercises.
            val exercise = exercises[position]
            analytics.logExerciseStartEvent(exercise)
        }

        override fun onPlayingChanged(playing: Boolean) {
            this@BaseWorkoutPlayerViewModel.playing.value = playing
        }

        override fun onProgressChanged(
            exerciseProgress: Float,
            exerciseRemainingMillis: Long,
            workoutProgress: Float,
            workoutRemainingMillis: Long
        ) {
            this@BaseWorkoutPlayerViewModel.exerciseProgress.value = exerciseProgress
            this@BaseWorkoutPlayerViewModel.exerciseRemainingMillis.value = exerciseRemainingMillis
            // Workout-wide progress is published only for timed, non-coaching workouts; their
            // exercise progress is still updated.
            if (!workout.reps && !isCoachingWorkout) {
                this@BaseWorkoutPlayerViewModel.workoutProgress.value = workoutProgress
                this@BaseWorkoutPlayerViewModel.workoutRemainingMillis.value = workoutRemainingMillis
            }
        }

        override fun onElapsedChanged(millis: Long) {
            // The millis argument is ignored; the value comes from restored seconds plus the
            // stopwatch.
            workoutElapsedSecs.value = realDurationInSec
        }

        override fun onChangeSidesChanged(changeSides: Boolean) {
            changedSides.value = changeSides
        }

        override fun onChangeSidesFinish() {}

        override fun onEndCountDownStart() {}

        override fun onEndCountDownYogaStart() {}

        override fun onStartCountDownStart() {}

        override fun onWorkoutStateChanged(state: WorkoutController.WorkoutState) {
            workoutState.value = state
        }
    }

    /**
     * Seconds carried over from saved state; only setCurrentRealTime adds to it.
     */
    private var restoredRealTime = 0
    private var isPendingWorkoutFinish = false
    val isCoachingWorkout: Boolean
        get() = workout is CoachingWorkout

    /**
     * For example, 120 restored seconds plus 30 on the stopwatch gives 150.
     */
    val realDurationInSec: Int
        get() = restoredRealTime + workoutController.stopWatchElapsed

    init {
        workoutController.excludeChangeSideFromExerciseDuration = isV2
        workoutController.shouldSkipCharging = isV2
        // Starts the stopwatch from zero so realDurationInSec counts only this instance plus
        // restoredRealTime.
        workoutController.resetStopWatch()
        // A change in playing is flagged as a user action, while a workoutState change below is
        // not.
        workoutPlayerState.addSource(playing) {
            isPlaying = it
            workoutPlayerState.value = WorkoutPlayerState(
                isPlaying = it,
                workoutState = workoutState.value,
                isUserAction = true
            )
        }
        workoutPlayerState.addSource(workoutState) {
            workoutPlayerState.value = WorkoutPlayerState(
                isPlaying = isPlaying,
                workoutState = workoutState.value,
                isUserAction = false
            )
        }
    }


    fun isExerciseRest(position: Int): Boolean {
        // A position equal to exercises.size counts as not rest without asking workout; with 10
        // exercises, position 10 returns false.
        return if (position == exercises.size) false else workout.isExerciseRest(position)
    }

    fun nextExercise() {
        workoutController.nextExercise()
    }

    override fun initWithBundle(arguments: Bundle) {
        // Throws NullPointerException if the "workout" argument is missing.
        workout = arguments.parcelable("workout", Workout::class.java)!!
        exercises = workout.exercisesInclWarmup
    }

    override fun onCleared() {
        super.onCleared()
        // Removes every controller listener, including audio-guide ones, before the voice engine
        // is released.
        workoutController.removeListeners()
        voiceEngine.release()
    }

    override fun onCreate() {
        super.onCreate()
        // Starts collecting the audio-guide listeners before the workout is set, so they are
        // registered when the controller starts sending callbacks.
        initAudioGuide(audioGuideListener)
        workoutController.addListener(listener)
        initCrashlytics()
        setWorkoutWhenAudioListenersReady()
        analytics.logWorkoutStartEvent(workout, audioGuideType)
    }

    protected open fun onExerciseChanged(position: Int) {
        // Every exercise change resets the merged state to playing with no workoutState, so the
        // screen drops the previous workout state.
        workoutPlayerState.value = WorkoutPlayerState(
            isPlaying = true,
            workoutState = null,
            isUserAction = false
        )
        val exercise = exercises[position]
        currentExercisePosition.value = position
        currentExercise.value = exercise
    }

    open fun onPause(autoResume: Boolean = true) {
        // With the default autoResume of true this passes false, the opposite flag from pause(),
        // which passes true.
        workoutController.pause(!autoResume)
    }

    override fun onRestoreSavedInstanceState(savedInstanceState: Bundle) {
        // Position is set before time is restored. Time is added, not replaced, so a second
        // restore would count the saved seconds twice.
        setCurrentExercisePosition(savedInstanceState.getInt(KEY_CURRENT_EXERCISE_POSITION))
        setCurrentRealTime(savedInstanceState.getInt(KEY_REAL_EXERCISE_TIME))
    }

    open fun onResume() {
        // While a workout finish is pending, resuming the screen leaves the controller paused.
        if (isPendingWorkoutFinish.not()) {
            workoutController.resume(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves 0 if no exercise has been reported yet.
        outState.putInt(KEY_CURRENT_EXERCISE_POSITION, currentExercisePosition.value ?: 0)
        outState.putInt(KEY_REAL_EXERCISE_TIME, realDurationInSec)
    }

    fun pause() {
        // The pause is logged only when a current exercise is known, but the controller pauses
        // either way.
        currentExercise.value?.let {
            analytics.logExercisePauseEvent(it)
        }
        workoutController.pause(true)
    }

    fun playPause() {
        workoutController.playPause()
    }

    fun resume() {
        currentExercise.value?.let {
            analytics.logExerciseResumeEvent(it)
        }
        workoutController.resume(true)
    }

    fun setCurrentExercisePosition(position: Int) {
        workoutController.setCurrentExercise(position)
    }

    fun setPendingWorkoutFinish() {
        isPendingWorkoutFinish = true
    }

    fun skipExercise() {
        // The skip is logged before advancing, so it records the exercise being left.
        currentExercise.value?.let { exercise ->
            analytics.logExerciseSkipEvent(exercise, workout)
        }
        workoutController.nextExercise()
    }

    fun skipGetReady() {
        workoutController.skipGetReady()
    }

    fun skipWarmup() {
        workoutController.skipWarmup()
    }

    open fun stopUnfinishedWorkout() {}

    fun stopVoiceEngine() {
        voiceEngine.stop()
    }

    // Swaps the previously registered audio guide listener for each newly emitted one
    private fun initAudioGuide(flow: Flow<WorkoutController.WorkoutControllerListener?>): Job {
        return viewModelScope.launch {
            flow
                .scan(null as WorkoutController.WorkoutControllerListener?) { listener, newListener ->
                    if (listener != null) workoutController.removeListener(listener)
                    if (newListener != null) workoutController.addListener(newListener)
                    newListener
                }
                .collect {
                    isAudioGuideInitialised.value = true
                }
        }
    }

    private fun initCrashlytics() {
        FirebaseCrashlytics.getInstance().apply {
            setCustomKey("workout_title", workout.getTitle(app))
            setCustomKey("workout_duration", workout.duration)
            setCustomKey("workout_exercise_count", workout.exerciseCount)
            // Tool codes are joined with commas; two tools with codes a and b give "a,b".
            setCustomKey("workout_tools", workout.tools.joinToString(",") { it.code })
        }
    }

    private fun setCurrentRealTime(timeSec: Int) {
        // Adds rather than assigns, so the value builds up across calls.
        restoredRealTime += timeSec
    }

    private fun setWorkoutWhenAudioListenersReady(): Job {
        return viewModelScope.launch {
            isAudioGuideInitialised
                .filter { it }
                .collect {
                    // StateFlow drops a repeated true, so setWorkout runs once unless the flag
                    // goes back to false and then true again.
                    workoutController.setWorkout(workout)
                }
        }
    }
}
