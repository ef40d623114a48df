/*
 * Exposes the Diet companion's from lookup as a plain function from a code string to a Diet.
 */
package com.tortevex.fitify.data.entity

class UserProfileDietFromCode(
  private val receiver: UserProfile.Diet.Companion,
) : Function1<String, UserProfile.Diet> {
  override operator fun invoke(code: String): UserProfile.Diet = receiver.from(code)
}
