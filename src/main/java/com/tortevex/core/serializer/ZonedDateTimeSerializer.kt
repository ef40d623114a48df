/*
 * Converts ZonedDateTime values to and from one string for kotlinx.serialization, always writing
 * the value in UTC and reading back an ISO zoned date-time string.
 */
package com.tortevex.core.serializer

import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ZonedDateTimeSerializer : KSerializer<ZonedDateTime> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(SERIAL_NAME, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ZonedDateTime {
        // ZonedDateTime.parse uses the ISO zoned format and throws DateTimeParseException on any
        // other text.
        return ZonedDateTime.parse(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: ZonedDateTime) {
        // The instant is kept but the zone is not: 10:00 at +02:00 is written as 08:00 with a Z
        // suffix, so a decoded value comes back in UTC.
        encoder.encodeString(value.withZoneSameInstant(ZoneOffset.UTC).toString())
    }

    private const val SERIAL_NAME = "ZonedDateTime"
}
