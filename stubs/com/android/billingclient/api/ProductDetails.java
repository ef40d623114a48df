// Stand-in for the Play Billing product details (com.android.billingclient:billing is not served here).
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public class ProductDetails {

    private final String mProductId;
    private final long mPriceAmountMicros;
    private final String mCurrencyCode;

    ProductDetails(String productId, long priceAmountMicros, String currencyCode) {
        mProductId = productId;
        mPriceAmountMicros = priceAmountMicros;
        mCurrencyCode = currencyCode;
    }

    public String getProductId() {
        return mProductId;
    }

    /** The price in the device's locale, e.g. "$4.99". */
    public String getFormattedPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(mCurrencyCode));
        return format.format(mPriceAmountMicros / 1_000_000.0);
    }
}
