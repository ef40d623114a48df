package com.tortevex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

/**
 * The app's billing wrapper: it holds the premium state and the price of the premium product, and
 * reports both to its listener.
 */
public class BasePremiumHelper {

    public interface PremiumHelperListener {
        void onPremiumActive(boolean active);

        void onPriceLoaded(String fullPrice);
    }

    public static final String PRODUCT_PREMIUM = "premium";

    private final BillingClient mBillingClient;
    private PremiumHelperListener mListener;
    private boolean mPremium;
    private ProductDetails mProductDetails;

    BasePremiumHelper(Context context) {
        mBillingClient = new BillingClient(context, this::onPurchasesUpdated);
    }

    public void setListener(PremiumHelperListener listener) {
        mListener = listener;
    }

    /** Connects to billing, then queries the purchases and the premium product's details. */
    public void startConnection() {
        mBillingClient.startConnection(responseCode -> {
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                mBillingClient.queryPurchasesAsync(this::onPurchasesUpdated);
                mBillingClient.queryProductDetailsAsync(Collections.singletonList(PRODUCT_PREMIUM),
                        this::onProductDetailsResponse);
            }
        });
    }

    private void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            return;
        }
        boolean premium = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                premium |= PRODUCT_PREMIUM.equals(purchase.getProductId());
            }
        }
        mPremium = premium;
        if (mListener != null) {
            mListener.onPremiumActive(premium);
        }
    }

    private void onProductDetailsResponse(int responseCode, List<ProductDetails> productDetails) {
        if (responseCode != BillingClient.BillingResponseCode.OK || productDetails.isEmpty()) {
            return;
        }
        mProductDetails = productDetails.get(0);
        if (mListener != null) {
            mListener.onPriceLoaded(getPrice());
        }
    }

    public boolean hasPremium() {
        return mPremium;
    }

    public boolean hasProductDetails() {
        return mProductDetails != null;
    }

    /** The formatted price of the premium product, or null until its details are loaded. */
    public String getPrice() {
        return mProductDetails != null ? mProductDetails.getFormattedPrice() : null;
    }

    public void launchBillingFlow(Activity activity) {
        mBillingClient.launchBillingFlow(activity, mProductDetails);
    }

    /** Play billing reports results through onPurchasesUpdated, so there is nothing to handle here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
