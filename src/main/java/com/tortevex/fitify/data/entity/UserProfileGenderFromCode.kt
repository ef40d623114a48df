/*
 * Turns the Gender companion's from lookup into a function from a code string to a Gender.
 */
package com.tortevex.fitify.data.entity

class UserProfileGenderFromCode(
  private val receiver: UserProfile.Gender.Companion,
) : Function1<String, UserProfile.Gender> {
  override operator fun invoke(code: String): UserProfile.Gender = receiver.from(code)
}
