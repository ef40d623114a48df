/*
 * Returns the string code of a CoachGender entry.
 */
package com.tortevex.fitify.data.entity

object CoachGenderCodeGetter : (UserProfile.CoachGender) -> String {
    override fun invoke(it: UserProfile.CoachGender) = it.code
}
