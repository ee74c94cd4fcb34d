/*
 * Receives the SKU details queried by the coins fragment and stores them in its skuDetailsList for
 * the purchase list.
 */
package app.coins;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
    public final CoinsFragment fragment;

    public SkuDetailsListener(CoinsFragment coinsFragment) {
        this.fragment = coinsFragment;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // An empty or failed response keeps the previous list.
            if (!list.isEmpty()) {
                this.fragment.skuDetailsList = (ArrayList) list;
            }
        }
        // Runs whatever the response code, so the fragment refreshes its purchase list even after
        // an error.
        this.fragment.updatePurchaseList();
    }
}
