/*
 * Finds the Fitness entry whose integer code matches, returning the earliest such entry or null.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.Fitness

object UserProfileFitnessFromCode : Function1<Int, Fitness?> {
  override operator fun invoke(code: Int): Fitness? = Fitness.entries.firstOrNull { it.code == code }
}
