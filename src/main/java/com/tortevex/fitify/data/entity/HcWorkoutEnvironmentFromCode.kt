/*
 * Finds the HcWorkoutEnvironment by a linear search over entries and uses OTHER as the fallback
 * when no code matches.
 */
package com.tortevex.fitify.data.entity

internal val hcWorkoutEnvironmentFromCode: (String) -> UserProfile.HcWorkoutEnvironment = { code: String ->
  UserProfile.HcWorkoutEnvironment.entries.firstOrNull {
    it.code == code
  } ?: UserProfile.HcWorkoutEnvironment.OTHER
}
