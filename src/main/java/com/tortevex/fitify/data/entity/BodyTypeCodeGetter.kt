/*
 * Returns the integer code of a BodyType entry.
 */
package com.tortevex.fitify.data.entity

object BodyTypeCodeGetter : (UserProfile.BodyType) -> Int {
    override fun invoke(it: UserProfile.BodyType) = it.code
}
