/*
 * Holds one user's record as a mutable object that maps to a Firestore document: identity, coin
 * counts, referral codes, rating and purchase counters, and lists of purchase-token and video
 * strings.
 */
package fenrotix.apps.videopromoter.data

import androidx.annotation.Keep
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

@Keep
data class UserData(
    var id: String = "",
    var name: String = "",
    var email: String = "",
    var profile_pic: String = "",
    var phone_number: String = "",
    var coins: Int = 0,
    var total_videos:Int=0,
    var referral_code: String = "",
    var referred_by: String = "",
    var fcm_token: String = "",
    var should_rate: Boolean = false,
    var channel_link: String = "",
    var consent_accepted: Boolean = false,
    @field:ServerTimestamp
    var consent_accepted_date: Timestamp? = null,

    var app_code:Int = 30,

    var rating_clicked: Boolean = false,
    var rating_shown_count: Int = 0,
    var purchased_coins: Int = 0,
    var purchase_try: Int = 0,
    var purchase_tokens: ArrayList<String> = arrayListOf(),
    @field:ServerTimestamp
    var last_open: Timestamp? = null,
    var videos: ArrayList<String> = arrayListOf()
)
