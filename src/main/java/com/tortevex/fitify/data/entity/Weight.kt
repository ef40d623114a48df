/*
 * Holds a weight in either metric or imperial units as a sealed hierarchy. Factory methods pick
 * the subclass from a unit system, and the kg accessor normalizes any weight back to kilograms.
 */
package com.tortevex.fitify.data.entity

import android.os.Parcelable
import com.tortevex.fitify.domain.formatter.kgToLbs
import com.tortevex.fitify.domain.formatter.lbsToKg

sealed class Weight(override val value: Double, open val decimals: Int) : Parcelable, Effort {

    val kg: Double
        get() = when (this) {
            is Kg -> value
            is Lbs -> lbsToKg(value)
        }

    companion object {
        fun createFromKg(weightInKg: Double, unit: UnitSystem, decimals: Int = 1): Weight {
            return when (unit) {
                UnitSystem.METRIC -> Kg(weightInKg, decimals)
                // Converts the kilogram input to pounds first; createInUnit, by contrast, stores
                // the number unchanged.
                UnitSystem.IMPERIAL -> Lbs(kgToLbs(weightInKg), decimals)
            }
        }

        fun createInUnit(weightInUnit: Double, unit: UnitSystem, decimals: Int = 1): Weight {
            return when (unit) {
                UnitSystem.METRIC -> Kg(weightInUnit, decimals)
                UnitSystem.IMPERIAL -> Lbs(weightInUnit, decimals)
            }
        }
    }
}
