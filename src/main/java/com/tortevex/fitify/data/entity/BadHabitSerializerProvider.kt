/*
 * Exposes BadHabit's nested Serializer, cast to an untyped KSerializer<Any>.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

object BadHabitSerializerProvider : () -> KSerializer<Any> {
    override fun invoke() = UserProfile.BadHabit.Serializer as KSerializer<Any>
}
