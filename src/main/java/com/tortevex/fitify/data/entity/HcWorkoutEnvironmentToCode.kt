/*
 * Property reference that reads the code of an HcWorkoutEnvironment value.
 */
package com.tortevex.fitify.data.entity

internal val hcWorkoutEnvironmentToCode = UserProfile.HcWorkoutEnvironment::code
