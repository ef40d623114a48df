// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here).
// There is no ad server to reach, so initializing has nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
