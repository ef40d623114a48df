/*
 * Returns the integer code of a Commitment entry.
 */
package com.tortevex.fitify.data.entity

object CommitmentCodeGetter : (UserProfile.Commitment) -> Int {
    override fun invoke(it: UserProfile.Commitment) = it.code
}
