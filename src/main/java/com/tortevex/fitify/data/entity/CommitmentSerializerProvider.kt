/*
 * Exposes Commitment's nested Serializer, cast to an untyped KSerializer<Any>.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

object CommitmentSerializerProvider : () -> KSerializer<Any> {
    override fun invoke() = UserProfile.Commitment.Serializer as KSerializer<Any>
}
