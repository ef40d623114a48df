/*
 * Lists the two predefined fitness tools, each with a string code.
 */
package com.tortevex.fitify.data.entity

enum class PredefinedFitnessTool(val code: String) {
    BODYWEIGHT("bodyweight"),
    KETTLEBELL("kettlebell")
}
