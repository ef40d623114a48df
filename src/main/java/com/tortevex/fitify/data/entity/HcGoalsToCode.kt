/*
 * Property reference that reads the code of an HcGoals value.
 */
package com.tortevex.fitify.data.entity

internal val hcGoalsToCode = UserProfile.HcGoals::code
