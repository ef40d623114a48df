/*
 * Returns HcWorkoutEnvironment.Serializer, cast to KSerializer<Any>, each time it is invoked.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal val hcWorkoutEnvironmentSerializerProvider: () -> KSerializer<Any> = { UserProfile.HcWorkoutEnvironment.Serializer as KSerializer<Any> }
