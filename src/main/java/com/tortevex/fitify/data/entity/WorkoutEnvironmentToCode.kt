/*
 * Gives a WorkoutEnvironment's integer code, the input WorkoutEnvironmentFromCode takes.
 */
package com.tortevex.fitify.data.entity

internal object WorkoutEnvironmentToCode : (UserProfile.WorkoutEnvironment) -> Int {

    override fun invoke(it: UserProfile.WorkoutEnvironment): Int {
        return it.code
    }
}
