/*
 * Gives a Stress value's integer code, the key StressFromCode matches on.
 */
package com.tortevex.fitify.data.entity

internal object StressToCode : (UserProfile.Stress) -> Int {

    override fun invoke(it: UserProfile.Stress): Int {
        return it.code
    }
}
