/*
 * Returns UserProfile.TypicalDay.Serializer, typed as KSerializer<*>, so callers see no element
 * type.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal object TypicalDaySerializerProvider : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        return UserProfile.TypicalDay.Serializer
    }
}
