package com.tortevex.fitify.data.entity

class UserProfileDietSerializer2(
  private val receiver: UserProfile.Diet.Companion,
) : Function1<String, UserProfile.Diet> {
  /**
   * Lookup is delegated to the companion's from, and the result type is non-null.
   */
  override operator fun invoke(p0: String): UserProfile.Diet = receiver.from(p0)
}
