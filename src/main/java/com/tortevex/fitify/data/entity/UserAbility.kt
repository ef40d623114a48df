/*
 * Holds three mutable ability scores and converts them to and from a map keyed by each ability's
 * code.
 */
package com.tortevex.fitify.data.entity

class UserAbility(
    var strength: Int,
    var cardio: Int,
    var flexibility: Int
) {

    companion object {
        const val DEFAULT_ABILITY = 50

        private fun parseAbility(data: Map<*, *>?, code: String): Int {
            // Stored numbers are expected as Long. A null map or missing key yields
            // DEFAULT_ABILITY, while a value of any other type makes the cast throw.
            val value = data?.get(code) as Long?
            return value?.toInt() ?: DEFAULT_ABILITY
        }

        fun fromDocument(data: Map<*, *>?): UserAbility {
            return UserAbility(
                parseAbility(data, Ability.STRENGTH.code),
                parseAbility(data, Ability.CARDIO.code),
                parseAbility(data, Ability.FLEXIBILITY.code)
            )
        }
    }

    fun toDocument(): HashMap<String, Any> {
        return hashMapOf(
            Ability.STRENGTH.code to strength,
            Ability.CARDIO.code to cardio,
            Ability.FLEXIBILITY.code to flexibility
        )
    }

}
