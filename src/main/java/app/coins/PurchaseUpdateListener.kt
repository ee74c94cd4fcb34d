/*
 * Handles the outcome of consuming a Play Billing purchase. When consumption succeeds, it finds
 * the configured in-app product whose productId matches the purchase's sku and sends that
 * product's id, the purchase token and the package name to the backend callable
 * "verifySubscription". A "200" status credits that product's coins to the current user on an IO
 * coroutine, then refreshes the coin display, congratulates the user and logs a success event. Any
 * other outcome dismisses the progress dialog and shows a "purchase incomplete" alert.
 */
package app.coins

import android.os.Bundle
import app.account.BaseActivity
import app.user.UserUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.MainActivity

/**
 * The fragment provides the activity, the context and string resources for every dialog. The
 * purchase is used only for its sku, which selects the product whose coins are credited.
 */
class PurchaseUpdateListener(val fragment: CoinsFragment, val purchase: Purchase) :
    ConsumeResponseListener {


    /**
     * The billing client calls this with the consume result. Verification and crediting happen
     * only on OK, and the token passed here is the one sent to the backend and stored.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        if (responseCode == BillingClient.BillingResponseCode.OK) {

            // A linear scan in which the first product matching the sku is handled and the break
            // below stops the loop. If no product matches, nothing happens and no dialog is
            // dismissed.
            for (product in UserUtils.config.in_app_purchase) {
                if (product.productId == purchase.sku) {
                    val verifyData = mapOf(
                        "sku_id" to product.productId,
                        "purchase_token" to purchaseToken,
                        "package_name" to fragment.activity?.applicationContext?.packageName
                    )

                    // Let the backend verify the purchase before crediting coins
                    UserUtils.functions!!.getHttpsCallable("verifySubscription").call(verifyData)
                        .continueWith { task ->
                            try {
                                // The callable's data is cast to a HashMap. A null result or a
                                // value of another type throws, and the catch below turns that
                                // into the incomplete alert.
                                val status = (task.result?.data as HashMap<*, *>)["status"] as String?
                                val reason = (task.result?.data as HashMap<*, *>)["message"] as String?
                                (fragment.context as BaseActivity).dismissProgressDialog()
                                // A missing, empty or "500" status counts as a rejection and shows
                                // the backend's message instead of the billing debug text.
                                if (status.isNullOrEmpty() || status == "500") {
                                    (fragment.activity as BaseActivity).showAlertDialog {
                                        title = fragment.getString(R.string.purchase_incomplete)
                                        message = reason
                                    }

                                } else {
                                    // Only the exact string "200" credits coins. Any other
                                    // non-empty status falls to the else branch.
                                    if (status == "200") {
                                        GlobalScope.launch(Dispatchers.Main) {
                                            (fragment.activity as BaseActivity).showProgressDialog(
                                                fragment.getString(
                                                    R.string.getting_coins
                                                )
                                            )
                                            // The user update runs on Dispatchers.IO and is
                                            // awaited, so the progress dialog stays up until
                                            // updateUserCoinData returns. For example,
                                            // purchased_coins of 100 with coins "50" becomes 150.
                                            GlobalScope.async(Dispatchers.IO) {
                                                UserUtils.currentUser.purchased_coins =
                                                UserUtils.currentUser.purchased_coins + Integer.parseInt(product.coins)
                                                // The token is recorded on the user so the purchase
                                                // stays tied to the account.
                                                UserUtils.currentUser.purchase_tokens.add(purchaseToken)
                                                UserUtils.updateUserCoinData(
                                                    Integer.parseInt(
                                                        product.coins
                                                    )
                                                )
                                            }.await()

                                            (fragment.activity as BaseActivity).dismissProgressDialog()
                                            (fragment.context as MainActivity).updateCoins()
                                            (fragment.activity as BaseActivity).showAlertDialog {
                                                title = fragment.getString(R.string.congrats)
                                                // The coin string is joined directly to the resource
                                                // text, so with coins "50" the message starts with
                                                // "50".
                                                message =
                                                    product.coins + fragment.getString(R.string.coins_added)
                                            }
                                            val bundle = Bundle()
                                            // Tags the event as a success, matching the error tag
                                            // logged when consumption fails.
                                            bundle.putString("Purchase_Status", "Purchase_Success")
                                            (fragment.activity as BaseActivity).firebaseAnalytics.logEvent(
                                                "Purchase_Clicked", bundle
                                            )
                                        }
                                    } else {
                                        (fragment.activity as BaseActivity).showAlertDialog {
                                            title =
                                                fragment.getString(R.string.purchase_incomplete)
                                            // The message shown here is the consume result's debug
                                            // message, not the backend's reason.
                                            message = debugMessage
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Reached when reading the backend response throws.
                                e.printStackTrace()
                                (fragment.context as BaseActivity).dismissProgressDialog()
                                (fragment.activity as BaseActivity).showAlertDialog {
                                    title = fragment.getString(R.string.purchase_incomplete)
                                    message = debugMessage
                                }
                            }
                        }
                    break
                }
            }
        } else {
            (fragment.context as BaseActivity).dismissProgressDialog()
            // The alert and analytics need an activity, so both are skipped when the fragment is
            // detached.
            if (fragment.activity != null) {
                (fragment.activity as BaseActivity).showAlertDialog {
                    title = fragment.getString(R.string.purchase_incomplete)
                    message = debugMessage
                }
                val bundle = Bundle()
                // The same event name is used for both outcomes, and only the Purchase_Status
                // value separates success from error.
                bundle.putString("Purchase_Status", "Purchase_Error")
                (fragment.activity as BaseActivity).firebaseAnalytics.logEvent(
                    "Purchase_Clicked", bundle
                )

            }
        }
    }

}
