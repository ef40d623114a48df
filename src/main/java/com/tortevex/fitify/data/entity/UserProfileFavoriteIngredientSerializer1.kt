package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.FavoriteIngredient

object UserProfileFavoriteIngredientSerializer1 : Function1<FavoriteIngredient, String> {
  /**
   * The ingredient is written as its code string, which Serializer2 matches back.
   */
  override operator fun invoke(it: FavoriteIngredient): String = it.code
}
