package fenrotix.apps.videopromoter.data

import androidx.annotation.Keep
import b.c.c.j_2
import b.c.c.r.b0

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
    @b0
    var last_Updated: j_2? = null,
    @b0
    var created_at: j_2? = null,
    var seen_by: ArrayList<String> = ArrayList()
)
