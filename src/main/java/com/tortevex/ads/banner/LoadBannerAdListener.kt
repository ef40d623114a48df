/*
 * Forwards a banner's load outcome to two optional callbacks after the base AdListener handling
 * runs; a null callback leaves that outcome unreported.
 */
package com.tortevex.ads.banner

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class LoadBannerAdListener(
    private val adLoaded: (() -> Unit)?,
    private val adLoadFailed: (() -> Unit)?,
) : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        adLoadFailed?.invoke()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adLoaded?.invoke()
    }
}
