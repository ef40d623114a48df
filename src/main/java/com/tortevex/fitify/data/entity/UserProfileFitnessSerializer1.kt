package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.Fitness

object UserProfileFitnessSerializer1 : Function1<Fitness, Int> {
  /**
   * Fitness is stored as its integer code, and Serializer2 maps it back.
   */
  override operator fun invoke(it: Fitness): Int = it.code
}
