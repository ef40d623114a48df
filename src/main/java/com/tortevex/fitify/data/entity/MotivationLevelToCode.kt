/*
 * Gives a MotivationLevel's integer code, the key MotivationLevelFromCode matches on.
 */
package com.tortevex.fitify.data.entity

internal object MotivationLevelToCode : (UserProfile.MotivationLevel) -> Int {

    override fun invoke(it: UserProfile.MotivationLevel): Int {
        return it.code
    }
}
