/*
 * Maps a stored code string back to a FavoriteIngredient, returning null when no entry's code
 * matches.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.FavoriteIngredient

object UserProfileFavoriteIngredientFromCode : Function1<String, FavoriteIngredient?> {
  override operator fun invoke(code: String): FavoriteIngredient? =
      FavoriteIngredient.entries.firstOrNull { it.code == code }
}
