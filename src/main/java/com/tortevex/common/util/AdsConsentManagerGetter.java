package com.tortevex.common.util;

import com.tortevex.ads.AdsInitializer;
import com.tortevex.ads.consent.AdsConsentManager;

/**
 * The one AdsConsentManager of the app, for callers without injection.
 */
public class AdsConsentManagerGetter {
    private static AdsConsentManager sInstance;

    public static synchronized AdsConsentManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdsConsentManager(new AdsInitializer());
        }
        return sInstance;
    }
}
