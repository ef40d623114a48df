// Stand-in for the Play Billing purchase (com.android.billingclient:billing is not served here).
package com.android.billingclient.api;

public class Purchase {

    private final String mProductId;

    Purchase(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
