package com.tortevex.fitify.data.entity

object UserProfileDietToCode : Function1<UserProfile.Diet, String> {
  /**
   * A diet is written as its code string, which UserProfileDietFromCode maps back.
   */
  override operator fun invoke(it: UserProfile.Diet): String = it.code
}
