/*
 * Finds the Stress whose integer code matches the input, returning null when none does.
 */
package com.tortevex.fitify.data.entity

internal object StressFromCode : (Int) -> UserProfile.Stress? {

    override fun invoke(code: Int): UserProfile.Stress? {
        return UserProfile.Stress.entries.find { it.code == code }
    }
}
