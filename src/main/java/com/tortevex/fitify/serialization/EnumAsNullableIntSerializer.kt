package com.tortevex.fitify.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A custom serializer class to represent enums as integer values.
 */
class EnumAsNullableIntSerializer<T : Enum<*>>(
    serialName: String,
    val serialize: (T?) -> Int,
    val deserialize: (Int) -> T
) : KSerializer<T?> {
    /**
     * Declared as a primitive INT, so formats write the enum as a bare number.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(serialName, PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder) = deserialize(decoder.decodeInt())

    override fun serialize(encoder: Encoder, value: T?) {
        // A null value goes through the serialize lambda too, so every value writes output.
        encoder.encodeInt(serialize(value))
    }
}
