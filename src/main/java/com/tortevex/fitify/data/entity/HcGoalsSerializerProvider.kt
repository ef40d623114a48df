/*
 * Returns HcGoals.Serializer, cast to KSerializer<Any>, each time it is invoked.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal val hcGoalsSerializerProvider: () -> KSerializer<Any> = { UserProfile.HcGoals.Serializer as KSerializer<Any> }
