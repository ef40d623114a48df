/*
 * Holds one exercise's completed sets at a point in time, along with an optional note, the id of
 * the session they belong to and per-set snapshots. The sealed Instances hierarchy chooses a
 * variant by whether weight is involved and by what is measured: reps, duration or distance. Each
 * variant keeps the raw set data next to precomputed aggregate quantities. Achievements are
 * attached after construction through updateInstancesAchievements, which returns a modified copy
 * instead of changing the snapshot in place.
 */
package com.tortevex.fitify.exercise

import com.tortevex.fitify.data.entity.CompletedExercise
import com.tortevex.fitify.data.entity.UnitQuantity
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

data class ExerciseSnapshot(
    val timestamp: Instant,
    val note: String?,
    val instances: Instances,
    val instanceSnapshots: List<InstanceSnapshot>,
    val sessionId: String
) {
    /**
     * Computed once when the object is created, using the system default time zone at that moment,
     * so a later time-zone change does not alter an existing snapshot's date.
     */
    val date: LocalDateTime = timestamp.toLocalDateTime(TimeZone.currentSystemDefault())

    /**
     * Only the instances field changes in the returned copy, so callers must keep the result; the
     * receiver still holds its previous achievements.
     */
    internal fun updateInstancesAchievements(achievements: ExerciseAchievement): ExerciseSnapshot =
        copy(instances = instances.updateAchievements(achievements))

    sealed class Instances {
        abstract val achievements: ExerciseAchievement
        internal abstract val data: List<CompletedExercise.Instance>
        // Every concrete variant overrides this with its own type as the return type, so a caller
        // holding, say, a Weighted.Reps gets a Weighted.Reps back.
        internal abstract fun updateAchievements(achievements: ExerciseAchievement): Instances

        // This is a getter, so the setsCount aggregation runs over data on every access rather
        // than being cached.
        val size: Int get() = aggregateWith(data, ExerciseAggregators.setsCount).toInt()

        sealed class Weighted : Instances() {

            // Declared at this level so code can read the heaviest weight from any Weighted
            // instance without checking whether it measures reps or duration.
            abstract val maxWeight: UnitQuantity

            data class Reps(
                override val data: List<CompletedExercise.Instance>,
                override val achievements: ExerciseAchievement = ExerciseAchievement(),
                override val maxWeight: UnitQuantity,
                val maxReps: UnitQuantity,
                val totalReps: UnitQuantity,
                val maxStrength: UnitQuantity,
                val volume: UnitQuantity,
                val bestSet: UnitQuantity
            ) : Weighted() {
                override fun updateAchievements(achievements: ExerciseAchievement): Reps =
                    copy(achievements = achievements)
            }

            data class Duration(
                override val data: List<CompletedExercise.Instance>,
                override val achievements: ExerciseAchievement = ExerciseAchievement(),
                override val maxWeight: UnitQuantity,
                val maxDuration: UnitQuantity,
                val totalDuration: UnitQuantity
            ) : Weighted() {
                override fun updateAchievements(achievements: ExerciseAchievement): Duration =
                    copy(achievements = achievements)
            }
        }

        sealed class NonWeighted : Instances() {

            data class Reps(
                override val data: List<CompletedExercise.Instance>,
                override val achievements: ExerciseAchievement = ExerciseAchievement(),
                val maxReps: UnitQuantity,
                val totalReps: UnitQuantity,
                val maxStrength: UnitQuantity
            ) : NonWeighted() {
                override fun updateAchievements(achievements: ExerciseAchievement): Reps =
                    copy(achievements = achievements)
            }

            data class Duration(
                override val data: List<CompletedExercise.Instance>,
                override val achievements: ExerciseAchievement = ExerciseAchievement(),
                val maxDuration: UnitQuantity,
                val totalDuration: UnitQuantity
            ) : NonWeighted() {
                override fun updateAchievements(achievements: ExerciseAchievement): Duration =
                    copy(achievements = achievements)
            }

            data class Distance(
                override val data: List<CompletedExercise.Instance>,
                override val achievements: ExerciseAchievement = ExerciseAchievement(),
                val maxDistance: UnitQuantity,
                val totalDistance: UnitQuantity
            ) : NonWeighted() {
                override fun updateAchievements(achievements: ExerciseAchievement): Distance =
                    copy(achievements = achievements)
            }
        }
    }

}
