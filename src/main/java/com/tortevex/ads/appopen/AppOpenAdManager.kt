package com.tortevex.ads.appopen

import android.app.Activity
import android.content.Context
import com.tortevex.ads.consent.AdsConsentManager
import com.tortevex.core.util.orTrue
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Keeps at most one preloaded app open ad. It shows only with ads consent, within four hours of
 * loading, and at least one hour after the last display.
 */
class AppOpenAdManager @Inject constructor(private val adsConsentManager: AdsConsentManager) {

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    var isShowingAd = false
        private set

    /**
     * Time when the current ad was loaded, used to expire stale ads.
     */
    private var adLoadTime: Instant? = null

    /**
     * Check if ad exists and can be shown.
     */
    private val isAdAvailable: Boolean
        get() = appOpenAd != null && wasAdLoadLessThanNHoursAgo(HOURS_TO_RELOAD_AD)

    /**
     * Load an ad.
     *
     * @param context the application context.
     */
    private fun loadAd(context: Context, openAdsUnitIdRes: Int) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable) {
            return
        }

        // Set before the async load so overlapping calls return early. Both load callbacks clear
        // it.
        isLoadingAd = true
        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                isLoadingAd = false
                adLoadTime = now()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoadingAd = false
            }
        }
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context,
            context.getString(openAdsUnitIdRes), request,
            loadCallback
        )
    }


    private fun showOrLoadAdAfterConsent(activity: Activity, openAdsUnitIdRes: Int) {
        // Cleared only by the dismiss or failure callback, so calls while the ad is on screen do
        // nothing.
        if (isShowingAd) {
            return
        }
        if (!shouldShowAd()) {
            return
        }

        val applicationContext = activity.applicationContext

        // If the ad is not available, request a new one
        if (!isAdAvailable) {
            // This call only starts loading. The ad is shown on a later call.
            loadAd(applicationContext, openAdsUnitIdRes)
            return
        }

        // Set the fullscreen callback behavior
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            // An app open ad is single-use. Both outcomes drop it and clear isShowingAd.
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed. Load next ad
                appOpenAd = null
                isShowingAd = false
                loadAd(applicationContext, openAdsUnitIdRes)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                appOpenAd = null
                isShowingAd = false
                loadAd(applicationContext, openAdsUnitIdRes)
            }

            override fun onAdShowedFullScreenContent() {
                // Nothing to do when the ad is shown.
            }
        }

        // Show the ad
        isShowingAd = true
        // Stamped before show(), so a failed show still counts toward the one-hour gap.
        timeOfLastAdDisplayed = now()
        appOpenAd?.show(activity)
    }

    /**
     * A null load time counts as fresh. Loaded 3h59m ago passes with 4; exactly 4h fails.
     */
    private fun wasAdLoadLessThanNHoursAgo(numHours: Int): Boolean {
        return adLoadTime?.let {
            now() - it < numHours.toDuration(DurationUnit.HOURS)
        }.orTrue()
    }


    fun showOrLoadAdIfConsent(activity: Activity, openAdsUnitIdRes: Int) {
        if (adsConsentManager.canRequestAds(activity)) {
            showOrLoadAdAfterConsent(activity, openAdsUnitIdRes)
        }
    }

    companion object {
        private const val HOURS_TO_RELOAD_AD = 4

        /**
         * In the companion, so the one-hour spacing is shared by every instance. Null means
         * nothing shown yet.
         */
        private var timeOfLastAdDisplayed: Instant? = null

        private fun now(): Instant = Clock.System.now()

        /**
         * True if never shown or last shown over an hour ago: 59 minutes ago gives false, 61 gives
         * true.
         */
        private fun shouldShowAd(): Boolean {
            return timeOfLastAdDisplayed?.let { time ->
                time < now().minus(1.toDuration(DurationUnit.HOURS))
            }.orTrue()
        }
    }
}
