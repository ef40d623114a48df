/*
 * Fetches and activates the remote config and publishes the outcome as a state flow that starts at
 * null.
 */
package com.tortevex.core.util.remoteconfig

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tortevex.core.analytics.AnalyticsTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class RemoteConfigFetcherImpl(
    context: Context,
    private val remoteConfig: FirebaseRemoteConfig,
    private val defaultsProvider: RemoteConfigDefaultsProvider,
    private val tracer: RemoteConfigTracer,
    private val analyticsTracker: AnalyticsTracker
) : RemoteConfigFetcher {

    private val fetched = MutableStateFlow<Boolean?>(null)

    override fun fetchAndActivate(force: Boolean) {
        // Once a fetch has succeeded, later calls do nothing unless forced. After a failure, or
        // before any result, a call fetches again.
        if (!force && fetched.value == true) return
        remoteConfig.setDefaultsAsync(defaultsProvider.getDefaults())
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            val success = task.isSuccessful
            tracer.onFetchFinished(success)
            analyticsTracker.logEvent(AnalyticsTracker.EVENT_REMOTE_CONFIG_FETCH, mapOf("success" to success))
            // This is set last, after the tracer and analytics have been told, so collectors see
            // true or false only at that point.
            fetched.value = success
        }
    }

    override fun isFetched(): Flow<Boolean?> = fetched
}
