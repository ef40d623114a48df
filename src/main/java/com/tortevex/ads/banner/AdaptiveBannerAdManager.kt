/*
 * Shows an anchored adaptive banner sized to a container's width, and only when the consent
 * manager reports that ads can be requested. Sizing waits for the container to have a real width:
 * it runs at once if the container is already laid out, otherwise from a one-shot layout listener.
 * The most recently created AdView is kept, so removeBannerAd only reaches the view from the
 * latest show call.
 */
package com.tortevex.ads.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.tortevex.ads.consent.AdsConsentManager
import com.tortevex.core.util.getDp
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import javax.inject.Inject

class AdaptiveBannerAdManager @Inject constructor(private val adsConsentManager: AdsConsentManager) {

    private var adView: AdView? = null

    /**
     * Records the new view in adView as a side effect, which makes it the one removeBannerAd later
     * detaches and destroys.
     */
    private fun createAdView(context: Context, size: AdSize, adUnitIdRes: Int): AdView {
        return AdView(context).also {
            it.setAdSize(size)
            it.adUnitId = context.getString(adUnitIdRes)
            adView = it
        }
    }

    private fun getAdViewSize(context: Context, adContainer: ViewGroup, action: (AdSize) -> Unit) {
        // A container that is not laid out yet, or that has a layout pending, may report a stale
        // or zero width, so sizing waits for the next layout pass.
        if (!ViewCompat.isLaidOut(adContainer) || adContainer.isLayoutRequested) {
            // ad Container width is not initialized yet, add listener for it the first time it is laid out
            adContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first so it fires only once; otherwise every
                    // later layout change would create and add another banner.
                    view.removeOnLayoutChangeListener(this)
                    // The adaptive size API takes its width in dp, which is why the pixel width
                    // goes through getDp.
                    val adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        context, adContainer.width.getDp()
                    )
                    action(adaptiveSize)
                }
            })

        } else {
            // ad container width is initialized, we can show the ad banner right now
            val adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, adContainer.width.getDp()
            )
            action(adaptiveSize)
        }
    }

    /**
     * Does nothing when no banner exists. Otherwise it detaches the view from its parent, destroys
     * it, and clears the reference so a second call has no effect.
     */
    fun removeBannerAd() {
        adView?.let {
            // Remove the AdView from its parent view hierarchy
            if (it.parent != null) {
                (it.parent as? ViewGroup)?.removeView(it)
            }
        }
        adView?.destroy()
        adView = null
    }

    fun showBannerAdIfConsent(context: Context, container: ViewGroup, adUnitIdRes: Int) {
        if (adsConsentManager.canRequestAds(context)) {
            // The request is built before sizing, so a banner created later from the layout
            // callback still uses this same request.
            val adRequest = AdRequest.Builder().build()

            getAdViewSize(context, container) { adSize ->
                val adView = createAdView(context, adSize, adUnitIdRes)
                // The view is added to the container before loadAd, so it is already in the
                // hierarchy while the ad loads.
                container.addView(adView)
                adView.loadAd(adRequest)
            }
        }
    }
}
