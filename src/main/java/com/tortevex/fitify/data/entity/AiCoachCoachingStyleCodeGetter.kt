/*
 * Returns the string code of an AiCoachCoachingStyle entry.
 */
package com.tortevex.fitify.data.entity

object AiCoachCoachingStyleCodeGetter : (UserProfile.AiCoachCoachingStyle) -> String {
    override fun invoke(it: UserProfile.AiCoachCoachingStyle) = it.code
}
