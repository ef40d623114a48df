package com.tortevex.fitify.data.entity

object UserProfileGenderSerializer1 : Function1<UserProfile.Gender, String> {
  /**
   * Gender is written as its code string, which Serializer2 maps back.
   */
  override operator fun invoke(it: UserProfile.Gender): String = it.code
}
