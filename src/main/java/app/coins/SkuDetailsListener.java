package app.coins;

import b.b.a.a.r;
import b.b.a.a.x;
import b.b.a.a.y;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsListener implements y {
    public final CoinsFragment fragment;

    public SkuDetailsListener(CoinsFragment coinsFragment) {
        this.fragment = coinsFragment;
    }

    @Override
    public final void a(r billingResult, List<x> list) {
        k.q.b.d.a(billingResult, "billingResult");
        // A failed result or an empty list keeps the previous skuDetailsList, but the purchase
        // list is refreshed in every case.
        if (billingResult.a == 0) {
            k.q.b.d.a(list, "skuDetailsList");
            if (!list.isEmpty()) {
                this.fragment.skuDetailsList = (ArrayList) list;
            }
        }
        this.fragment.updatePurchaseList();
    }
}
