/*
 * Returns UserProfile.PreviousExperience.Serializer, typed as KSerializer<*>, so callers see no
 * element type.
 */
package com.tortevex.fitify.data.entity

import kotlinx.serialization.KSerializer

internal object PreviousExperienceSerializerProvider : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        return UserProfile.PreviousExperience.Serializer
    }
}
