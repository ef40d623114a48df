/*
 * Finds the PreviousExperience whose integer code matches the input, returning null when none
 * does.
 */
package com.tortevex.fitify.data.entity

internal object PreviousExperienceFromCode : (Int) -> UserProfile.PreviousExperience? {

    override fun invoke(code: Int): UserProfile.PreviousExperience? {
        return UserProfile.PreviousExperience.entries.find { it.code == code }
    }
}
