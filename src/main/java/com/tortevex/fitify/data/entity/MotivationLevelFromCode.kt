/*
 * Finds the MotivationLevel whose integer code matches, or null for unknown codes.
 */
package com.tortevex.fitify.data.entity

internal object MotivationLevelFromCode : (Int) -> UserProfile.MotivationLevel? {

    override fun invoke(code: Int): UserProfile.MotivationLevel? {
        return UserProfile.MotivationLevel.entries.find { it.code == code }
    }
}
