/*
 * Builds a ProblemArea serializer with the internal kotlinx helper createAnnotatedEnumSerializer,
 * hence the visibility suppressions; each call creates a new serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal object ProblemAreaSerializerProvider : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        // Serial names pair with values() by position, so the first entry encodes as "arms"; the
        // list must follow the declaration order.
        return createAnnotatedEnumSerializer(
            "com.tortevex.fitify.data.entity.UserProfile.ProblemArea",
            UserProfile.ProblemArea.values(),
            arrayOf("arms", "chest", "belly", "thighs", "butt"),
            arrayOf(null, null, null, null, null),
            null
        )
    }
}
