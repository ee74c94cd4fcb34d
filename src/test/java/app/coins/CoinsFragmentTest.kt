/*
 * A Robolectric test of the coins tab. Setup seeds two configured coin packs and signs in.
 * openCoins sets the skus the billing class offers and opens MainActivity on the coins fragment.
 * rows reads each list row's visible texts, buy taps a row, and replay hands a consumed purchase
 * straight to PurchaseUpdateListener. Together these check which packs are listed, retrying after
 * an empty store, and that coins are credited only for a verified token, and only once.
 */
package app.coins

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ids.ViewIds
import app.user.UserUtils
import com.android.billingclient.api.BillingClient.BillingResponseCode.ERROR
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.material.bottomnavigation.BottomNavigationView
import fenrotix.apps.videopromoter.*
import fenrotix.apps.videopromoter.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoinsFragmentTest {
    /**
     * One entry of the iap_purchases config. A discount of "0" means none, so that row shows no
     * discount text.
     */
    private fun pack(id: String, discount: String, coins: String) =
        mapOf("product_id" to id, "product_desc" to "", "product_discount" to discount, "product_value" to coins)

    @Before
    fun setUp() {
        resetApp()
        seedConfig(mapOf("iapEnabled" to true, "iap_purchases" to listOf(pack("c100", "0", "100"), pack("c500", "20% off", "500"))))
        signIn("buyer")
    }

    /**
     * Every sku costs "$1". The title carries a " (Coin App)" suffix, and the expected row title
     * "c100 pack" has it removed.
     */
    private fun sku(id: String) = SkuDetails(id, "$id pack (Coin App)", "$id desc", "$1")

    private lateinit var fragment: CoinsFragment

    /** Opens the signed-in main screen on its coins tab, the store offering these skus. */
    private fun openCoins(vararg offered: String) {
        PlayStoreStandIn.setProducts(offered.map { sku(it) })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The coins fragment is found by tag "3", and its view must exist before the tab is
        // switched.
        idleMain { activity.supportFragmentManager.findFragmentByTag("3")?.view != null }
        activity.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = R.id.action_coins
        idleMain()
        fragment = activity.supportFragmentManager.findFragmentByTag("3") as CoinsFragment
    }

    private fun shown(id: Int) = fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /** Each row's shown texts: title, description, price, discount. */
    private fun rows(): List<List<String>> {
        val list = fragment.requireView().findViewById<RecyclerView>(ViewIds.in_app_purchase_list)
        // measure(0, 0) is an unspecified measure. The layout then gives the list room to create
        // its row views, without which childCount stays 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Hidden texts are dropped, so a pack with no discount yields three strings and not four.
        return (0 until list.childCount).map { i ->
            listOf(ViewIds.iap_title, ViewIds.iap_desc, ViewIds.iap_price, ViewIds.iap_discount)
                .map { list.getChildAt(i).findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        }
    }

    private fun buy(row: Int) {
        fragment.requireView().findViewById<RecyclerView>(ViewIds.in_app_purchase_list).getChildAt(row).performClick()
        idleMain()
    }

    @Test
    fun listsConfiguredPacksFromTheStore() {
        // "other" is offered by the store but is not configured, so only c100 and c500 are listed,
        // in config order.
        openCoins("c100", "c500", "other")
        assertEquals(listOf(listOf("c100 pack", "c100 desc", "$1"), listOf("c500 pack", "c500 desc", "$1", "20% off")), rows())
    }

    @Test
    fun noPacksShowsErrorAndTryAgainConnectsAgain() {
        openCoins()
        // With no products, the error and try-again views show and the list is hidden.
        assertEquals(listOf(true, true, false), listOf(ViewIds.in_app_error, ViewIds.try_again, ViewIds.in_app_purchase_list).map(::shown))
        PlayStoreStandIn.setProducts(listOf(sku("c100")))
        fragment.requireView().findViewById<View>(ViewIds.try_again).performClick()
        idleMain()
        // Try again connects anew and finds the one product now offered.
        assertEquals(listOf(false, false, true), listOf(ViewIds.in_app_error, ViewIds.try_again, ViewIds.in_app_purchase_list).map(::shown))
        assertEquals(1, rows().size)
    }

    @Test
    fun cancelledPurchaseSaysSoAndCountsTheTry() {
        openCoins("c100")
        buy(0)
        dialogWith(string(R.string.purchasing_cancelled))
        // With no next purchase response set, buying ends cancelled: the try is counted and no
        // coins are added.
        assertEquals(1, UserUtils.currentUser.purchase_try)
        assertEquals(0, UserUtils.currentUser.coins)
    }

    @Test
    fun verifiedPurchaseCreditsItsCoinsOnce() {
        openCoins("c100", "c500")
        PlayStoreStandIn.setNextPurchaseResponse(OK)
        buy(1)
        // Waits until the purchase dialog reports the 500 coins of row 1, the c500 pack.
        idleMain { runCatching { dialogWith("500 coins added") }.isSuccess }
        val token = user("buyer")!!.purchase_tokens.single()
        // The same token verified again is refused by the server and credits nothing.
        replay("c500", token)
        dialogWith("This purchase was already verified")
        // Both totals stay at 500, not 1000, because the replayed token credited nothing.
        with(user("buyer")!!) { assertEquals(listOf(500, 500), listOf(coins, purchased_coins)) }
    }

    @Test
    fun unverifiedPurchasesCreditNothing() {
        openCoins("c100")
        PlayStoreStandIn.setNextPurchaseResponse(ERROR)
        buy(0)
        // An ERROR response ends the purchase with the incomplete message before any verification.
        dialogWith(string(R.string.purchase_incomplete_msg))
        replay("c100", "never-sold")
        dialogWith("No purchase of c100 with this token")
        // Neither the failed buy nor the unknown token left coins or a stored token.
        with(user("buyer")!!) { assertEquals(listOf(0, 0, 0), listOf(coins, purchased_coins, purchase_tokens.size)) }
    }

    /** The store's answer to a consumed purchase of this sku and token, handed to the app's listener. */
    private fun replay(sku: String, token: String) {
        // Builds an object through its only declared constructor, made accessible, passing args in
        // that constructor's order.
        fun <T> make(c: Class<T>, vararg args: Any) = c.declaredConstructors.single().run { isAccessible = true; newInstance(*args) as T }
        // Reports the consume as OK, so the listener goes on to verify the token for the sku.
        PurchaseUpdateListener(fragment, make(Purchase::class.java, sku, token)).onConsumeResponse(make(BillingResult::class.java, OK, ""), token)
        idleMain()
    }
}
