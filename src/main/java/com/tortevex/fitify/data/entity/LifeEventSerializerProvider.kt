/*
 * Returns LifeEvent.Serializer, cast to KSerializer<Any>, each time it is invoked.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal val lifeEventSerializerProvider: () -> KSerializer<Any> = { UserProfile.LifeEvent.Serializer as KSerializer<Any> }
