/*
 * Returns KneePain.Serializer, cast to KSerializer<Any>, each time it is invoked.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal val kneePainSerializerProvider: () -> KSerializer<Any> = { UserProfile.KneePain.Serializer as KSerializer<Any> }
