/*
 * Estimates the calories burned in a workout and updates a user's strength, cardio and flexibility
 * scores after a session. Both update functions add one offset to the session's main ability and
 * another to the other two, use larger steps on the first and second sessions, then pass each
 * score through clipToRange with bounds 0 and 100 and build a new UserAbility. The JvmName
 * annotation sets the class name Java callers use for these functions.
 */
@file:JvmName("WorkoutUtils")

package com.tortevex.fitify.util

import com.tortevex.fitify.data.entity.Ability
import com.tortevex.fitify.data.entity.UserAbility
import kotlin.math.roundToInt

private const val WARMUP_COEFFICIENT = 0.6f

/**
 * Difficulty is rated on a scale from 0 to 4; a value of 2, or any value not listed, leads to no
 * change in either update scheme.
 */
private const val DIFFICULTY_EASY = 1
private const val DIFFICULTY_HARD = 3
private const val DIFFICULTY_TOO_EASY = 0
private const val DIFFICULTY_TOO_HARD = 4

private const val MAIN_ABILITY_STEP = 5
private const val MARGINAL_ABILITY_STEP = 1

/**
 * For example, weight 70, workoutDuration 1800, warmupDuration 300 and calorieCoefficient 8 give
 * 70 * 0.14 * (30 * 8 + 5 * 0.6) = 2381.4, which rounds to 2381.
 */
fun getWorkoutCalories(warmupDuration: Int, workoutDuration: Int, weight: Double, calorieCoefficient: Float): Int {
    return (weight * 0.14f * (
            workoutDuration / 60f * calorieCoefficient +
                    warmupDuration / 60f * WARMUP_COEFFICIENT
            )).roundToInt()
}

fun updateUserAbility(ability: UserAbility, sessionCount: Int, mainAbility: Ability, difficulty: Int): UserAbility {
    var strength = ability.strength
    var cardio = ability.cardio
    var flexibility = ability.flexibility

    // Only EASY and HARD move the scores here; TOO_EASY and TOO_HARD count as no change, unlike in
    // the V3 scheme.
    val mediumChange = when (difficulty) {
        DIFFICULTY_EASY -> 1
        DIFFICULTY_HARD -> -1
        else -> 0
    }

    // A sessionCount of 0 or below falls to the multiplier of 1, the same as the third and later
    // sessions.
    val multiplierForMainAbility = when {
        sessionCount == 1 -> 4
        sessionCount == 2 -> 2
        else -> 1
    }

    val multiplierForMarginalAbility = when {
        sessionCount == 1 -> 20
        sessionCount == 2 -> 10
        else -> 1
    }

    // For example, an EASY first session with STRENGTH as the main ability adds 1 * 5 * 4 = 20 to
    // strength and 1 * 1 * 20 = 20 to cardio and to flexibility. From the third session on, the
    // steps are 5 for the main ability and 1 for the others.
    when (mainAbility) {
        Ability.STRENGTH -> {
            strength += mediumChange * MAIN_ABILITY_STEP * multiplierForMainAbility
            cardio += mediumChange * MARGINAL_ABILITY_STEP * multiplierForMarginalAbility
            flexibility += mediumChange * MARGINAL_ABILITY_STEP * multiplierForMarginalAbility
        }

        Ability.CARDIO -> {
            strength += mediumChange * MARGINAL_ABILITY_STEP * multiplierForMarginalAbility
            cardio += mediumChange * MAIN_ABILITY_STEP * multiplierForMainAbility
            flexibility += mediumChange * MARGINAL_ABILITY_STEP * multiplierForMarginalAbility
        }

        Ability.FLEXIBILITY -> {
            strength += mediumChange * MARGINAL_ABILITY_STEP * multiplierForMarginalAbility
            cardio += mediumChange * MARGINAL_ABILITY_STEP * multiplierForMarginalAbility
            flexibility += mediumChange * MAIN_ABILITY_STEP * multiplierForMainAbility
        }

        else -> {
            // nothing to do
        }
    }

    return UserAbility(
        clipToRange(strength, 0, 100),
        clipToRange(cardio, 0, 100),
        clipToRange(flexibility, 0, 100)
    )
}

fun updateUserAbilityV3(ability: UserAbility, sessionCount: Int, mainAbility: Ability, difficulty: Int): UserAbility {
    var strength = ability.strength
    var cardio = ability.cardio
    var flexibility = ability.flexibility

    // Each offset is worked out once and then added, so the two abilities that are not the main
    // one always move by the same amount.
    val difficultyChangeValueForMainAbility = getAbilityOffsetV3(difficulty, sessionCount, true)
    val difficultyChangeValueForAdditionalAbilities = getAbilityOffsetV3(difficulty, sessionCount, false)

    when (mainAbility) {
        Ability.STRENGTH -> {
            strength += difficultyChangeValueForMainAbility
            cardio += difficultyChangeValueForAdditionalAbilities
            flexibility += difficultyChangeValueForAdditionalAbilities
        }
        Ability.CARDIO -> {
            strength += difficultyChangeValueForAdditionalAbilities
            cardio += difficultyChangeValueForMainAbility
            flexibility += difficultyChangeValueForAdditionalAbilities
        }
        Ability.FLEXIBILITY -> {
            strength += difficultyChangeValueForAdditionalAbilities
            cardio += difficultyChangeValueForAdditionalAbilities
            flexibility += difficultyChangeValueForMainAbility
        }
        else -> {
            // nothing to do
        }
    }

    return UserAbility(
        clipToRange(strength, 0, 100),
        clipToRange(cardio, 0, 100),
        clipToRange(flexibility, 0, 100)
    )
}

/**
 * The sign comes from the difficulty, either easier or harder, and the size comes from the
 * difficulty and the session count. For example, TOO_HARD on a third session gives -6 for the main
 * ability and -2 for the others. On the first two sessions the main and other abilities get the
 * same offset.
 */
private fun getAbilityOffsetV3(difficulty: Int, sessionCount: Int, mainAbility: Boolean): Int {
    val polarity = when (difficulty) {
        DIFFICULTY_EASY, DIFFICULTY_TOO_EASY -> 1
        DIFFICULTY_HARD, DIFFICULTY_TOO_HARD -> -1
        else -> 0
    }

    return polarity * when (difficulty) {
        DIFFICULTY_EASY, DIFFICULTY_HARD -> when (sessionCount) {
            1 -> 10
            2 -> 5
            else -> if (mainAbility) 3 else 1
        }
        DIFFICULTY_TOO_EASY, DIFFICULTY_TOO_HARD -> when (sessionCount) {
            1 -> 20
            2 -> 10
            else -> if (mainAbility) 6 else 2
        }
        else -> 0
    }
}
