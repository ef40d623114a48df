package com.tortevex.fitify.data.entity

object UserProfileDietSerializer1 : Function1<UserProfile.Diet, String> {
  /**
   * A diet is written as its code string, which Serializer2 maps back.
   */
  override operator fun invoke(it: UserProfile.Diet): String = it.code
}
