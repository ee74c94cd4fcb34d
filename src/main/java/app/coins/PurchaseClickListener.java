package app.coins;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import app.user.UserUtils;
import fenrotix.apps.videopromoter.data.UserData;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for one coin pack row; it tries to start a purchase for the item at the captured
 * position and always counts the attempt on the current user.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public final CoinsFragment.CoinsAdapter adapter;
    public final int position;

    public PurchaseClickListener(CoinsFragment.CoinsAdapter coinsAdapter, int position) {
        this.adapter = coinsAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The position is fixed when the listener is created, so the list must still hold that
        // index at click time or get() throws.
        SkuDetails skuDetails = this.adapter.items.get(this.position);
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        CoinsFragment fragment = this.adapter.fragment;
        BillingClient billingClient = fragment.billingClient;
        if (billingClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
        Activity activity = fragment.getActivity();
        // Launches the billing flow for the selected SKU; the store's answer reaches the fragment's
        // purchases listener.
        billingClient.launchBillingFlow(activity, flowParams);
        // Every tap reaches this point, including failed launches, so purchase_try counts taps, not
        // completed purchases.
        UserData userData = UserUtils.currentUser;
        userData.setPurchase_try(userData.getPurchase_try() + 1);
    }
}
