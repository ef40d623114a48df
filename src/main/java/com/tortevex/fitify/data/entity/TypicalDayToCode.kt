/*
 * Gives a TypicalDay's integer code, the key TypicalDayFromCode matches on.
 */
package com.tortevex.fitify.data.entity

internal object TypicalDayToCode : (UserProfile.TypicalDay) -> Int {

    override fun invoke(it: UserProfile.TypicalDay): Int {
        return it.code
    }
}
