/*
 * Serializes arrays of yoga goals by delegating to an array serializer over nullable goals, so a
 * nullable element serializer can be used while the resulting array holds no nulls.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@ExperimentalSerializationApi
class YogaGoalArraySerializer(
    serializer: KSerializer<UserProfile.YogaGoal?>
) : KSerializer<Array<UserProfile.YogaGoal>> {

    private val surrogate = ArraySerializer(UserProfile.YogaGoal::class, serializer)

    override val descriptor: SerialDescriptor = surrogate.descriptor

    // Elements that could not be decoded are dropped from the result
    override fun deserialize(decoder: Decoder): Array<UserProfile.YogaGoal> {
        return decoder.decodeSerializableValue(surrogate).filterNotNull().toTypedArray()
    }

    override fun serialize(encoder: Encoder, value: Array<UserProfile.YogaGoal>) {
        // Copying to a list and back yields the Array<YogaGoal?> type the surrogate expects, since
        // Kotlin arrays are invariant.
        encoder.encodeSerializableValue(surrogate, value.toList().toTypedArray())
    }
}
