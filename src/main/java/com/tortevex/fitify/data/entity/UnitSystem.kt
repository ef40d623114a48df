/*
 * Lists the two unit systems and serializes each one as its lowercase name.
 */
package com.tortevex.fitify.data.entity

import com.tortevex.fitify.serialization.EnumAsStringSerializer
import kotlinx.serialization.Serializable

@Serializable(UnitSystem.Serializer::class)
enum class UnitSystem {
    METRIC, IMPERIAL;

    val code: String = name.lowercase()

    val isMetric: Boolean
        get() = this == METRIC

    object Serializer : EnumAsStringSerializer<UnitSystem>("UnitSystem", { it.code }, UnitSystem::from)

    companion object {
        fun from(code: String): UnitSystem {
            // Any unmatched code, including a different case such as "Metric", falls back to
            // METRIC.
            return entries.find { it.code == code } ?: METRIC
        }
    }
}
