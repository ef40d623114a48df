package com.tortevex.common.util

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object AdsConsentManagerAsyncWrapper {

    fun handleUsersConsent(activity: Activity, onConsentNotGiven: () -> Unit) {
        // This scope is not tied to the activity lifecycle. Consent handling starts only after
        // isFetched emits its first non-null value.
        CoroutineScope(Dispatchers.Main).launch {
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
    }
}
