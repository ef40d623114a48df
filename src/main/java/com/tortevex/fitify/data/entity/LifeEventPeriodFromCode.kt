/*
 * Wraps UserProfile.LifeEventPeriod.from as a function from a code string to a non-null period.
 */
package com.tortevex.fitify.data.entity

internal class LifeEventPeriodFromCode : (String) -> UserProfile.LifeEventPeriod {

    override fun invoke(code: String): UserProfile.LifeEventPeriod {
        return UserProfile.LifeEventPeriod.from(code)
    }
}
