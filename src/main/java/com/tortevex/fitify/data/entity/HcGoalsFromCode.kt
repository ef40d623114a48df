/*
 * Maps a code string to HcGoals and returns OTHER when no entry matches.
 */
package com.tortevex.fitify.data.entity

internal val hcGoalsFromCode: (String) -> UserProfile.HcGoals = { code: String ->
  UserProfile.HcGoals.entries.firstOrNull {
    it.code == code
  } ?: UserProfile.HcGoals.OTHER
}
