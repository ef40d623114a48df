// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here).
// Hears how a banner load ended; both callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
