/*
 * Returns the first AiCoachSkillsFocus whose code equals the given string, or null.
 */
package com.tortevex.fitify.data.entity

object AiCoachSkillsFocusFromCode : (String) -> UserProfile.AiCoachSkillsFocus? {
    override fun invoke(code: String) = UserProfile.AiCoachSkillsFocus.entries.find { it.code == code }
}
