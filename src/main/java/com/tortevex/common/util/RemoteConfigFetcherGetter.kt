/*
 * Lazily builds one RemoteConfigFetcher for the whole process and returns that same object on
 * every later call. The first call wires a FirebaseRemoteConfig instance, an AnalyticsTracker
 * built from the given context, and a defaults provider and tracer that override nothing into
 * RemoteConfigFetcherImpl. Creation uses double-checked locking on the companion object.
 */
package com.tortevex.common.util

import android.content.Context
import com.tortevex.core.analytics.AnalyticsTracker
import com.tortevex.core.util.remoteconfig.RemoteConfigDefaultsProvider
import com.tortevex.core.util.remoteconfig.RemoteConfigFetcher
import com.tortevex.core.util.remoteconfig.RemoteConfigFetcherImpl
import com.tortevex.core.util.remoteconfig.RemoteConfigTracer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigFetcherGetter private constructor() {

    companion object {
        /**
         * Volatile so that a fetcher stored under the lock is seen by threads taking the unlocked
         * first check.
         */
        @Volatile
        private var instance: RemoteConfigFetcher? = null

        private fun createRemoteConfigDefaultsProvider(context: Context): RemoteConfigDefaultsProvider {
            return object : RemoteConfigDefaultsProvider {
            }
        }

        private fun createRemoteConfigTracer(): RemoteConfigTracer {
            return object : RemoteConfigTracer {
            }
        }


        /**
         * Only the first call's context is used; later calls return the cached fetcher and ignore
         * their argument.
         */
        fun getInstance(context: Context): RemoteConfigFetcher =
            instance ?: synchronized(this) {
                // The second null check under the lock stops two threads that both passed the
                // first check from each building a fetcher.
                instance ?: run {
                    val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                    val defaultsProvider = createRemoteConfigDefaultsProvider(context)
                    val remoteConfigTracer = createRemoteConfigTracer()
                    val analyticsTracker = AnalyticsTracker(context)
                    RemoteConfigFetcherImpl(
                        context, firebaseRemoteConfig,
                        defaultsProvider, remoteConfigTracer, analyticsTracker
                    ).apply { instance = this }
                }
            }
    }
}
