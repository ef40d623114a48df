/*
 * Turns an exercise set definition and an equipment-to-exercise map into a scheduled workout,
 * optionally with a warmup. createWorkout resolves a total duration and a starting shape.
 * createSequenceWithDuration then repeatedly builds a sequence with more rounds until its
 * converted length nears the target. createSequence picks the scheduler for the set code and hands
 * it this object's random source and its randomize, shuffle and log settings. The three scheduler
 * instances are shared across calls, so each call overwrites those settings on them before the
 * sequence is converted into WorkoutExercise items.
 */
package com.tortevex.fitify.scheduler.data.scheduler

import com.tortevex.fitify.data.entity.Ability
import com.tortevex.fitify.data.entity.Exercise
import com.tortevex.fitify.data.entity.ExerciseSet
import com.tortevex.fitify.data.entity.ExerciseSetDefinition
import com.tortevex.fitify.data.entity.PredefinedFitnessTool
import com.tortevex.fitify.data.entity.SetExercise
import com.tortevex.fitify.data.entity.UserAbility
import com.tortevex.fitify.data.entity.workout.ExerciseSequence
import com.tortevex.fitify.data.entity.workout.SequenceType
import com.tortevex.fitify.data.entity.workout.StandaloneScheduledWorkout
import com.tortevex.fitify.scheduler.data.Logger
import com.tortevex.fitify.scheduler.data.SequenceToWorkoutExercisesConverter
import com.tortevex.fitify.scheduler.data.entity.ScheduledWorkout
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise

import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.datetime.Clock

@Suppress("MemberVisibilityCanBePrivate")
class WorkoutScheduler() {

    private val baseWorkoutScheduler = BaseWorkoutScheduler()
    private val tabataWorkoutScheduler = TabataWorkoutScheduler()
    private val cardioSprintWorkoutScheduler = CardioSprintWorkoutScheduler()
    private val sequenceToWorkoutExercisesConverter = SequenceToWorkoutExercisesConverter()

    /**
     * These settings are copied onto whichever scheduler runs, on every createSequence and
     * createWarmup call.
     */
    var randomize = true
    var shuffle = true
    var log = Logger(true)
    internal var random: Random

    /**
     * Seeded from wall-clock milliseconds, so instances created at different moments give
     * different workouts unless a randomSeed is passed.
     */
    init {
        val instant = Clock.System.now()
        random = Random(instant.toEpochMilliseconds())
    }

    private fun convertSequenceToWorkoutExercises(
        sequence: ExerciseSequence,
        exercises: Map<PredefinedFitnessTool, List<SetExercise>>,
    ): List<WorkoutExercise> {
        // Exercises from all tools are merged into one lookup list; an exercise listed under two
        // tools appears twice.
        val exerciseList: List<Exercise> = exercises.flatMap { entry -> entry.value.map { it.exercise } }
        return sequenceToWorkoutExercisesConverter.convert(sequence, exerciseList, null)
    }

    private fun createSequence(
        set: ExerciseSetDefinition,
        exercises: Map<PredefinedFitnessTool, List<SetExercise>>,
        duration: Int,
        rounds: Int,
        ability: UserAbility,
        maxImpact: Int = 2,
        maxNoisy: Int = 2,
        minLooksCool: Int = 0,
        sequenceType: SequenceType = SequenceType.I,
        areRepsSupported: Boolean = false,
        areRepsEnforced: Boolean = false,
        randomSeed: Int? = null
    ): ExerciseSequence {
        // All three tabata codes map to one shared instance, whose rounds field is reset on each
        // call.
        val scheduler: BaseWorkoutScheduler = when (set.code) {
            SET_CODE_TABATA -> tabataWorkoutScheduler
            SET_CODE_SPRINT_CARDIO -> cardioSprintWorkoutScheduler
            SET_CODE_MALE_TABATA -> tabataWorkoutScheduler
            SET_CODE_FEM_TABATA -> tabataWorkoutScheduler
            else -> baseWorkoutScheduler
        }
        // A given seed builds a fresh generator per call, so the same seed and inputs repeat the
        // same draws; without a seed, the shared generator continues its stream.
        scheduler.random = randomSeed?.let { Random(it) } ?: random
        scheduler.randomize = randomize
        scheduler.shuffle = shuffle
        scheduler.log = log
        // The duration passed down is seconds per round, using integer division. For example, 20
        // min over 3 rounds gives 1200 / 3 = 400; zero rounds would throw ArithmeticException.
        return scheduler.createWorkout(
            exercises,
            duration * 60 / rounds,
            rounds,
            set,
            ability,
            false,
            maxImpact = maxImpact,
            maxNoisy = maxNoisy,
            minLooksCool = minLooksCool,
            sequenceType = sequenceType,
            areRepsSupported = areRepsSupported,
            areRepsEnforced = areRepsEnforced
        )
    }

    @Suppress("SameParameterValue")
    fun createSequenceWithDuration(
        set: ExerciseSetDefinition,
        exercises: Map<PredefinedFitnessTool, List<SetExercise>>,
        totalDurationInMin: Int,
        preferredRounds: Int,
        ability: UserAbility,
        maxImpact: Int,
        maxNoisy: Int,
        minLooksCool: Int,
        preferredSequenceType: SequenceType,
        areRepsSupported: Boolean,
        areRepsEnforced: Boolean,
        areRoundsFixed: Boolean,
        randomSeed: Int?,
    ): ExerciseSequence {

        var currentRounds = preferredRounds
        // Rounds grow only when the caller did not fix them and the set is not sprint cardio;
        // otherwise the loop body runs once.
        val canIncrementRounds =
            !areRoundsFixed && set.code != SET_CODE_SPRINT_CARDIO // do not change rounds for sprint cardio
        var sequence: ExerciseSequence
        do {
            sequence = this.createSequence(
                set, exercises, totalDurationInMin, currentRounds, ability, maxImpact, maxNoisy, minLooksCool,
                if (currentRounds > 1 && preferredSequenceType == SequenceType.I) SequenceType.N else preferredSequenceType,
                areRepsSupported, areRepsEnforced, randomSeed
            )
            // The sequence is converted and wrapped with no warmup only so its length in minutes
            // can be measured.
            val workoutExercises = this.convertSequenceToWorkoutExercises(sequence, exercises)
            val workout = ScheduledWorkout(workoutExercises, listOf())
            currentRounds += 1
        } while (workout.getDurationInMins() < totalDurationInMin - WARMUP_DURATION && currentRounds <= MAX_ROUNDS && canIncrementRounds)
        return sequence
    }

    fun createWarmup(
        exercises: List<SetExercise>,
        ability: UserAbility,
    ): List<WorkoutExercise> {
        // A fixed definition is used: cardio ability, half cardio and half strength, difficulty -1
        // and round duration 5, marked as warmup.
        val set = ExerciseSetDefinition(
            SET_CODE_WARMUP,
            ability = Ability.CARDIO,
            warmup = true, cardioRatio = 0.5f, strengthRatio = 0.5f,
            difficulty = -1, roundDuration = 5
        )
        // The warmup always uses the base scheduler and the shared generator, so randomSeed does
        // not affect it.
        val scheduler = baseWorkoutScheduler
        scheduler.randomize = randomize
        scheduler.shuffle = shuffle
        scheduler.log = log
        scheduler.random = random
        // All warmup exercises are treated as bodyweight, with 180 s in one round and the warmup
        // flag set.
        val sequence =
            scheduler.createWorkout(
                mapOf(PredefinedFitnessTool.BODYWEIGHT to exercises),
                180,
                1,
                set,
                ability,
                true,
                maxImpact = 2,
                maxNoisy = 2
            )
        return sequenceToWorkoutExercisesConverter.convert(sequence, exercises.map { it.exercise }, null, true)
    }

    fun createWorkout(
        set: ExerciseSet,
        exercises: Map<PredefinedFitnessTool, List<SetExercise>>,
        warmup: Boolean,
        warmupExercises: List<SetExercise>,
        duration: Int?,
        rounds: Int?,
        ability: UserAbility,
        randomSeed: Int? = null
    ): StandaloneScheduledWorkout {
        // Delegates with the set's definition and the default limits, then rewraps the exercises
        // and warmup together with the full set.
        val scheduledWorkout = createWorkout(
            set.definition, exercises, warmup, warmupExercises, duration, rounds, ability,
            randomSeed = randomSeed
        )
        return StandaloneScheduledWorkout(
            scheduledWorkout.exercises,
            scheduledWorkout.warmup,
            false,
            set
        )
    }

    fun createWorkout(
        set: ExerciseSetDefinition,
        exercises: Map<PredefinedFitnessTool, List<SetExercise>>,
        warmup: Boolean,
        warmupExercises: List<SetExercise>,
        duration: Int?,
        rounds: Int?,
        ability: UserAbility,
        maxImpact: Int = 2,
        maxNoisy: Int = 2,
        minLooksCool: Int = 0,
        areRepsSupported: Boolean = false,
        areRepsEnforced: Boolean = false,
        randomSeed: Int? = null
    ): ScheduledWorkout {

        // Used when no duration is given: round duration times rounds, in minutes. For example, 5
        // × 4 = 20, or 5 when rounds is null; a set with no round duration gets the 10-minute
        // default.
        val missingDuration = when {
            set.roundDuration > 0 -> set.roundDuration * (rounds ?: 1)
            else -> DEFAULT_DURATION
        }
        val totalDuration = duration ?: missingDuration
        val (sequenceType, preferredRounds) = when {
            rounds != null && rounds > 1 -> SequenceType.N to rounds
            duration != null -> set.preferredShapes.getShape(duration.toDuration(DurationUnit.MINUTES))
                .let { it.sequenceType to it.rounds }
            else -> SequenceType.I to 1
        }

        // Passing rounds != null as areRoundsFixed means any explicit rounds, even 1, stops the
        // growth loop.
        val sequence = this.createSequenceWithDuration(
            set, exercises, totalDuration,
            preferredRounds, ability, maxImpact, maxNoisy, minLooksCool,
            sequenceType, areRepsSupported, areRepsEnforced, rounds != null,
            randomSeed
        )
        val scheduledExercises = this.convertSequenceToWorkoutExercises(sequence, exercises)
        // The warmup is built only on request and comes from warmupExercises, not from the main
        // exercise map.
        val warmupList = if (warmup) this.createWarmup(warmupExercises, ability) else listOf()
        return ScheduledWorkout(scheduledExercises, warmupList)
    }

    companion object {

        /**
         * Upper bound on the rounds the growth loop will try.
         */
        private const val MAX_ROUNDS = 20
        private const val DURATION_OFFSET_LIMIT = 3 // 3 min.
        private const val DEFAULT_DURATION = 10 // 10 min.
        /**
         * Minutes set aside for the warmup when the growth loop compares against the total
         * duration.
         */
        private const val WARMUP_DURATION = 3 // min.

        private const val SET_CODE_TABATA = "tabata"
        private const val SET_CODE_WARMUP = "warmup"
        private const val SET_CODE_SPRINT_CARDIO = "sprint_cardio"
        private const val SET_CODE_MALE_TABATA = "male_tabata"
        private const val SET_CODE_FEM_TABATA = "fem_tabata"
    }
}
