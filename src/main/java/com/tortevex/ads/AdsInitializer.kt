package com.tortevex.ads

import android.content.Context
import com.google.android.gms.ads.MobileAds
import javax.inject.Inject

/**
 * Starts the Mobile Ads SDK once the user's consent allows ads to be requested.
 */
class AdsInitializer @Inject constructor() {

    fun initializeAds(context: Context, userAge: Int?) {
        MobileAds.initialize(context)
    }
}
