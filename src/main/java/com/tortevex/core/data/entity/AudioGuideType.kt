package com.tortevex.core.data.entity

/**
 * The voice guide chosen for a workout; code is the value sent to analytics.
 */
interface AudioGuideType {
    val code: String
}
