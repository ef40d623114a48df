package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.ExerciseLoudness

object UserProfileExerciseLoudnessToCode : Function1<ExerciseLoudness, Int> {
  /**
   * Loudness is stored as its integer code, and UserProfileExerciseLoudnessFromCode maps it back.
   */
  override operator fun invoke(it: ExerciseLoudness): Int = it.code
}
