/*
 * Sends analytics events, the sign-up event and the user id to the AppsFlyer SDK singleton,
 * passing the stored context with each event.
 */
package com.tortevex.core.analytics

import android.content.Context
import com.appsflyer.AppsFlyerLib

class AppsFlyerAnalyticsSink(
    private val context: Context
) : AnalyticsSink() {

    private val appsFlyer = AppsFlyerLib.getInstance()

    override fun logEvent(name: String, params: Map<String, Any>?) {
        appsFlyer.logEvent(context, name, params)
    }

    override fun logPurchaseEvent(sku: String, priceAmountMicros: Long, currencyCode: String) {
    }

    override fun logSignUpEvent() {
        appsFlyer.logEvent(context, "af_complete_registration", mapOf())
    }

    override fun setUserId(id: String) {
        appsFlyer.setCustomerUserId(id)
    }

    /**
     * Clearing only resets the customer user id to null; nothing else is cleared here.
     */
    override fun clearUserProperties() {
        appsFlyer.setCustomerUserId(null)
    }

}
