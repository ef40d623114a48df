package com.tortevex.fitify.data.entity

/**
 * code is the key an ability level is stored under.
 */
enum class Ability(val code: String) {
    STRENGTH("strength"),
    CARDIO("cardio"),
    FLEXIBILITY("flexibility")
}
