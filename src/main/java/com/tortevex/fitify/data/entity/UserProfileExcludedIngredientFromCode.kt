/*
 * Wraps the ExcludedIngredient companion's from lookup as a function taking a code string and
 * returning an ingredient.
 */
package com.tortevex.fitify.data.entity

class UserProfileExcludedIngredientFromCode(
  private val receiver: UserProfile.ExcludedIngredient.Companion,
) : Function1<String, UserProfile.ExcludedIngredient> {
  override operator fun invoke(code: String): UserProfile.ExcludedIngredient = receiver.from(code)
}
