// Stand-in for Firebase Functions: a local backend with one callable, "verifySubscription", which
// accepts a purchase token once if the Play Billing stand-in recorded it for the given sku.
// Answers arrive on the main looper, like a network reply.
package com.google.firebase.functions;

import android.os.Handler;
import android.os.Looper;
import com.android.billingclient.api.PlayStoreStandIn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private final Set<String> verifiedTokens = new HashSet<>();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() { return INSTANCE; }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    Task<HttpsCallableResult> call(final String name, final Object data) {
        final TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        // The request is read now, as if sent; the answer comes later.
        final Map<?, ?> request = new HashMap<>((Map<?, ?>) data);
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("verifySubscription".equals(name)) {
                source.setResult(new HttpsCallableResult(verifySubscription(request)));
            } else {
                source.setException(new IllegalArgumentException("NOT_FOUND: no function named " + name));
            }
        });
        return source.getTask();
    }

    private synchronized HashMap<String, String> verifySubscription(Map<?, ?> request) {
        Object sku = request.get("sku_id");
        Object token = request.get("purchase_token");
        String boughtSku = PlayStoreStandIn.purchasedSku(String.valueOf(token));
        HashMap<String, String> answer = new HashMap<>();
        if (boughtSku == null || !boughtSku.equals(sku)) {
            answer.put("status", "500");
            answer.put("message", "No purchase of " + sku + " with this token");
        } else if (!verifiedTokens.add(String.valueOf(token))) {
            answer.put("status", "500");
            answer.put("message", "This purchase was already verified");
        } else {
            answer.put("status", "200");
        }
        return answer;
    }
}
