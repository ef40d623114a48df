/*
 * Maps an integer code back to an ExerciseLoudness by scanning entries; the first match wins, and
 * a code that no entry has gives null.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.ExerciseLoudness

object UserProfileExerciseLoudnessFromCode : Function1<Int, ExerciseLoudness?> {
  override operator fun invoke(code: Int): ExerciseLoudness? = ExerciseLoudness.entries.firstOrNull {
      it.code == code }
}
