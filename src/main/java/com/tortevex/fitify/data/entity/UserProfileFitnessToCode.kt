package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.Fitness

object UserProfileFitnessToCode : Function1<Fitness, Int> {
  /**
   * Fitness is stored as its integer code, and UserProfileFitnessFromCode maps it back.
   */
  override operator fun invoke(it: Fitness): Int = it.code
}
