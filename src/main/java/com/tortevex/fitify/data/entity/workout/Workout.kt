/*
 * Models a workout as a main exercise list plus an optional warmup list, and derives duration,
 * counts, tools, calories and a Session record from them. Duration and positions come from
 * getExercisesInclWarmup, which returns the warmup, then one generated rest entry, then the main
 * exercises; the rest entry exists only when warmup is non-empty. Calories weight warmup minutes
 * by 0.6 and all other minutes by calorieCoefficient, which subclasses may override.
 */
package com.tortevex.fitify.data.entity.workout

import android.os.Parcelable
import com.tortevex.fitify.data.entity.Exercise
import com.tortevex.fitify.data.entity.ExerciseSet
import com.tortevex.fitify.data.entity.IWorkout
import com.tortevex.fitify.data.entity.PredefinedFitnessTool
import com.tortevex.fitify.data.entity.Session
import com.tortevex.fitify.data.entity.UserProfile
import com.tortevex.fitify.scheduler.data.entity.ExerciseRounds
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import java.util.Date
import kotlin.math.max
import kotlin.math.roundToInt

abstract class Workout(
    open var exercises: List<WorkoutExercise>,
    open var warmup: List<WorkoutExercise> = ArrayList(),
    open var reps: Boolean = false
) : Parcelable, IWorkout {

    companion object {
        private const val WARMUP_COEFFICIENT = 0.6f
    }

    abstract val title: String

    open val titleResource: String?
        get() = null

    abstract val description: String?

    override fun getDuration(): Int {
        var sum = 0
        // Sums over the combined list, so the generated rest entry between warmup and main
        // exercises is part of the total.
        getExercisesInclWarmup().forEach { sum += it.durationInWorkout }
        return sum
    }

    abstract fun getImageResource(): String?

    open fun getImageUrl(gender: UserProfile.Gender): String? = null

    open fun getImageResource(gender: UserProfile.Gender): String? = null

    open val googleFitActivity: String
        get() = "circuit_training"

    protected fun getGoogleFitActivity(set: ExerciseSet): String {
        val tools = getTools()
        // Kettlebell applies only when it is the single non-bodyweight tool; otherwise intensity 2
        // or more gives high intensity, exactly 0 gives yoga, and anything else gives strength.
        return if (tools.size == 1 && tools[0] === PredefinedFitnessTool.KETTLEBELL) "kettlebell_training"
        else if (set.intensity >= 2f) "interval_training.high_intensity"
        else if (set.intensity == 0f) "yoga"
        else "strength_training"
    }

    /**
     * Get total number of exercises (main exercises without rest, plus all warmup exercises)
     */
    fun getExerciseCount() = exercises.count { !it.isRest } + warmup.size

    /**
     * Get number of rounds in the workout
     */
    fun getRounds(): Int {
        // maxOf throws on an empty list, so this needs at least one main exercise.
        return exercises.maxOf {
            it.rounds.roundOrSet.count
        }
    }

    abstract val logTitle: String

    fun isExerciseRest(position: Int): Boolean {
        // The position indexes the combined list, where warmup entries and the generated rest come
        // before the main exercises.
        return getExercisesInclWarmup()[position].isRest
    }

    override fun isRepsBased() = reps

    /**
     * Calculate intensity of the given workout.
     */
    open val intensity: Float
        get() = 1f

    /**
     * Get all tools that workout uses.
     */
    fun getTools(): List<PredefinedFitnessTool> {
        // Only main exercises are scanned, not warmup; bodyweight is dropped and duplicates are
        // removed, keeping first-appearance order.
        return exercises.asSequence().map {
            it.exercise.tool
        }.filterIsInstance<PredefinedFitnessTool>()
            .filter {
                it !== PredefinedFitnessTool.BODYWEIGHT
            }
            .distinct()
            .toList()
    }

    open fun toSession(
       id: String,
        timestamp: Date,
        realDurationInSec: Int,
        weight: Double,
        title: String,
        appName: String,
        gender: UserProfile.Gender? = null
    ): Session {
        return Session(
            id = id,
            timestamp = timestamp,
            title = title,
            titleResource = titleResource,
            duration = realDurationInSec,
            calories = getCalories(weight, realDurationInSec),
            type = getSessionType(),
            tools = getTools(),
            exercises = getExerciseCount(),
            app = appName,
            imageResource = getImageResource()
        )
    }

    protected abstract fun getSessionType(): Session.Type

    open val calorieCoefficient: Float
        get() = 1f

    fun getCalories(weight: Double): Int {
        val realWarmupDuration = warmup.sumOf { it.durationInWorkout }
        // Planned calories: everything in getDuration beyond the warmup list, including the
        // generated rest, is charged at calorieCoefficient.
        return getCalories(weight, realWarmupDuration, getDuration() - realWarmupDuration)
    }

    fun getCalories(weight: Double, realDurationWithWarmupInSec: Int): Int {
        // Warmup time is capped at the real duration, e.g. warmup 300 s and real 200 s gives
        // warmup 200 and workout 0, while real 900 s gives warmup 300 and workout 600.
        val realWarmupDuration = warmup.sumOf { it.durationInWorkout }.coerceAtMost(realDurationWithWarmupInSec)
        val workoutDuration = max(0, realDurationWithWarmupInSec - realWarmupDuration)
        return getCalories(weight, realWarmupDuration, workoutDuration)
    }

    private fun getCalories(
        weight: Double,
        warmupDuration: Int,
        workoutDuration: Int
    ): Int {
        // Example: weight 70, warmup 300 s, workout 600 s, coefficient 1 gives 5 * 0.6 + 10 * 1 =
        // 13, and 70 * 0.14 * 13 = 127.4 rounds to 127.
        val met = warmupDuration / 60f * WARMUP_COEFFICIENT + workoutDuration / 60f * calorieCoefficient
        return (weight * 0.14 * met).roundToInt()
    }

    val durationInMins: Int
        get() = (getDuration() / 60f).roundToInt()

    override fun getExercisesInclWarmup(): List<WorkoutExercise> {
        val list = ArrayList<WorkoutExercise>()

        if (warmup.isNotEmpty()) {
            list.addAll(warmup)
            // A new rest entry is built on each call.
            val exerciseRest = Exercise(
                "bo000_rest", "Rest", 30,
                isRest = true
            )
            list += WorkoutExercise(
                exercise = exerciseRest,
                repsOrDurationInSec = exerciseRest.duration,
                difficulty = 0,
                sortWeight = 0,
                rounds = ExerciseRounds.Unavailable,
            )
        }
        list.addAll(exercises)

        return list
    }
}
