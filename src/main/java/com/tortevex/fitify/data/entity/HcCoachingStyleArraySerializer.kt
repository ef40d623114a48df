/*
 * Serializes arrays of HcCoachingStyle by handing both directions to a kotlinx ArraySerializer
 * built from the supplied element serializer. The descriptor comes from that same surrogate, so
 * the encoded shape is a plain array of the element type.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Surrogate kotlinx.serialization serializer for [Array]<[UserProfile.HcCoachingStyle]>.
 */
class HcCoachingStyleArraySerializer(tSerializer: KSerializer<UserProfile.HcCoachingStyle>) : KSerializer<kotlin.Array<UserProfile.HcCoachingStyle>> {
    /**
     * Because this is a getter, surrogate is read only when descriptor is accessed, so it does not
     * matter that surrogate is declared below.
     */
    override val descriptor: SerialDescriptor get() = surrogate.descriptor

    private val surrogate = ArraySerializer(UserProfile.HcCoachingStyle::class, tSerializer)

    override fun deserialize(decoder: Decoder): Array<UserProfile.HcCoachingStyle> {
        // The decoded elements pass through filterNotNull and are then collected into a new typed
        // array.
        return decoder.decodeSerializableValue(surrogate).filterNotNull().toTypedArray()
    }

    override fun serialize(encoder: Encoder, value: Array<UserProfile.HcCoachingStyle>) {
        // The value is turned into a list and back into an array before being encoded.
        encoder.encodeSerializableValue(surrogate, value.toList().toTypedArray())
    }
}
