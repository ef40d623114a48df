/*
 * Maps a code string to HcMotivation; when no entry matches it returns OTHER, never null.
 */
package com.tortevex.fitify.data.entity

internal val hcMotivationFromCode: (String) -> UserProfile.HcMotivation = { code: String ->
  UserProfile.HcMotivation.entries.firstOrNull {
    it.code == code
  } ?: UserProfile.HcMotivation.OTHER
}
