package com.tortevex.common.util

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object AdsConsentManagerAsyncWrapper {

    fun handleUsersConsent(activity: Activity, onConsentNotGiven: () -> Unit) {
        // The job is cancelled when the activity is destroyed, so it neither keeps a destroyed
        // activity nor runs the consent flow on it. Consent handling starts only after isFetched
        // emits its first non-null value.
        val job = CoroutineScope(Dispatchers.Main).launch {
            // Wait until the remote config has been fetched
            RemoteConfigFetcherGetter.getInstance(activity.applicationContext).isFetched()
                .filterNotNull()
                .first()

            // Premium users skip the consent flow entirely, and onConsentNotGiven is never called
            // for them.
            if (!PremiumHelperFactory.getInstance(activity.applicationContext).hasPremium()) {
                AdsConsentManagerGetter.getInstance().handleUsersConsent(activity, onConsentNotGiven)
            }
        }
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) job.cancel()
        })
    }
}
