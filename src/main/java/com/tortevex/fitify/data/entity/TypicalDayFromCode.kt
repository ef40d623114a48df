/*
 * Finds the TypicalDay whose integer code matches the input, returning null when none does.
 */
package com.tortevex.fitify.data.entity

internal object TypicalDayFromCode : (Int) -> UserProfile.TypicalDay? {

    override fun invoke(code: Int): UserProfile.TypicalDay? {
        return UserProfile.TypicalDay.entries.find { it.code == code }
    }
}
