/*
 * Returns LifeEventPeriod.Serializer, cast to KSerializer<Any>, each time it is invoked.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal val lifeEventPeriodSerializerProvider: () -> KSerializer<Any> = { UserProfile.LifeEventPeriod.Serializer as KSerializer<Any> }
