/*
 * Maps a video document to and from Firestore; every property has a default, so a no-argument
 * constructor exists for deserialization.
 */
package fenrotix.apps.videopromoter.data

import androidx.annotation.Keep
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

@Keep
data class VideoData(
    var id: String = "",
    var duration: Int = 0,
    var views: Int = 0,
    var current_View: Int = 0,
    var user_Id: String = "",
    var user_channel_link: String = "",
    var user_profile_link: String = "",
    var active: Boolean = true,
    var error_message: String = "",
    var priority: Int = 0,
    var can_enable: Boolean = false,
    @ServerTimestamp
    var last_Updated: Timestamp? = null,
    @ServerTimestamp
    var created_at: Timestamp? = null,
    var seen_by: ArrayList<String> = ArrayList()
)
