package app.coins;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import b.b.a.a.m_2;
import b.b.a.a.n;
import b.b.a.a.q;
import b.b.a.a.r;
import b.b.a.a.s;
import b.b.a.a.x;

import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.user.UserUtils;
import fenrotix.apps.videopromoter.data.UserData;

/**
 * Click handler for one coin pack row; it tries to start a purchase for the item at the captured
 * position and always counts the attempt on the current user.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public final CoinsFragment.CoinsAdapter holder;
    public final int position;

    public PurchaseClickListener(CoinsFragment.CoinsAdapter coinsAdapter, int i) {
        this.holder = coinsAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // The position is fixed when the listener is created, so the list must still hold that
        // index at click time or get() throws.
        x skuDetails = this.holder.items.get(this.position);
        q flowParams = new q();
        flowParams.a = skuDetails;
        flowParams.b = null;
        flowParams.c = null;
        flowParams.d = false;
        flowParams.e = 0;
        flowParams.f = null;
        CoinsFragment fragment = this.holder.fragment;
        b.b.a.a.b_2 billingClient = fragment.billingClient;
        if (billingClient == null) {
            k.q.b.d.b("billingClient");
            throw null;
        }
        Activity activity = (Activity) fragment.l();
        b.b.a.a.h_2 client = (b.b.a.a.h_2) billingClient;
        // Launches the billing flow for the selected SKU.
        launchFlow: {
            // When client.a() is false the flow stops here with s.k, but the purchase attempt
            // below is still counted.
            if (!client.a()) {
                client.a(s.k);
            } else {
                x detailsForType = flowParams.a;
                String skuType;
                if (detailsForType == null) {
                    skuType = null;
                } else {
                    skuType = detailsForType.b_4.optString("type");
                }
                x detailsForSku = flowParams.a;
                String sku;
                if (detailsForSku == null) {
                    sku = null;
                } else {
                    sku = detailsForSku.b_4.optString("productId");
                }
                x detailsForToken = flowParams.a;
                boolean hasRewardToken;
                if (detailsForToken != null && detailsForToken.b_4.has("rewardToken")) {
                    hasRewardToken = true;
                } else {
                    hasRewardToken = false;
                }
                // Checks run in order: missing sku, missing type, unsupported subscriptions, then
                // the flag checks below; the first failure reports its result and nothing is
                // launched.
                if (sku == null) {
                    b.b.a.b.a.c("BillingClient", "Please fix the input params. SKU can't be null.");
                    client.a(s.h);
                } else if (skuType == null) {
                    b.b.a.b.a.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                    client.a(s.i);
                } else if (skuType.equals("subs") && !client.j) {
                    b.b.a.b.a.c("BillingClient", "Current client doesn't support subscriptions.");
                    client.a(s.m);
                } else {
                    boolean isSubscriptionUpdate;
                    if (flowParams.b != null) {
                        isSubscriptionUpdate = true;
                    } else {
                        isSubscriptionUpdate = false;
                    }
                    // A replacement sku needs client.k; any extra param or a reward token needs
                    // client.l. With the defaults set above, only a reward token can require
                    // client.l.
                    if (isSubscriptionUpdate && !client.k) {
                        b.b.a.b.a.c("BillingClient", "Current client doesn't support subscriptions update.");
                        client.a(s.n);
                    } else if (!(!flowParams.d && flowParams.c == null && flowParams.f == null && flowParams.e == 0)
                            && !client.l) {
                        b.b.a.b.a.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                        client.a(s.f);
                    } else if (hasRewardToken && !client.l) {
                        b.b.a.b.a.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                        client.a(s.f);
                    } else {
                        b.b.a.b.a.b("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
                        String requestedSku;
                        Future future;
                        // Only this path builds the extras bundle; the other two tasks receive the
                        // sku and type directly.
                        if (client.l) {
                            boolean supportsPendingPurchases = client.n;
                            boolean pendingPurchasesEnabled = client.p;
                            String libraryVersion = client.b_4;
                            Bundle bundle = new Bundle();
                            // Optional keys are added only when set, so a zero proration mode or
                            // empty strings leave them out of the bundle.
                            bundle.putString("playBillingLibraryVersion", libraryVersion);
                            int prorationMode = flowParams.e;
                            if (prorationMode != 0) {
                                bundle.putInt("prorationMode", prorationMode);
                            }
                            if (!TextUtils.isEmpty(flowParams.c)) {
                                bundle.putString("accountId", flowParams.c);
                            }
                            if (flowParams.d) {
                                bundle.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                bundle.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{flowParams.b})));
                            }
                            if (!TextUtils.isEmpty(flowParams.f)) {
                                bundle.putString("developerId", flowParams.f);
                            }
                            if (supportsPendingPurchases && pendingPurchasesEnabled) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }
                            // detailsForToken is the same object as detailsForSku, which is
                            // non-null once sku passed its null check.
                            if (!detailsForToken.b_4.optString("skuDetailsToken").isEmpty()) {
                                bundle.putString("skuDetailsToken", detailsForToken.b_4.optString("skuDetailsToken"));
                            }
                            if (hasRewardToken) {
                                bundle.putString("rewardToken", detailsForToken.b_4.optString("rewardToken"));
                                int childDirected = client.f;
                                if (childDirected != 0) {
                                    bundle.putInt("childDirected", childDirected);
                                }
                                int underAgeOfConsent = client.g;
                                if (underAgeOfConsent != 0) {
                                    bundle.putInt("underAgeOfConsent", underAgeOfConsent);
                                }
                            }
                            // client.n gives 9; otherwise d gives 7, else 6. With d false here, a
                            // client without n uses 6.
                            int apiVersion = client.n ? 9 : flowParams.d ? 7 : 6;
                            requestedSku = sku;
                            // The task gets 5000 ms, and the result below is awaited with the same
                            // 5000 ms limit.
                            future = client.a(new b.b.a.a.l_2(client, apiVersion, requestedSku, skuType, bundle), 5000L, null);
                        } else if (isSubscriptionUpdate) {
                            requestedSku = sku;
                            future = client.a(new m_2(client, flowParams, requestedSku), 5000L, null);
                        } else {
                            requestedSku = sku;
                            future = client.a(new n(client, requestedSku, skuType), 5000L, null);
                        }
                        try {
                            // A timeout or cancellation reports s.l and any other failure reports
                            // s.k; neither starts an activity.
                            Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = b.b.a.b.a.b(bundle, "BillingClient");
                            String debugMessage = b.b.a.b.a.a(bundle, "BillingClient");
                            // A non-zero code is passed on as a result with a null second
                            // argument, and the flow ends without starting an activity.
                            if (responseCode != 0) {
                                b.b.a.b.a.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                r.b_2 resultBuilder = r.a();
                                resultBuilder.a = responseCode;
                                resultBuilder.b = debugMessage;
                                r result = resultBuilder.a();
                                client.d.b_4.a_4.a(result, null);
                                break launchFlow;
                            }
                            // ProxyBillingActivity is started with the buy PendingIntent and the
                            // client's result receiver.
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", client.r_2);
                            intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                        } catch (TimeoutException | CancellationException e) {
                            b.b.a.b.a.c("BillingClient",
                                    "Time out while launching billing flow: ; for sku: " + requestedSku + "; try to reconnect");
                            client.a(s.l);
                            break launchFlow;
                        } catch (Exception e) {
                            b.b.a.b.a.c("BillingClient",
                                    "Exception while launching billing flow: ; for sku: " + requestedSku + "; try to reconnect");
                            client.a(s.k);
                            break launchFlow;
                        }
                        r okResult = s.j;
                    }
                }
            }
        }
        // Every path out of launchFlow reaches this point, including failures, so purchase_try
        // counts taps, not completed purchases.
        UserUtils userUtils = UserUtils.INSTANCE;
        UserData userData = UserUtils.currentUser;
        userData.setPurchase_try(userData.getPurchase_try() + 1);
    }
}
