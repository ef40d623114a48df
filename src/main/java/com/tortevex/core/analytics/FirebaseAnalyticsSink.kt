/*
 * Forwards each analytics call to the matching method of the FirebaseAnalytics instance it is
 * given.
 */
package com.tortevex.core.analytics

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsSink(
    private val analytics: FirebaseAnalytics
) : AnalyticsSink() {

    override fun clearUserProperties() {
        analytics.resetAnalyticsData()
    }

    override fun logEvent(name: String, params: Map<String, Any>?) {
        // Params go through toBundle; null params reach Firebase as a null bundle.
        analytics.logEvent(name, params?.toBundle())
    }

    override fun setUserId(id: String) {
        analytics.setUserId(id)
    }

    override fun setUserProperty(name: String, value: String) {
        analytics.setUserProperty(name, value)
    }

}
