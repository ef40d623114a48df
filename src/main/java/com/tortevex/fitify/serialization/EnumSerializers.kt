/*
 * Builds a serializer for arrays of non-null elements on top of an element serializer that accepts
 * nulls, handing the descriptor and all encoding to a standard array serializer of nullable
 * elements.
 */
package com.tortevex.fitify.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Creates an array serializer that drops null elements when decoding.
 */
inline fun <reified T: Any> nonNullArraySerializer(elementSerializer: KSerializer<T?>): KSerializer<Array<T>> {
    return object : KSerializer<Array<T>> {
        private val surrogate = ArraySerializer(T::class, elementSerializer)
        override val descriptor: SerialDescriptor get() = surrogate.descriptor
        override fun serialize(encoder: Encoder, value: Array<T>) {
            // Arrays are invariant, so the elements are copied into a new array typed for the
            // surrogate's nullable elements.
            encoder.encodeSerializableValue(surrogate, value.toList().toTypedArray())
        }

        override fun deserialize(decoder: Decoder): Array<T> {
            // Nulls in the data are dropped, so [a, null, b] decodes to [a, b].
            return decoder.decodeSerializableValue(surrogate).filterNotNull().toTypedArray()
        }
    }
}
