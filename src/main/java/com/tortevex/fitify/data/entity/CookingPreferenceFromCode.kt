/*
 * Returns the first CookingPreference whose code equals the given string, or null.
 */
package com.tortevex.fitify.data.entity

object CookingPreferenceFromCode : (String) -> UserProfile.CookingPreference? {
    override fun invoke(code: String) = UserProfile.CookingPreference.entries.find { it.code == code }
}
