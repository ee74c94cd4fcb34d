// Stand-in for Play Billing's BillingClient: talks to PlayStoreStandIn and answers on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /**
     * Ignores the context; build() also accepts a null listener, which Play Billing rejects.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * A no-op; Play Billing's build() throws unless this is called.
         */
        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() { return new BillingClient(listener); }
    }

    /**
     * Ready at once, with no service binding, and a disconnection is never reported.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() { return ready; }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        // The stand-in store sells in-app products only.
        final ArrayList<SkuDetails> found = SkuType.INAPP.equals(params.type)
                ? PlayStoreStandIn.products(params.skus) : new ArrayList<SkuDetails>();
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final int code = PlayStoreStandIn.consume(params.purchaseToken)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> responseListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    /**
     * Shows no purchase screen and always returns OK; PlayStoreStandIn decides the outcome.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = PlayStoreStandIn.takeNextPurchaseResponse();
        final List<Purchase> purchases = code != BillingResponseCode.OK ? null
                : new ArrayList<>(Arrays.asList(PlayStoreStandIn.recordPurchase(params.skuDetails.getSku())));
        mainHandler.post(() -> listener.onPurchasesUpdated(result(code), purchases));
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Response code " + code);
    }
}
