/*
 * Serializes arrays of UserProfile.Motivation by handing both directions to a standard array
 * serializer built from the element serializer passed in.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class MotivationArraySerializer(serializer: KSerializer<UserProfile.Motivation>) :
        KSerializer<Array<UserProfile.Motivation>> {

    /**
     * Built once per instance, and the descriptor comes from it too, so the encoded form is
     * exactly that of a plain array of the given element serializer.
     */
    private val surrogate: KSerializer<Array<UserProfile.Motivation>> =
            ArraySerializer(UserProfile.Motivation::class, serializer)

    // Null elements in the decoded array are dropped.
    override fun deserialize(decoder: Decoder): Array<UserProfile.Motivation> {
        return (decoder.decodeSerializableValue(surrogate)).filterNotNull().toTypedArray()
    }

    override val descriptor: SerialDescriptor
        get() = surrogate.descriptor

    override fun serialize(encoder: Encoder, value: Array<UserProfile.Motivation>) {
        // A fresh copy, made through a list, is encoded, with the same elements in the same order.
        encoder.encodeSerializableValue(surrogate, value.toList().toTypedArray())
    }

}
