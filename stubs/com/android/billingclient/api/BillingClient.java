// Stand-in for the Play Billing client (com.android.billingclient:billing is not served here).
// An in-memory store: it lists the products of PRODUCT_LISTING and answers with no purchase (unpaid).
// A purchase exists only once a test's own call to setTestPurchase records one. Callbacks arrive on
// the main thread, as from the real service.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(int responseCode);
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(int responseCode, List<Purchase> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(int responseCode, List<ProductDetails> productDetails);
    }

    /** The store's listing: one-time products with their price in micros and currency. */
    private static final ProductDetails[] PRODUCT_LISTING = {
            new ProductDetails("premium", 4_990_000L, "USD"),
    };

    private static Purchase sTestPurchase;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;

    public BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** For tests only: records a purchase of the product (null removes it). */
    public static synchronized void setTestPurchase(String productId) {
        sTestPurchase = productId != null ? new Purchase(productId) : null;
    }

    private static synchronized List<Purchase> purchases() {
        return sTestPurchase != null ? Collections.singletonList(sTestPurchase) : Collections.<Purchase>emptyList();
    }

    public void startConnection(BillingClientStateListener listener) {
        mMainHandler.post(() -> listener.onBillingSetupFinished(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(PurchasesResponseListener listener) {
        List<Purchase> purchases = purchases();
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(BillingResponseCode.OK, purchases));
    }

    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener listener) {
        List<ProductDetails> result = new ArrayList<>();
        for (ProductDetails details : PRODUCT_LISTING) {
            if (productIds.contains(details.getProductId())) {
                result.add(details);
            }
        }
        mMainHandler.post(() -> listener.onProductDetailsResponse(BillingResponseCode.OK, result));
    }

    /**
     * No payment can be taken here: the flow ends as cancelled, unless a test has recorded a purchase of
     * this product, which is then delivered.
     */
    public void launchBillingFlow(Activity activity, ProductDetails productDetails) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : purchases()) {
            if (purchase.getProductId().equals(productDetails.getProductId())) {
                purchases.add(purchase);
            }
        }
        int responseCode = purchases.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        mMainHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(responseCode,
                purchases.isEmpty() ? null : purchases));
    }
}
