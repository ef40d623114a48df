/*
 * Gives a PreviousExperience's integer code, the key PreviousExperienceFromCode matches on.
 */
package com.tortevex.fitify.data.entity

internal object PreviousExperienceToCode : (UserProfile.PreviousExperience) -> Int {

    override fun invoke(it: UserProfile.PreviousExperience): Int {
        return it.code
    }
}
