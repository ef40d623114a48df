/*
 * Returns the first BodyType whose integer code equals the argument, or null.
 */
package com.tortevex.fitify.data.entity

object BodyTypeFromCode : (Int) -> UserProfile.BodyType? {
    override fun invoke(code: Int) = UserProfile.BodyType.entries.find { it.code == code }
}
