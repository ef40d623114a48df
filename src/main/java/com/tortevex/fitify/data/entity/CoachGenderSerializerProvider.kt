/*
 * Exposes CoachGender's nested Serializer, cast to an untyped KSerializer<Any>.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

object CoachGenderSerializerProvider : () -> KSerializer<Any> {
    override fun invoke() = UserProfile.CoachGender.Serializer as KSerializer<Any>
}
