/*
 * Turns a yoga goal into its code, the value that codeToYogaGoal matches against.
 */
package com.tortevex.fitify.data.entity

internal val yogaGoalToCode = { goal: UserProfile.YogaGoal -> goal.code }
