/*
 * Returns the string code of an AiCoachSkillsFocus entry.
 */
package com.tortevex.fitify.data.entity

object AiCoachSkillsFocusCodeGetter : (UserProfile.AiCoachSkillsFocus) -> String {
    override fun invoke(it: UserProfile.AiCoachSkillsFocus) = it.code
}
