/*
 * Converts between an Instant and the Firestore Timestamp type, so Instant fields are written and
 * read through Timestamp's own serializer and descriptor. Both directions split or join the same
 * seconds-plus-nanoseconds pair.
 */
package com.tortevex.fitify.serialization

import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A [KSerializer] that maps a [Timestamp] to an [Instant] and vice versa.
 */
object TimestampInstantSerializer : KSerializer<Instant> {
    /**
     * The descriptor matches the serializer used in both methods below.
     */
    override val descriptor: SerialDescriptor = TimestampSerializer.descriptor

    override fun deserialize(decoder: Decoder): Instant {
        val timestamp = decoder.decodeSerializableValue(Timestamp.serializer())
        return Instant.fromEpochSeconds(timestamp.seconds, timestamp.nanoseconds)
    }

    override fun serialize(encoder: Encoder, value: Instant) {
        // epochSeconds is floored and nanosecondsOfSecond lies in 0 until 1e9, so 1.5 s after
        // epoch becomes Timestamp(1, 500000000).
        val timestamp = Timestamp(value.epochSeconds, value.nanosecondsOfSecond)
        encoder.encodeSerializableValue(Timestamp.serializer(), timestamp)
    }
}
