/*
 * Loads one interstitial ad, but only when the consent manager allows ad requests, and shows it
 * once. The load result arrives later in the SDK callback, which stores the ad in a single field.
 * Showing attaches a full-screen callback that clears that field when the ad is dismissed or fails
 * to show, then forwards to the caller's onOpened and onClosed. Callers can check isAdReady or the
 * Boolean returned by show to learn whether an ad was available.
 */
package com.tortevex.ads.interstitial

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.tortevex.ads.consent.AdsConsentManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import javax.inject.Inject
import timber.log.Timber

class InterstitialAdManager @Inject constructor(
    private val adsConsentManager: AdsConsentManager
) {
    /**
     * Null means no ad has loaded yet, or the last one was dismissed or failed to show; a later
     * successful load replaces any stored ad.
     */
    private var ad: InterstitialAd? = null

    fun loadInterstitialAdIfConsent(context: Context, @StringRes adUnitIdRes: Int) {
        // Without consent nothing is requested and no callback runs, so any ad already stored
        // stays as it was.
        if (adsConsentManager.canRequestAds(context)) {
            val adRequest: AdRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                context.applicationContext, context.getString(adUnitIdRes), adRequest,
                object : InterstitialAdLoadCallback() {
                    // A failed load only logs, so an ad stored by an earlier load stays ready.
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        Timber.e("Ad failed to load: ${error.message}")
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        this@InterstitialAdManager.ad = ad
                    }
                }
            )
        }
    }

    fun isAdReady(): Boolean = ad != null

    /**
     * Detaches onOpened and onClosed but keeps the ad stored, so isAdReady stays true and a later
     * show attaches a fresh callback.
     */
    fun removeFullScreenContentCallback() {
        ad?.fullScreenContentCallback = null
    }

    fun showInterstitialAdIfLoaded(
        activity: Activity,
        onOpened: (() -> Unit)? = null,
        onClosed: (() -> Unit)? = null
    ): Boolean {
        // With no stored ad, this returns false and calls neither callback. True is returned as
        // soon as show is called, before the SDK reports whether the ad opened.
        ad?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    onOpened?.invoke()
                }

                // Both failure and dismissal drop the ad so it is never shown twice, and both call
                // onClosed so the caller can carry on.
                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    this@InterstitialAdManager.ad?.fullScreenContentCallback = null
                    this@InterstitialAdManager.ad = null
                    onClosed?.invoke()
                }

                override fun onAdDismissedFullScreenContent() {
                    this@InterstitialAdManager.ad?.fullScreenContentCallback = null
                    this@InterstitialAdManager.ad = null
                    onClosed?.invoke()
                }
            }

            ad.show(activity)
            return true
        }
        return false
    }
}
