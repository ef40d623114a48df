/*
 * Serializes each device OS as its lowercase name and decodes any unrecognized string to null.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.serialization.EnumAsNullableStringSerializer
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable(DeviceOs.Serializer::class)
enum class DeviceOs {
    ANDROID, IOS;

    /**
     * Locale.ROOT keeps codes such as "ios" the same whatever the device language.
     */
    val code: String = name.lowercase(Locale.ROOT)

    object Serializer : EnumAsNullableStringSerializer<DeviceOs>(
        "DeviceOs?",
        { it.code },
        { stringCode -> DeviceOs.entries.firstOrNull { it.code == stringCode } }
    )
}
