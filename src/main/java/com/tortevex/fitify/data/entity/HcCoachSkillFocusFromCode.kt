/*
 * Returns the HcCoachSkillFocus entry whose code equals the input, or null.
 */
package com.tortevex.fitify.data.entity

internal val hcCoachSkillFocusFromCode: (String) -> UserProfile.HcCoachSkillFocus? = { code: String ->
  UserProfile.HcCoachSkillFocus.entries.firstOrNull {
    it.code == code
  }
}
