package com.tortevex.ads.rewarded

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.tortevex.ads.consent.AdsConsentManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import javax.inject.Inject
import timber.log.Timber

class RewardedAdManager @Inject constructor(
    private val adsConsentManager: AdsConsentManager
) {
    private var rewardedAd: RewardedAd? = null

    /**
     * The callback of the latest load. Once it is cleared or replaced, that load's callback still
     * keeps the ad but no longer calls onSuccess or onFailed.
     */
    private var adLoadCallback: RewardedAdLoadCallback? = null

    private fun createAdLoadCallback(
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                // Replaces any earlier ad. Showing the ad sets rewardedAd back to null.
                rewardedAd = ad
                if (adLoadCallback === this) onSuccess()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Timber.e("Rewarded ad loading failed %s", error)
                if (adLoadCallback === this) onFailed()
            }
        }
    }

    fun clearRewardedAdCallback() {
        adLoadCallback = null
    }

    fun loadRewardedAdIfConsent(
        context: Context,
        @StringRes adUnitIdRes: Int,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        if (adsConsentManager.canRequestAds(context)) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adLoadCallback = createAdLoadCallback(onSuccess, onFailed)
            adLoadCallback?.let {
                RewardedAd.load(
                    context.applicationContext, context.getString(adUnitIdRes), adRequest,
                    it
                )
            }
        } else {
            // Without consent, onFailed runs at once, so callers get a result on every path.
            onFailed()
        }
    }

    fun showRewardedAdIfLoaded(
        activity: Activity,
        onRewardEarned: () -> Unit
    ) {
        // Does nothing when no ad has loaded, and onRewardEarned is then never called. A rewarded
        // ad shows once, so it is dropped after it is shown.
        rewardedAd?.show(
            activity,
            OnUserEarnedRewardListener { onRewardEarned() }
        )
        rewardedAd = null
    }
}
