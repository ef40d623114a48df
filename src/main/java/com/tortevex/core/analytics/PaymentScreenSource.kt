/*
 * Lists where a payment screen was opened from, each with the string code used for it.
 */
package com.tortevex.core.analytics

enum class PaymentScreenSource(val code: String) {
    ONBOARDING("onboarding"),
    ONBOARDING_CLOSE("onboarding_payment_close"),
    NOTIFICATION("notification"),
    APP_START("app_start"),
    PLAN_START("plan_start"),
    DEEP_LINK("deep_link"),
    CUSTOM_WORKOUT("custom_workout"),
    STANDALONE_WORKOUT("standalone_workout"),
    PLAN_DAY("plan_day"),
    PLAN_WEEK("plan_week"),
    WORKOUT_PREVIEW("workout_preview"),
    SUBSCRIPTION_EXPIRATION_BANNER("subscription_expiration_banner"),
    ACTIVITY_TRACKING("activity_tracking"),
    RECIPE_DETAIL("recipe_detail"),
    COACH_PLAN_WEEK("coach_plan_week"),
    CHAT("chat"),
    YOGA_WORKOUTS("yoga_workouts"),
    APP_SHORTCUT("shortcut"),
    TRIAL_EXPLAINED("trial_explained"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Looks up by code with a linear search over all values, returning null rather than
         * UNKNOWN for an unmatched code; for example "shortcut" gives APP_SHORTCUT, while
         * "app_shortcut" gives null.
         */
        fun fromCode(code: String): PaymentScreenSource? {
            return values().find { it.code == code }
        }
    }
}
