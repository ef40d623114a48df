package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.FavoriteIngredient

object UserProfileFavoriteIngredientToCode : Function1<FavoriteIngredient, String> {
  /**
   * The ingredient is written as its code string, which UserProfileFavoriteIngredientFromCode matches back.
   */
  override operator fun invoke(it: FavoriteIngredient): String = it.code
}
