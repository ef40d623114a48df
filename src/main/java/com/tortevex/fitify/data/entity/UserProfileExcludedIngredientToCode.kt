package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.ExcludedIngredient

object UserProfileExcludedIngredientToCode : Function1<ExcludedIngredient, String> {
  /**
   * The ingredient is written as its code string, which UserProfileExcludedIngredientFromCode maps back.
   */
  override operator fun invoke(it: ExcludedIngredient): String = it.code
}
