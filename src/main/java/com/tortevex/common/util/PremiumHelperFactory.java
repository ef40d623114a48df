/*
 * Creates the premium helper on the first request and returns that same instance afterwards, bound
 * to the application context.
 */
package com.tortevex.common.util;

import android.content.Context;

/** Gives the one BasePremiumHelper of the process. */
public class PremiumHelperFactory {

    private static BasePremiumHelper sInstance;

    public static synchronized BasePremiumHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BasePremiumHelper(context.getApplicationContext());
        }
        return sInstance;
    }
}
