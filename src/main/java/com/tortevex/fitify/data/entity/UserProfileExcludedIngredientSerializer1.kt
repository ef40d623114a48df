package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.ExcludedIngredient

object UserProfileExcludedIngredientSerializer1 : Function1<ExcludedIngredient, String> {
  /**
   * The ingredient is written as its code string, which Serializer2 maps back.
   */
  override operator fun invoke(it: ExcludedIngredient): String = it.code
}
