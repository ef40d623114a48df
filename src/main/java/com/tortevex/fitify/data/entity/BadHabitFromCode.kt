/*
 * Finds the first BadHabit with a matching code, or UNKNOWN when none matches.
 */
package com.tortevex.fitify.data.entity

object BadHabitFromCode : (String) -> UserProfile.BadHabit {
    override fun invoke(code: String) = UserProfile.BadHabit.entries.find { it.code == code }
        ?: UserProfile.BadHabit.UNKNOWN
}
