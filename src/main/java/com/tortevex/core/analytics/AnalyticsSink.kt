package com.tortevex.core.analytics

/**
 * A backend that AnalyticsTracker fans events out to. Every hook but logEvent is optional.
 */
abstract class AnalyticsSink {

    abstract fun logEvent(name: String, params: Map<String, Any?>?)

    open fun logPurchaseEvent(sku: String, priceAmountMicros: Long, currencyCode: String) {}

    open fun logSignUpEvent() {}

    open fun logWorkoutAwesomeOrScheduleEvent() {}

    open fun logWorkoutFinishEvent() {}

    open fun setUserId(id: String) {}

    open fun setUserProperty(name: String, value: String?) {}

    open fun clearUserProperties() {}
}
