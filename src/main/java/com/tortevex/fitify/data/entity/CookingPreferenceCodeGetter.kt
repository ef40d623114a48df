/*
 * Returns the string code of a CookingPreference entry.
 */
package com.tortevex.fitify.data.entity

object CookingPreferenceCodeGetter : (UserProfile.CookingPreference) -> String {
    override fun invoke(it: UserProfile.CookingPreference) = it.code
}
