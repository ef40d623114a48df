package com.tortevex.fitify.data.entity

class UserProfileExcludedIngredientSerializer2(
  private val receiver: UserProfile.ExcludedIngredient.Companion,
) : Function1<String, UserProfile.ExcludedIngredient> {
  /**
   * Lookup is delegated to the companion's from, and the result type is non-null.
   */
  override operator fun invoke(p0: String): UserProfile.ExcludedIngredient = receiver.from(p0)
}
