/*
 * Returns the code string of an HcCoachSkillFocus, giving the conversion as a plain function
 * value.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.HcCoachSkillFocus

object UserProfileHcCoachSkillFocusToCode : Function1<HcCoachSkillFocus, String> {
  override operator fun invoke(it: HcCoachSkillFocus): String = it.code
}
