/*
 * Returns the HcCoachingStyle whose code equals the input, or null when none matches.
 */
package com.tortevex.fitify.data.entity

internal val hcCoachingStyleFromCode: (String) -> UserProfile.HcCoachingStyle? = { code: String ->
  UserProfile.HcCoachingStyle.entries.firstOrNull {
    it.code == code
  }
}
