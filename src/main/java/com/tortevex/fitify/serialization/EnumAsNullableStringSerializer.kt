package com.tortevex.fitify.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A custom serializer class to represent enums as string values.
 */
class EnumAsNullableStringSerializer<T : Enum<*>>(
    serialName: String,
    val serialize: (T?) -> String,
    val deserialize: (String) -> T
) : KSerializer<T?> {
    /**
     * Declared as a primitive STRING, so formats write the enum as a bare string.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder) = deserialize(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: T?) {
        // A null value goes through the serialize lambda too, so every value writes output.
        encoder.encodeString(serialize(value))
    }
}
