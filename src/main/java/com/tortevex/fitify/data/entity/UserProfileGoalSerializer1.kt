package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.Goal

object UserProfileGoalSerializer1 : Function1<Goal, Int> {
  /**
   * A goal is stored as its integer code, which Serializer2 maps back.
   */
  override operator fun invoke(it: Goal): Int = it.code
}
