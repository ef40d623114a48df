/*
 * Returns the first Commitment whose integer code equals the argument, or null.
 */
package com.tortevex.fitify.data.entity

object CommitmentFromCode : (Int) -> UserProfile.Commitment? {
    override fun invoke(code: Int) = UserProfile.Commitment.entries.find { it.code == code }
}
