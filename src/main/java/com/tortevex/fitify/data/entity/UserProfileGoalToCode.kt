package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.Goal

object UserProfileGoalToCode : Function1<Goal, Int> {
  /**
   * A goal is stored as its integer code, which UserProfileGoalFromCode maps back.
   */
  override operator fun invoke(it: Goal): Int = it.code
}
