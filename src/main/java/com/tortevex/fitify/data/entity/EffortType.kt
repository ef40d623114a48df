/*
 * Serializes effort types as their string keys and sends decoding through from, so any key that
 * matches no entry becomes null.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(EffortType.Serializer::class)
enum class EffortType(val key: String) {
    WEIGHT("weight"),
    CUSTOM("custom_effort");

    object Serializer : KSerializer<EffortType?> {
        override fun serialize(encoder: Encoder, value: EffortType?) {
            // A null value is still written as a string, not as an encoded null.
            encoder.encodeString(value?.key ?: "")
        }

        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("EffortType", PrimitiveKind.STRING)

        override fun deserialize(decoder: Decoder): EffortType? {
            // An unknown key such as "cardio" returns null rather than throwing.
            return from(decoder.decodeString())
        }

    }


    companion object {
        /**
         * Matching is an exact linear search: "custom_effort" gives CUSTOM, but "weight " with a
         * trailing space gives null.
         */
        internal fun from(key: String): EffortType? {
            return entries.firstOrNull { it.key == key }
        }
    }
}
