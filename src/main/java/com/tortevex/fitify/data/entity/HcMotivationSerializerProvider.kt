/*
 * Returns HcMotivation.Serializer, cast to KSerializer<Any>, each time it is invoked.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal val hcMotivationSerializerProvider: () -> KSerializer<Any> = { UserProfile.HcMotivation.Serializer as KSerializer<Any> }
