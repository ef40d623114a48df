/*
 * Returns the string code of a BadHabit entry.
 */
package com.tortevex.fitify.data.entity

object BadHabitCodeGetter : (UserProfile.BadHabit) -> String {
    override fun invoke(it: UserProfile.BadHabit) = it.code
}
