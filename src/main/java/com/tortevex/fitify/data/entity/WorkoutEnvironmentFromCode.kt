/*
 * Wraps UserProfile.WorkoutEnvironment.from as a function from an integer code to a non-null
 * environment.
 */
package com.tortevex.fitify.data.entity

internal class WorkoutEnvironmentFromCode : (Int) -> UserProfile.WorkoutEnvironment {

    override fun invoke(code: Int): UserProfile.WorkoutEnvironment {
        return UserProfile.WorkoutEnvironment.from(code)
    }
}
