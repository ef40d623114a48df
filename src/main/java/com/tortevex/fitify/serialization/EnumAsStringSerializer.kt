/*
 * Encodes an enum of type T as one string and rebuilds it from one, using the two lambdas given at
 * construction for each direction. The class is open, so a subclass can fix the serial name and
 * lambdas for one enum.
 */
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
open class EnumAsStringSerializer<T : Enum<*>>(
    serialName: String,
    val serialize: (T) -> String,
    val deserialize: (String) -> T
) : KSerializer<T> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)

    /**
     * What happens with an unknown string is up to the deserialize lambda.
     */
    override fun deserialize(decoder: Decoder) = deserialize(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeString(serialize(value))
    }
}
