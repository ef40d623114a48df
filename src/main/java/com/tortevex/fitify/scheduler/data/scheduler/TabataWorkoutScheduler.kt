/*
 * Builds tabata-style circuits by first asking the base scheduler for a flat, single-round list of
 * exercises, then expanding each exercise into four fixed 20-second intervals. The requested
 * rounds value is kept in a field, and the two target overrides judge a candidate list by how many
 * exercises it holds compared with that value, not by time. The result is a Z-type sequence with a
 * ready time before each interval and a 30-second rest between exercises.
 */
package com.tortevex.fitify.scheduler.data.scheduler

import com.tortevex.fitify.data.entity.ExerciseSetDefinition
import com.tortevex.fitify.data.entity.PredefinedFitnessTool
import com.tortevex.fitify.data.entity.SetExercise
import com.tortevex.fitify.data.entity.UserAbility
import com.tortevex.fitify.data.entity.workout.ExerciseInstance
import com.tortevex.fitify.data.entity.workout.ExercisePosition
import com.tortevex.fitify.data.entity.workout.ExerciseSequence
import com.tortevex.fitify.data.entity.workout.FitifySequenceExercise
import com.tortevex.fitify.data.entity.workout.IZSequenceInstanceId
import com.tortevex.fitify.data.entity.workout.InstancePosition
import com.tortevex.fitify.data.entity.workout.SequencePosition
import com.tortevex.fitify.data.entity.workout.SequenceType

import kotlin.math.roundToInt

class TabataWorkoutScheduler : BaseWorkoutScheduler() {

    private var rounds = 0

    override fun createWorkout(
        exercises: Map<PredefinedFitnessTool, List<SetExercise>>,
        workoutDuration: Int,
        rounds: Int,
        set: ExerciseSetDefinition,
        ability: UserAbility,
        warmup: Boolean,
        maxImpact: Int,
        maxNoisy: Int,
        minLooksCool: Int,
        sequenceType: SequenceType,
        areRepsSupported: Boolean,
        areRepsEnforced: Boolean
    ): ExerciseSequence {
        // Set before the base call, because isGtTargetDuration and isLtTargetDuration compare
        // against it.
        this.rounds = rounds
        // The base call gets zero duration, one round, no warmup and type I, so only its choice of
        // exercises matters; the timing of each interval is rebuilt below.
        val sequence = super.createWorkout(
            exercises,
            0,
            1,
            set,
            ability,
            false,
            maxImpact,
            maxNoisy,
            minLooksCool,
            SequenceType.I,
            areRepsSupported,
            areRepsEnforced
        )

        // convert sequence of one instance per exercise into circuit sequence
        val exercisesList = mutableListOf<FitifySequenceExercise>()
        sequence.exercises.forEachIndexed { exerciseIndex, exercise ->
            val instances = mutableListOf<ExerciseInstance>()
            for (i in 0 until ROUND_EXERCISES) {
                // Only the first base instance is used, for its volume and ready time; an exercise
                // with no instances would throw here.
                val instance = exercise.instances[0]
                val id = IZSequenceInstanceId(SequencePosition(0), ExercisePosition(exerciseIndex), InstancePosition(i))
                // Only the opening interval of the whole workout (exercise 0, instance 0) gets a
                // fixed 5-second ready time.
                val readyDuration =
                    if (exerciseIndex + i == 0) 5 else instance.getReadyDuration
                // Rest goes before the first interval of every exercise after the first. For
                // example, exercise 2 instance 0 gets 30 s of rest plus its ready time, while
                // instance 1 gets no rest.
                val restDuration = if (exerciseIndex > 0 && i == 0) REST_DURATION else 0
                // The third argument carries ready and rest summed, so both are counted together
                // in that instance's lead-in.
                instances += ExerciseInstance(
                    id, i, readyDuration + restDuration, instance.volume, readyDuration = readyDuration,
                    restDuration = restDuration
                )
            }
            exercisesList += FitifySequenceExercise(exercise.code, exercise.isRepsBased, instances, null)
        }
        // Each exercise holds instances 0..3, so N exercises yield N blocks of four.
        return ExerciseSequence(SequenceType.Z, exercisesList)
    }

    /**
     * Every interval lasts 20 s, whatever the base duration and coefficient are.
     */
    override fun getExerciseDuration(original: Int, coef: Float): Int = EXERCISE_DURATION

    /**
     * Easier targets get longer preparation: difficulty 100 gives 5 s, 0 gives 5 + 15 = 20 s, and
     * 50 gives 5 + 7.5, rounded to 13 s.
     */
    override fun getGetReadyDuration(desiredDifficulty: Int, position: Int?): Int =
        (5 + (100 - desiredDifficulty) / 6.6666665f).roundToInt()

    override fun isGtTargetDuration(
        groups: List<SetExerciseGroup>, restPeriod: Int, desiredDifficulty: Int,
        set: ExerciseSetDefinition, workoutDuration: Int
    ): Boolean {
        // Reports over target once more exercises than rounds are chosen; the rest period,
        // difficulty and duration inputs are ignored.
        return this.countExercises(groups) > rounds
    }

    override fun isLtTargetDuration(
        groups: List<SetExerciseGroup>, restPeriod: Int, desiredDifficulty: Int,
        set: ExerciseSetDefinition, workoutDuration: Int
    ): Boolean {
        return this.countExercises(groups) < rounds
    }


    companion object {
        private const val ROUND_EXERCISES = 4
        private const val EXERCISE_DURATION = 20 // sec.
        private const val REST_DURATION = 30 // sec.
    }
}
