/*
 * Defines how an exercise volume is measured, keyed by a string, and serializes the type as that
 * bare key through a custom serializer that accepts and produces null.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = VolumeType.Serializer::class)
enum class VolumeType(val key: String) {
    DURATION("duration"),
    REPS("reps"),
    DISTANCE("distance");

    companion object {
        /**
         * Searches the entries by key; an unknown key, including the empty string, yields null.
         */
        internal fun from(key: String): VolumeType? = values().firstOrNull { it.key == key }
    }

    object Serializer : KSerializer<VolumeType?> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("VolumeType", PrimitiveKind.STRING)

        override fun deserialize(decoder: Decoder): VolumeType? {
            return from(decoder.decodeString())
        }

        override fun serialize(encoder: Encoder, value: VolumeType?) {
            // Null is written as an empty string, which from maps back to null when decoding.
            encoder.encodeString(value?.key ?: "")
        }

    }
}
