/*
 * Gives a PlanPace's integer code, the key PlanPaceFromCode matches on.
 */
package com.tortevex.fitify.data.entity

internal object PlanPaceToCode : (UserProfile.PlanPace) -> Int {

    override fun invoke(it: UserProfile.PlanPace): Int {
        return it.code
    }
}
