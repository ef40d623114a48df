/*
 * Exposes BodyType's nested Serializer, cast to an untyped KSerializer<Any>.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

object BodyTypeSerializerProvider : () -> KSerializer<Any> {
    override fun invoke() = UserProfile.BodyType.Serializer as KSerializer<Any>
}
