/*
 * Returns HcFailReason's nested Serializer, cast to KSerializer<Any>, each time it is invoked.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal val hcFailReasonSerializerProvider: () -> KSerializer<Any> = { UserProfile.HcFailReason.Serializer as KSerializer<Any> }
