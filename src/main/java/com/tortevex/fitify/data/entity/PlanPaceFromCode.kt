/*
 * Finds the PlanPace whose integer code matches, returning null when none does.
 */
package com.tortevex.fitify.data.entity

internal object PlanPaceFromCode : (Int) -> UserProfile.PlanPace? {

    override fun invoke(code: Int): UserProfile.PlanPace? {
        return UserProfile.PlanPace.entries.find { it.code == code }
    }
}
