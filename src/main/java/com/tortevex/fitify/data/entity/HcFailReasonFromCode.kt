/*
 * Finds the HcFailReason with a matching code and falls back to OTHER, so the result is never
 * null.
 */
package com.tortevex.fitify.data.entity

internal val hcFailReasonFromCode: (String) -> UserProfile.HcFailReason = { code: String ->
  UserProfile.HcFailReason.entries.firstOrNull {
    it.code == code
  } ?: UserProfile.HcFailReason.OTHER
}
