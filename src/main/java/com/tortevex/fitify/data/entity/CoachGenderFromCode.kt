/*
 * Finds the first CoachGender with a matching code, or UNKNOWN when none matches.
 */
package com.tortevex.fitify.data.entity

object CoachGenderFromCode : (String) -> UserProfile.CoachGender {
    override fun invoke(code: String) = UserProfile.CoachGender.entries.find { it.code == code }
        ?: UserProfile.CoachGender.UNKNOWN
}
