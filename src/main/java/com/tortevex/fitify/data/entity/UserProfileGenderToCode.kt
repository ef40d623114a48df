package com.tortevex.fitify.data.entity

object UserProfileGenderToCode : Function1<UserProfile.Gender, String> {
  /**
   * Gender is written as its code string, which UserProfileGenderFromCode maps back.
   */
  override operator fun invoke(it: UserProfile.Gender): String = it.code
}
