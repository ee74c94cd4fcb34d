// Stand-in for the Play Store behind Play Billing. Unpaid by default: no products, and every purchase
// is USER_CANCELED. Test hooks: setProducts, setNextPurchaseResponse (one launch only), reset.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayStoreStandIn {
    private static final List<SkuDetails> products = new ArrayList<>();
    private static final Map<String, String> skuByToken = new HashMap<>();
    private static final Set<String> consumedTokens = new HashSet<>();
    private static int nextPurchaseResponse = BillingClient.BillingResponseCode.USER_CANCELED;

    public static synchronized void setProducts(List<SkuDetails> offered) {
        products.clear();
        products.addAll(offered);
    }

    public static synchronized void setNextPurchaseResponse(int responseCode) {
        nextPurchaseResponse = responseCode;
    }

    public static synchronized void reset() {
        products.clear();
        skuByToken.clear();
        consumedTokens.clear();
        nextPurchaseResponse = BillingClient.BillingResponseCode.USER_CANCELED;
    }

    // The sku bought with this token, or null; read by the Firebase Functions stand-in.
    public static synchronized String purchasedSku(String purchaseToken) {
        return skuByToken.get(purchaseToken);
    }

    static synchronized ArrayList<SkuDetails> products(List<String> skus) {
        ArrayList<SkuDetails> out = new ArrayList<>();
        for (SkuDetails product : products) {
            if (skus.contains(product.getSku())) {
                out.add(product);
            }
        }
        return out;
    }

    // The answer to one purchase launch; later launches are cancelled again unless a test says otherwise.
    static synchronized int takeNextPurchaseResponse() {
        int response = nextPurchaseResponse;
        nextPurchaseResponse = BillingClient.BillingResponseCode.USER_CANCELED;
        return response;
    }

    static synchronized Purchase recordPurchase(String sku) {
        String token = UUID.randomUUID().toString();
        skuByToken.put(token, sku);
        return new Purchase(sku, token);
    }

    static synchronized boolean consume(String purchaseToken) {
        return skuByToken.containsKey(purchaseToken) && consumedTokens.add(purchaseToken);
    }
}
