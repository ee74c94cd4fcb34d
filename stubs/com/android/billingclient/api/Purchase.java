// Stand-in for Play Billing's Purchase: a bought product and its purchase token.
package com.android.billingclient.api;

public final class Purchase {
    private final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() { return sku; }

    public String getPurchaseToken() { return purchaseToken; }
}
