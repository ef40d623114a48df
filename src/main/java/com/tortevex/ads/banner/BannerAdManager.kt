package com.tortevex.ads.banner

import android.content.Context
import com.tortevex.ads.consent.AdsConsentManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import javax.inject.Inject

/**
 * Loads a banner into an AdView from a layout, only when consent allows ads to be requested.
 */
class BannerAdManager @Inject constructor(private val adsConsentManager: AdsConsentManager) {

    fun loadBannerAdIfConsent(
        context: Context,
        adView: AdView,
        onLoaded: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        if (adsConsentManager.canRequestAds(context)) {
            adView.setAdListener(LoadBannerAdListener(onLoaded, onFailed))
            adView.loadAd(AdRequest.Builder().build())
        }
    }
}
