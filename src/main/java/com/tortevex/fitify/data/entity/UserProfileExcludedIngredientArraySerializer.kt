/*
 * Serializes arrays of ExcludedIngredient by delegating to a library ArraySerializer built from
 * the supplied element serializer, so the descriptor, decoding and encoding all pass through that
 * one surrogate.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.data.entity.UserProfile.ExcludedIngredient
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class UserProfileExcludedIngredientArraySerializer(
  element: KSerializer<ExcludedIngredient>,
) : KSerializer<Array<ExcludedIngredient>> {
  /**
   * ArraySerializer takes the element class so it can create a correctly typed array at runtime
   * despite erasure.
   */
  private val surrogate: KSerializer<Array<ExcludedIngredient>> = ArraySerializer(ExcludedIngredient::class, element)

  override val descriptor: SerialDescriptor
    get() = surrogate.descriptor

  /**
   * The decoded array is passed through filterNotNull into a fresh array, keeping element order.
   */
  override fun deserialize(decoder: Decoder): Array<ExcludedIngredient> =
      decoder.decodeSerializableValue(surrogate).filterNotNull().toTypedArray()

  override fun serialize(encoder: Encoder, `value`: Array<ExcludedIngredient>) {
    // The input is copied through a list into a new array, so the caller's array is never handed
    // to the encoder.
    encoder.encodeSerializableValue(surrogate, value.toList().toTypedArray())
  }
}
