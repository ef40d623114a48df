/*
 * Plays a workout by stepping through the exercise list given to setWorkout and running one
 * countdown per phase: get-ready, a short charging animation, the exercise itself and a
 * change-sides pause. Phase changes go through setState, which cancels the running timers, resets
 * the remaining time for the new phase and, while playing, calls resume to start the timer that
 * fits it. Timer callbacks drive the flow: get-ready ends in CHARGING or EXERCISE, the animation
 * ends in EXERCISE, the exercise timer calls nextExercise, and the until-change-sides timer enters
 * CHANGE_SIDES. workoutRemainingMillis and the StateFlows are shared by every path, and setWorkout
 * must run before anything that indexes exercises.
 */
package com.tortevex.core.ui.workoutplayer

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.view.animation.AccelerateDecelerateInterpolator
import com.tortevex.core.util.isRunningTest
import com.tortevex.core.util.orFalse
import com.tortevex.fitify.data.entity.IWorkout
import com.tortevex.fitify.data.entity.workout.CoachingWorkout
import com.tortevex.fitify.scheduler.data.entity.CoachingWorkoutExercise
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import com.google.common.base.Stopwatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Acts as the three providers by exposing its own StateFlows, so collectors see the same values
 * that the timers write.
 */
class WorkoutController @Inject constructor() : CurrentExerciseProvider, WorkoutPlayerStateProvider,
    ExercisesRemainingMillisProvider {

    /**
     * Non-null only while the charging animation runs; stopAnimator cancels it and clears it.
     */
    private var animator: Animator? = null

    private var changeSides: Boolean = false
    /**
     * Set to 5000 when a change-sides exercise begins and updated on each tick, so a pause during
     * CHANGE_SIDES resumes with the time that was left.
     */
    private var changeSidesRemainingMillis = 0L
    private var changeSidesTimer: CountDownTimer? = null

    /**
     * Changed only through setCurrentExercisePosition, which keeps the exercise flow and the
     * listeners in step with it.
     */
    private var currentExercisePosition = 0
    /**
     * These flags let each countdown-start event fire at most once per exercise;
     * setState(EXERCISE) clears all three.
     */
    private var endCountDownStarted = false
    private var endCountDownYogaStarted = false
    /**
     * Fraction from 0 to 1 reported to listeners. It rises during get-ready and exercise but falls
     * from 1 to 0 during charging.
     */
    private var exerciseProgress: Float = 0f
    /**
     * Holds both the get-ready and the exercise countdown, since only one of them runs at a time.
     */
    private var exerciseTimer: CountDownTimer? = null

    private val _exercise = MutableStateFlow<WorkoutExercise?>(null)
    override val exercise = _exercise
    private val _exerciseRemainingMillis = MutableStateFlow<Long>(0L)
    override val exerciseRemainingMillis = _exerciseRemainingMillis
    /**
     * isPlayingChanged is true only on the update where isPlaying actually flips.
     */
    private val _playerState = MutableStateFlow(
        WorkoutPlayerState(
            isPlaying = false, workoutState = null, isPlayingChanged = false
        )
    )
    override val playerState = _playerState

    /**
     * Together with isDigitalDurationWorkout, this decides in setPlaying whether the once-a-second
     * elapsed ticker runs.
     */
    private var isCoaching: Boolean = false
    /**
     * True when the workout is not reps based. Timers run and progress is reported only when this
     * is true or the current exercise is a rest.
     */
    private var isDigitalDurationWorkout: Boolean = false
    private var isPlaying: Boolean = false
    var excludeChangeSideFromExerciseDuration = false

    private val listeners: MutableList<WorkoutControllerListener> = ArrayList()

    /**
     * resume(byUser) proceeds only when byUser equals this flag. A user pause therefore needs a
     * user resume, and a system pause (false) needs resume(false).
     */
    var pausedByUser = false
        private set
    private var startCountDownStarted = false

    /**
     * Counts real playing time from construction; setPlaying stops it while paused and starts it
     * again on play.
     */
    private var realDurationStopwatch = Stopwatch.createStarted()

    /**
     * When true, rests and the end of get-ready go straight to EXERCISE and skip the charging
     * animation.
     */
    var shouldSkipCharging = false

    /**
     * Milliseconds left until the switch to CHANGE_SIDES during EXERCISE. It starts at half of
     * exercise.duration, and 0 means no switch is pending.
     */
    private var untilChangeSidesMillis = 0L
    /**
     * In seconds; workoutRemainingMillis starts at 1000 times this value.
     */
    private var workoutDuration = 0
    /**
     * Lowered by each timer tick and by skipped time, and raised again by prevExercise.
     */
    private var workoutRemainingMillis = 0L

    private var workoutState = WorkoutState.GET_READY

    private var workoutTimer: CountDownTimer? = null

    /**
     * Animates from 0 to duration with easing; for example, at 250 of 1000 the progress is 1 -
     * 250/1000 = 0.75. On cancel it removes its listeners, so the end callback that follows a
     * cancel cannot call setState(EXERCISE).
     */
    private fun createChargingAnimator(duration: Long) = ValueAnimator.ofInt(0, duration.toInt()).apply {
        addUpdateListener {
            exerciseProgress = 1 - (it.animatedValue as Int).toFloat() / duration
            notifyOnProgressChanged()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                animation.removeAllListeners()
            }

            override fun onAnimationEnd(animation: Animator) {
                setState(WorkoutState.EXERCISE)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        setDuration(duration)
        interpolator = AccelerateDecelerateInterpolator()
    }

    /**
     * Time already used in the current phase. For example, a 10 s get-ready with 4000 ms left
     * gives 6000. CHARGING counts the whole get-ready, and EXERCISE with durationInWorkout 30 and
     * 12000 ms left gives 18000.
     */
    private val exerciseElapsedMillis: Long
        get() {
            val exercise = exercises[currentExercisePosition]
            return when (workoutState) {
                WorkoutState.GET_READY -> (1000L * exercise.getReadyDuration) - exerciseRemainingMillis.value
                WorkoutState.CHARGING -> (1000L * exercise.getReadyDuration)
                WorkoutState.EXERCISE, WorkoutState.CHANGE_SIDES -> (1000L * exercise.durationInWorkout) - exerciseRemainingMillis.value
                WorkoutState.FINISHED -> 0L
            }
        }

    /**
     * Time still ahead for the current exercise, which nextExercise subtracts from the workout
     * counter. For example, GET_READY with 3000 ms left and durationInWorkoutExclGetReady 30 gives
     * 33000.
     */
    private val exerciseRemainingTotalMillis: Long
        get() {
            // Total time remaining for the current exercise
            val exercise = exercises[currentExercisePosition]
            return when (workoutState) {
                WorkoutState.GET_READY -> exerciseRemainingMillis.value + exercise.durationInWorkoutExclGetReady * 1000L
                WorkoutState.CHARGING -> exercise.durationInWorkoutExclGetReady * 1000L
                WorkoutState.EXERCISE, WorkoutState.CHANGE_SIDES -> exerciseRemainingMillis.value
                WorkoutState.FINISHED -> 0L
            }
        }

    /**
     * A get-ready phase exists only in duration workouts and only when the exercise's
     * getReadyDuration is positive.
     */
    private val hasCurrentExerciseGetReady: Boolean
        get() = isDigitalDurationWorkout && currentExercise?.let { it.getReadyDuration > 0 }.orFalse()

    /**
     * For example, workoutDuration 600 and 150000 ms remaining give 1 - 150000/600000 = 0.75.
     */
    private val workoutProgress: Float
        get() = 1 - workoutRemainingMillis / (workoutDuration * 1000f)

    fun addListener(listener: WorkoutControllerListener) {
        listeners.add(listener)
    }

    /**
     * The guard keeps listeners from hearing FINISHED twice. setWorkoutState also stops playback
     * when the state is FINISHED.
     */
    fun finishWorkout() {
        if (workoutState != WorkoutState.FINISHED) {
            setWorkoutState(WorkoutState.FINISHED)
        }
    }

    /**
     * Null until setWorkout has filled the list.
     */
    val currentExercise: WorkoutExercise?
        get() {
            return if (exercises.isNotEmpty()) exercises[currentExercisePosition] else null
        }

    private fun isCurrentExerciseCoachingAndNonDuration(): Boolean {
        return currentExercise is CoachingWorkoutExercise && !isCurrentExerciseDuration()
    }

    /**
     * A coaching exercise's own volume decides this. Other exercises, or a coaching exercise with
     * no volume, fall back to the workout type.
     */
    fun isCurrentExerciseDuration(): Boolean {
        return (currentExercise as? CoachingWorkoutExercise)?.volume?.isDuration ?: isDigitalDurationWorkout
    }

    fun isCurrentExerciseLast(): Boolean {
        return exercises.lastIndex == currentExercisePosition
    }

    private fun isCurrentExerciseRest() = currentExercise?.isRest.orFalse()

    fun isNextExerciseRest() = getNextExercise()?.isRest.orFalse()

    fun getNextExercise(): WorkoutExercise? {
        return if (isCurrentExerciseLast()) null else exercises[currentExercisePosition + 1]
    }

    /**
     * Whole seconds, truncated.
     */
    fun getStopWatchElapsed() = realDurationStopwatch.elapsed(TimeUnit.SECONDS).toInt()

    private var exercises: List<WorkoutExercise> = ArrayList()

    /**
     * Timers and the animator are cancelled first, so no callback from the old exercise fires
     * after the position changes. Skipping always leaves the player playing, so the setState below
     * restarts timers through resume.
     */
    fun nextExercise() {
        stopTimer()
        stopAnimator()

        pausedByUser = false
        setPlaying(true)

        val nextPosition = currentExercisePosition + 1
        if (nextPosition < exercises.size) {
            // The subtraction must come before the position changes, because
            // exerciseRemainingTotalMillis reads the current exercise.
            workoutRemainingMillis -= exerciseRemainingTotalMillis

            setCurrentExercisePosition(nextPosition)
            setState(
                when {
                    // The rest check comes first, so a rest never enters GET_READY and goes
                    // through CHARGING unless charging is skipped.
                    isCurrentExerciseRest() -> if (shouldSkipCharging) WorkoutState.EXERCISE else WorkoutState.CHARGING
                    hasCurrentExerciseGetReady -> WorkoutState.GET_READY
                    else -> WorkoutState.EXERCISE
                }
            )
            setChangeSides(false)
        } else {
            finishWorkout()
        }
    }

    /**
     * Pushes the current snapshot to one listener, for example one that was just added.
     */
    fun notifyOnProgressChanged(listener: WorkoutControllerListener) {
        listener.onProgressChanged(
            exerciseProgress, exerciseRemainingMillis.value,
            workoutProgress, workoutRemainingMillis
        )
    }

    /**
     * Reps-based exercises that are not rests get no progress updates.
     */
    private fun notifyOnProgressChanged() {
        if (isDigitalDurationWorkout || isCurrentExerciseRest()) {
            for (listener in listeners) {
                notifyOnProgressChanged(listener)
            }
        }
    }

    /**
     * A no-op when already paused, so a later system pause cannot overwrite the byUser flag of an
     * earlier user pause.
     */
    fun pause(byUser: Boolean) {
        if (!isPlaying) return
        pausedByUser = byUser
        setPlaying(false)
        stopTimer()
        stopAnimator()
    }

    fun playPause() {
        if (isPlaying) pause(true)
        else resume(true)
    }

    /**
     * Called only from setCurrentExercise with a lower target, so prevPosition is at least 0
     * there. The elapsed time of the current exercise is added back first, then the full time of
     * the previous one. For example, 5000 ms elapsed and a previous durationInWorkout of 20 raise
     * the counter by 25000.
     */
    private fun prevExercise() {
        stopTimer()
        stopAnimator()
        pausedByUser = false
        setPlaying(true)
        setChangeSides(false)

        // Add the currently elapsed time of the current exercise to the workout counter
        workoutRemainingMillis += exerciseElapsedMillis

        val prevPosition = currentExercisePosition - 1
        if (prevPosition >= 0) {
            setCurrentExercisePosition(prevPosition)

            // Add the full time of the previous exercise to the workout counter
            workoutRemainingMillis += exercises[currentExercisePosition].durationInWorkout * 1000L

            setState(
                when {
                    isCurrentExerciseRest() -> if (shouldSkipCharging) WorkoutState.EXERCISE else WorkoutState.CHARGING
                    hasCurrentExerciseGetReady -> WorkoutState.GET_READY
                    else -> WorkoutState.EXERCISE
                }
            )
        }
    }

    fun removeListener(listener: WorkoutControllerListener) {
        listeners.remove(listener)
    }

    fun removeListeners() {
        listeners.clear()
    }

    fun resetStopWatch() {
        // Restarts the count from zero and leaves the stopwatch running.
        realDurationStopwatch.reset().start()
    }

    /**
     * When already playing and called with false (as setState does), this restarts the timers for
     * the current phase. Each timer starts from exerciseRemainingMillis, so a resume continues
     * where the pause stopped. The charging animator, however, always starts over.
     */
    fun resume(byUser: Boolean) {
        if (byUser != pausedByUser) return

        pausedByUser = false
        setPlaying(true)
        stopTimer()

        // for testing -> do not start the timers
        if (isRunningTest()) return

        // Reps-based exercises get no timers and move on only through calls from outside.
        if (isDigitalDurationWorkout || isCurrentExerciseRest()) {
            when (workoutState) {
                WorkoutState.GET_READY -> startGetReadyTimer()
                WorkoutState.CHARGING -> startChargingAnimator()
                WorkoutState.EXERCISE -> {
                    // A coaching exercise measured by volume has no countdown; its remaining time
                    // is set from elsewhere.
                    if (isCurrentExerciseCoachingAndNonDuration()) return // do nothing
                    startExerciseTimer()
                    if (untilChangeSidesMillis > 0) {
                        startUntilChangeSidesTimer()
                    }
                }
                // During CHANGE_SIDES the exercise timer keeps running alongside the change-sides
                // timer.
                WorkoutState.CHANGE_SIDES -> {
                    startExerciseTimer()
                    startChangeSidesTimer()
                }
                else -> Unit
            }
        }
    }

    /**
     * Moves one step at a time, so the workout counter and listeners see every exercise passed.
     * The target must be a valid index, because the loop ends only when the position equals it.
     */
    fun setCurrentExercise(position: Int) {
        while (position != currentExercisePosition) {
            if (position > currentExercisePosition) {
                nextExercise()
            } else if (position < currentExercisePosition) {
                prevExercise()
            }
        }
    }

    private fun setChangeSides(value: Boolean) {
        changeSides = value
        for (listener in listeners) {
            listener.onChangeSidesChanged(value)
        }
    }

    private fun setCurrentExercisePosition(position: Int) {
        currentExercisePosition = position
        _exercise.value = exercises[position]
        for (listener in listeners) {
            listener.onCurrentExerciseChanged(position)
        }
    }

    /**
     * Listeners hear onPlayingChanged on play or on a user pause, while a system pause updates
     * only the playerState flow. For reps-based or coaching workouts, a 60 s timer with 1 s ticks
     * restarts itself on finish, so onElapsedChanged fires about once a second while playing. It
     * is cancelled before being recreated, so only one ticker exists.
     */
    private fun setPlaying(playing: Boolean) {
        isPlaying = playing
        if (playing || pausedByUser) {
            for (listener in listeners) {
                listener.onPlayingChanged(playing)
            }
        }

        if (isPlaying) {
            if (!realDurationStopwatch.isRunning) {
                realDurationStopwatch.start()
            }
            if (!isDigitalDurationWorkout || isCoaching) {
                workoutTimer?.cancel()

                workoutTimer = object : CountDownTimer(60000L, 1000L) {
                    override fun onFinish() {
                        // Restart to keep the counting
                        workoutTimer?.start()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        for (listener in listeners) {
                            listener.onElapsedChanged(realDurationStopwatch.elapsed(TimeUnit.MILLISECONDS))
                        }
                    }
                }.apply { start() }
            }

        } else {
            if (realDurationStopwatch.isRunning) {
                realDurationStopwatch.stop()
            }
            workoutTimer?.cancel()
        }
        _playerState.update { it.copy(isPlaying = playing, isPlayingChanged = it.isPlaying != playing) }
    }

    /**
     * The order matters: stop timers, record the state, reset the values for that state, then call
     * resume(false) if playing to start the matching timer. For example, a change-sides exercise
     * with duration 40 gets untilChangeSidesMillis 20000 and changeSidesRemainingMillis 5000.
     */
    private fun setState(state: WorkoutState) {
        stopTimer()
        setWorkoutState(state)

        val exercise = exercises[currentExercisePosition]

        when (state) {
            WorkoutState.GET_READY -> {
                exerciseRemainingMillis.value = exercise.getReadyDuration * 1000L
                untilChangeSidesMillis = 0
                exerciseProgress = 0f
            }
            WorkoutState.CHARGING -> {
                // During the animation, the remaining time already shows the upcoming exercise
                // length.
                exerciseRemainingMillis.value = exercise.durationInWorkoutExclGetReady * 1000L
            }
            WorkoutState.EXERCISE -> {
                // A value of 0 makes resume start no timer for this exercise.
                exerciseRemainingMillis.value = if (isCurrentExerciseCoachingAndNonDuration()) {
                    0L // wait until set from external source
                } else {
                    exercise.durationInWorkoutExclGetReady * 1000L
                }
                untilChangeSidesMillis =
                    if (exercise.exercise.changeSides) exercise.duration * 1000L / 2 else 0L
                changeSidesRemainingMillis =
                    if (exercise.exercise.changeSides) 5000L else 0L
                exerciseProgress = 0f
                endCountDownStarted = false
                startCountDownStarted = false
                endCountDownYogaStarted = false
                // Rests do not raise onExerciseBegin.
                if (!exercise.isRest) {
                    for (listener in listeners) {
                        listener.onExerciseBegin(currentExercisePosition)
                    }
                }
            }
            // exerciseRemainingMillis is left as it is, so the exercise countdown resumes from the
            // same point.
            WorkoutState.CHANGE_SIDES -> setChangeSides(true)
            else -> Unit
        }

        if (isPlaying) resume(false)
    }

    /**
     * Records and broadcasts the state without touching timers or remaining time. That is why
     * finishWorkout and the end of change-sides use it instead of setState. For FINISHED, playback
     * stops before listeners hear the new state.
     */
    private fun setWorkoutState(workoutState: WorkoutState) {
        this.workoutState = workoutState
        if (workoutState == WorkoutState.FINISHED) setPlaying(false)
        for (listener in listeners) {
            listener.onWorkoutStateChanged(workoutState)
        }
        _playerState.update { it.copy(workoutState = workoutState) }
    }

    /**
     * When it finishes, it returns to EXERCISE through setWorkoutState, so remaining time and
     * flags are kept, and then restarts the exercise timer from the current remaining time.
     */
    private fun startChangeSidesTimer() {
        // the timer is only started when the exercise timer is already running

        changeSidesTimer = object : CountDownTimer(changeSidesRemainingMillis, COUNTDOWN_INTERVAL) {
            override fun onFinish() {
                changeSidesRemainingMillis = 0L
                setWorkoutState(WorkoutState.EXERCISE)
                for (listener in listeners) {
                    listener.onChangeSidesFinish()
                }
                startExerciseTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
                changeSidesRemainingMillis = millisUntilFinished
            }

        }.apply { start() }
    }

    private fun startChargingAnimator() {
        // CHARGING_DURATION is a fixed 1000 ms, and the progress reached is not saved, so a pause
        // during charging replays the full animation on resume.
        animator = createChargingAnimator(CHARGING_DURATION).apply { start() }
    }

    /**
     * Counts down from the current remaining time. Each tick subtracts the time since the last
     * tick from the workout counter. For example, going from 10000 to 9983 subtracts 17, and with
     * a 30 s exercise the progress becomes 1 - 9983/30000 ≈ 0.667.
     */
    private fun startExerciseTimer() {
        exerciseTimer?.cancel()

        val millisTotal = exerciseRemainingMillis.value
        exerciseTimer = object : CountDownTimer(millisTotal, COUNTDOWN_INTERVAL) {
            override fun onFinish() {
                // Any milliseconds left after the last tick are subtracted before moving on.
                workoutRemainingMillis -= exerciseRemainingMillis.value
                exerciseRemainingMillis.value = 0L

                notifyOnProgressChanged()
                nextExercise()
            }

            override fun onTick(millisUntilFinished: Long) {
                val exerciseElapsed = exerciseRemainingMillis.value - millisUntilFinished
                val exerciseDuration =
                    exercises[currentExercisePosition].durationInWorkoutExclGetReady * 1000L
                exerciseRemainingMillis.value = millisUntilFinished
                exerciseProgress = 1 - millisUntilFinished / exerciseDuration.toFloat()
                workoutRemainingMillis -= exerciseElapsed
                // Fires once per exercise when less than 3000 ms remain; the yoga variant below
                // fires once when less than 15000 ms remain.
                if (
                    exerciseRemainingMillis.value < END_COUNTDOWN_DURATION &&
                    !endCountDownStarted
                ) {
                    endCountDownStarted = true
                    for (listener in listeners) {
                        listener.onEndCountDownStart()
                    }
                }
                if (exerciseRemainingMillis.value < END_COUNTDOWN_YOGA_DURATION && !endCountDownYogaStarted) {
                    endCountDownYogaStarted = true
                    for (listener in listeners) {
                        listener.onEndCountDownYogaStart()
                    }
                }

                notifyOnProgressChanged()
            }
        }.apply { start() }
    }

    /**
     * Progress rises from 0; for example, a goal of 10000 with 4000 ms left gives 0.6.
     * onStartCountDownStart fires once when less than 3000 ms remain.
     */
    private fun startGetReadyTimer() {
        val getReadyDuration = 1000L * exercises[currentExercisePosition].getReadyDuration
        exerciseTimer = object : CountDownTimer(exerciseRemainingMillis.value, COUNTDOWN_INTERVAL) {
            override fun onFinish() {
                workoutRemainingMillis -= exerciseRemainingMillis.value
                exerciseRemainingMillis.value = 0L
                notifyOnProgressChanged()
                setState(if (shouldSkipCharging) WorkoutState.EXERCISE else WorkoutState.CHARGING)
            }

            override fun onTick(millisUntilFinished: Long) {
                val readyElapsed = exerciseRemainingMillis.value - millisUntilFinished
                exerciseRemainingMillis.value = millisUntilFinished
                exerciseProgress =
                    (getReadyDuration - millisUntilFinished).toFloat() / getReadyDuration
                workoutRemainingMillis -= readyElapsed

                if (exerciseRemainingMillis.value < START_COUNTDOWN_DURATION && !startCountDownStarted) {
                    startCountDownStarted = true
                    for (listener in listeners) {
                        listener.onStartCountDownStart()
                    }
                }
                notifyOnProgressChanged()
            }

        }.apply { start() }
    }

    /**
     * Runs alongside the exercise timer and stores the time left on each tick, so a resume
     * continues from there. setState(CHANGE_SIDES) then cancels both timers and restarts the
     * exercise and change-sides timers through resume.
     */
    private fun startUntilChangeSidesTimer() {
        changeSidesTimer = object : CountDownTimer(untilChangeSidesMillis, COUNTDOWN_INTERVAL) {
            override fun onFinish() {
                untilChangeSidesMillis = 0L
                setState(WorkoutState.CHANGE_SIDES)
            }

            override fun onTick(millisUntilFinished: Long) {
                untilChangeSidesMillis = millisUntilFinished
            }
        }.apply { start() }

    }

    private fun stopAnimator() {
        animator?.cancel()
        animator = null
    }

    /**
     * Leaves the animator and the elapsed ticker alone; they have their own stop paths.
     */
    private fun stopTimer() {
        exerciseTimer?.cancel()
        exerciseTimer = null
        changeSidesTimer?.cancel()
        changeSidesTimer = null
    }

    /**
     * Takes effect only while the list is empty, so later calls are ignored. A first exercise that
     * is a rest starts in EXERCISE, not CHARGING. No timers start until resume, because the player
     * is not playing yet.
     */
    fun setWorkout(workout: IWorkout) {
        if (exercises.isEmpty()) {
            exercises = workout.getExercisesInclWarmup()
            // Warm-up counts as skippable when any exercise is flagged as warm-up.
            val isWarmupSkippable = exercises.any { it.warmup }
            for (listener in listeners) {
                listener.onWorkoutStarted(isWarmupSkippable)
            }
            workoutDuration = workout.duration
            isCoaching = workout is CoachingWorkout
            isDigitalDurationWorkout = !workout.isRepsBased
            workoutRemainingMillis = 1000L * workoutDuration
            setCurrentExercisePosition(0)
            notifyOnProgressChanged()
            setState(
                if (isCurrentExerciseRest() || !hasCurrentExerciseGetReady) WorkoutState.EXERCISE
                else WorkoutState.GET_READY
            )
            // Under tests, the state and values are forced so the screen shows a fixed half-run
            // exercise.
            if (isRunningTest()) {
                setState(WorkoutState.EXERCISE)
                exerciseProgress = 0.25f
                exerciseRemainingMillis.value = 30000L
                notifyOnProgressChanged()
            }
            notifyOnProgressChanged()
        }
    }

    /**
     * The elapsed time is read before setState, because setState resets the remaining time. For
     * example, a 10000 ms goal with 6000 elapsed subtracts the 4000 that the ticks had not yet
     * counted.
     */
    fun skipGetReady() {
        if (workoutState.isGetReady) {
            val readyGoal = exercises[currentExercisePosition].getReadyDuration * 1000
            val currentElapsedTime = exerciseElapsedMillis

            setState(WorkoutState.EXERCISE)

            val skippedTime = readyGoal - currentElapsedTime
            workoutRemainingMillis -= skippedTime

        }
    }

    /**
     * Advances past every leading warm-up and rest exercise, one nextExercise at a time.
     */
    fun skipWarmup() {
        while (exercises[currentExercisePosition].warmup || isCurrentExerciseRest()) {
            nextExercise()
        }
    }

    fun getChangeSidesRemainingMillis(): Long {
        return changeSidesRemainingMillis
    }

    fun getUntilChangeSidesMillis(): Long {
        return untilChangeSidesMillis
    }

    /**
     * resume starts the until-change-sides timer only when this value is above 0.
     */
    fun setUntilChangeSidesMillis(millis: Long) {
        untilChangeSidesMillis = millis
    }

    /**
     * Only onWorkoutStarted has a default body; every other callback must be implemented.
     */
    interface WorkoutControllerListener {

        fun onChangeSidesChanged(changeSides: Boolean)
        fun onChangeSidesFinish()
        fun onCurrentExerciseChanged(position: Int)
        fun onElapsedChanged(millis: Long)
        fun onEndCountDownStart()
        fun onEndCountDownYogaStart()
        fun onPlayingChanged(playing: Boolean)
        fun onProgressChanged(
            exerciseProgress: Float, exerciseRemainingMillis: Long,
            workoutProgress: Float, workoutRemainingMillis: Long
        )

        fun onStartCountDownStart()

        fun onWorkoutStarted(isWarmupSkippable: Boolean) {}
        fun onWorkoutStateChanged(workoutState: WorkoutState)
        fun onExerciseBegin(position: Int)
    }

    enum class WorkoutState {
        GET_READY, CHARGING, EXERCISE, CHANGE_SIDES, FINISHED;

        val isChangeSides: Boolean
            get() = this == CHANGE_SIDES

        val isExercise: Boolean
            get() = this == EXERCISE

        val isGetReady: Boolean
            get() = this == GET_READY

        val isGetReadyOrChangeSides: Boolean
            get() = this == GET_READY || this == CHANGE_SIDES


        /**
         * Any state maps to PAUSED when not playing. Reps-based workouts show GET_READY as
         * PLAYING.
         */
        fun mapToViewState(isPlaying: Boolean, isWorkoutRepsBased: Boolean = false) =
            if (isPlaying)
                when (this) {
                    GET_READY -> if (isWorkoutRepsBased) PlayerState.PLAYING else PlayerState.GET_READY
                    CHARGING -> PlayerState.PLAYING
                    EXERCISE -> PlayerState.PLAYING
                    CHANGE_SIDES -> PlayerState.CHANGE_SIDES
                    FINISHED -> PlayerState.UNDEFINED
                }
            else PlayerState.PAUSED
    }

    companion object {
        /**
         * All values are in milliseconds.
         */
        private const val CHARGING_DURATION = 1000L
        private const val COUNTDOWN_INTERVAL = 17L
        private const val START_COUNTDOWN_DURATION = 3000L
        private const val END_COUNTDOWN_DURATION = 3000L
        private const val END_COUNTDOWN_YOGA_DURATION = 15000L
    }
}
