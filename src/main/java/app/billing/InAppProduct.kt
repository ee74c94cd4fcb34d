package app.billing

import androidx.annotation.Keep

/**
 * A coin pack from the config's iap_purchases: its store product id, description, the discount
 * label ("0" for none) and the coins it credits.
 */
@Keep
data class InAppProduct(
    var productId: String = "",
    var description: String = "",
    var discount: String = "",
    var coins: String = ""
)
