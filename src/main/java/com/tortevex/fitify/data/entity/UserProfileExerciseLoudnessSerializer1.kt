package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.ExerciseLoudness

object UserProfileExerciseLoudnessSerializer1 : Function1<ExerciseLoudness, Int> {
  /**
   * Loudness is stored as its integer code, and Serializer2 maps it back.
   */
  override operator fun invoke(it: ExerciseLoudness): Int = it.code
}
