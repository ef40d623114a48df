/*
 * Encodes and decodes arrays of UserProfile.CookingPreference. Both directions, and the
 * descriptor, delegate to one library ArraySerializer built over the element serializer the caller
 * supplies.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class CookingPreferenceArraySerializer(serializer: KSerializer<UserProfile.CookingPreference>) :
    KSerializer<Array<UserProfile.CookingPreference>> {

    /**
     * The KClass argument lets the library build a correctly typed array when decoding.
     */
    private val surrogate: KSerializer<Array<UserProfile.CookingPreference>> = ArraySerializer(
        UserProfile.CookingPreference::class,
        serializer
    )

    override fun deserialize(decoder: Decoder): Array<UserProfile.CookingPreference> {
        // Null elements are dropped, and the remaining elements are copied into a new array.
        return decoder.decodeSerializableValue(surrogate).filterNotNull().toTypedArray()
    }

    override val descriptor: SerialDescriptor get() = surrogate.descriptor

    override fun serialize(encoder: Encoder, value: Array<UserProfile.CookingPreference>) {
        // Encodes a copy of the array rather than the caller's own instance.
        encoder.encodeSerializableValue(surrogate, value.toList().toTypedArray())
    }
}
