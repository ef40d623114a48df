/*
 * Returns the first AiCoachCoachingStyle whose code equals the given string, or null if none
 * matches.
 */
package com.tortevex.fitify.data.entity

object AiCoachCoachingStyleFromCode : (String) -> UserProfile.AiCoachCoachingStyle? {
    override fun invoke(code: String) = UserProfile.AiCoachCoachingStyle.entries.find { it.code == code }
}
