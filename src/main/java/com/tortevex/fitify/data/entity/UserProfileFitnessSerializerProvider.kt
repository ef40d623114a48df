/*
 * Returns the Fitness serializer cast to KSerializer<Any> for use where the element type is
 * erased.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

object UserProfileFitnessSerializerProvider : Function0<KSerializer<Any>> {
  override operator fun invoke(): KSerializer<Any> = UserProfile.Fitness.Serializer as KSerializer<Any>
}
