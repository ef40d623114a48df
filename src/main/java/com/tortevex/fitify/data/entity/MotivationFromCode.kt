/*
 * Finds the Motivation whose string code equals the input, or null when none matches.
 */
package com.tortevex.fitify.data.entity

internal object MotivationFromCode : (String) -> UserProfile.Motivation? {

    override fun invoke(code: String): UserProfile.Motivation? {
        return UserProfile.Motivation.entries.find { it.code == code }
    }
}
