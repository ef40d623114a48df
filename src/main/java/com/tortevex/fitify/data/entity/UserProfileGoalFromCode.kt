/*
 * Exposes the Goal companion's from lookup as a function from an integer code to a Goal.
 */
package com.tortevex.fitify.data.entity

class UserProfileGoalFromCode(
  private val receiver: UserProfile.Goal.Companion,
) : Function1<Int, UserProfile.Goal> {
  override operator fun invoke(code: Int): UserProfile.Goal = receiver.from(code)
}
