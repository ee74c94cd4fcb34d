/*
 * Lists in-app coin products from Google Play Billing and consumes completed purchases. When the
 * activity is created the fragment builds a BillingClient, collects the product ids from
 * UserUtils.config.in_app_purchase and queries their SkuDetails asynchronously through a
 * SkuDetailsListener. updatePurchaseList then shows either the error and retry views or a
 * RecyclerView whose CoinsAdapter wraps skuDetailsList, which this class reads but never fills
 * itself. Purchase results come back to onPurchasesUpdated, which consumes each token or shows a
 * cancelled or incomplete dialog and logs an analytics event.
 */
package app.coins

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ids.ViewIds
import app.user.UserUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import fenrotix.apps.videopromoter.R
import app.account.BaseActivity

class CoinsFragment : Fragment(), PurchasesUpdatedListener {
    /**
     * Assigned only in startBillingConnection, so touching it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    /**
     * Appended to on every successful billing setup and never cleared, so a second setup adds the
     * configured ids again.
     */
    val productIds = ArrayList<String>(0)
    @JvmField
    var skuDetailsList = ArrayList<SkuDetails>(0)

    /**
     * Caches the four text views of one iap_view_layout row so binding does not look them up
     * again.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<TextView>(ViewIds.iap_title)
        val descView = view.findViewById<TextView>(ViewIds.iap_desc)
        val discountView = view.findViewById<TextView>(ViewIds.iap_discount)
        val priceView = view.findViewById<TextView>(ViewIds.iap_price)
    }

    class CoinsAdapter(
        @JvmField
        val fragment: CoinsFragment,
        @JvmField
        val items: ArrayList<SkuDetails>
    ) : RecyclerView.Adapter<ItemViewHolder>() {
        /**
         * Matches a single trailing " (...)" group at the end of a title; for example "100 Coins
         * (Extra)" binds as "100 Coins".
         */
        private val suffixPattern = "(?> \\(.+?\\))\$".toRegex()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.iap_view_layout, parent, false)
            return ItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.titleView.text = suffixPattern.replace(items[position].title, "")
            holder.descView.text = items[position].description
            holder.priceView.text = items[position].price
            // Each configured product that has a different sku, or a discount of exactly "0",
            // hides the badge and moves on. The first match with any other discount shows it and
            // stops the loop. If the config list is empty, the loop does nothing and the badge
            // keeps whatever visibility it already had.
            for (purchaseDetails in UserUtils.config.in_app_purchase) {
                val productId = purchaseDetails.productId
                if (productId != items[position].sku || purchaseDetails.discount == "0") {
                    holder.discountView.visibility = View.GONE
                    continue
                }
                holder.discountView.visibility = View.VISIBLE
                holder.discountView.text = purchaseDetails.discount
                break
            }
            // The click listener is given this adapter and the bound position.
            holder.itemView.setOnClickListener(PurchaseClickListener(this,position))
        }

        override fun getItemCount() = items.size
    }

    fun startBillingConnection() {
        // context!! throws if the fragment is not attached at this point.
        billingClient = BillingClient.newBuilder(context!!)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The BillingClient is ready. You can query purchases here.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK result with a client that is not ready skips the query and refreshes
                    // the views from whatever skuDetailsList already holds.
                    if (billingClient.isReady) {
                        for (product in UserUtils.config.in_app_purchase) {
                            productIds.add(product.productId)
                        }
                        // A separate copy is passed to the params, so later additions to
                        // productIds do not reach this query.
                        val products = ArrayList<String>(productIds)
                        val params = SkuDetailsParams.newBuilder()
                            .setSkusList(products)
                            .setType(BillingClient.SkuType.INAPP)
                            .build()

                        billingClient.querySkuDetailsAsync(params, SkuDetailsListener(this@CoinsFragment))
                    }else{
                        updatePurchaseList()
                    }
                }
            }

            // After a disconnect the views are refreshed, which shows the error and retry views
            // while no details have been loaded.
            override fun onBillingServiceDisconnected() {
                updatePurchaseList()
            }
        })
    }

    fun updatePurchaseList() {
        // Views are touched only while the fragment is attached; requireView still throws if the
        // view is gone, and that exception is caught below.
        if (activity != null && context != null && isAdded) {
            try {
                // With no details loaded, the error text and the try-again button replace the
                // list.
                if (skuDetailsList.isEmpty()) {
                    requireView().findViewById<TextView>(ViewIds.in_app_error).visibility = View.VISIBLE
                    requireView().findViewById<Button>(ViewIds.try_again).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(ViewIds.in_app_purchase_list).visibility = View.GONE

                } else {
                    requireView().findViewById<TextView>(ViewIds.in_app_error).visibility = View.GONE
                    requireView().findViewById<Button>(ViewIds.try_again).visibility = View.GONE
                    val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.in_app_purchase_list)
                    recyclerView.visibility = View.VISIBLE
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    // A new adapter and layout manager are set on each call, and the adapter wraps
                    // the same list instance rather than a copy.
                    recyclerView.adapter = CoinsAdapter(this, skuDetailsList)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
        // Only an OK result that carries a purchase list starts consumption; each purchase gets
        // its own consume request and its own PurchaseUpdateListener. The progress dialog assumes
        // the host context is a BaseActivity.
        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
        ) {
            (context as BaseActivity).showProgressDialog(getString(R.string.getting_coins))
            for (purchase in purchases) {
                val token = purchase.purchaseToken
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(token)
                    .build()

                billingClient.consumeAsync(consumeParams, PurchaseUpdateListener(this,purchase))
            }
        }else if (billingResult?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

            // Only a user cancel shows the cancelled dialog.
            activity?.let {
                val baseActivity = it as BaseActivity
                baseActivity.showAlertDialog {
                    this.setTitle(getString(R.string.purchasing_cancelled))
                    this.setMessage(getString(R.string.purchasing_cancelled_msg))
                }

                val eventBundle = Bundle()
                eventBundle.putString("Purchase_Status", "Purchase_Cancelled")
                baseActivity.firebaseAnalytics.logEvent("Purchase_Clicked", eventBundle)
            }

        } else if(activity!=null){

            activity?.let {
                val baseActivity = it as BaseActivity
                baseActivity.showAlertDialog {
                    this.setTitle(getString(R.string.purchase_incomplete))
                    this.setMessage(getString(R.string.purchase_incomplete_msg))
                }

                val eventBundle = Bundle()
                eventBundle.putString("Purchase_Status", "Purchase_Cancelled")
                baseActivity.firebaseAnalytics.logEvent("Purchase_Clicked", eventBundle)
            }

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.coins_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Billing starts once the activity exists, so context!! in startBillingConnection has a
        // value.
        startBillingConnection()
        requireView().findViewById<Button>(ViewIds.try_again).setOnClickListener(ButtonClickListener(this))
    }
}
