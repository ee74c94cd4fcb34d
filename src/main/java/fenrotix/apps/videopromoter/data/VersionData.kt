/*
 * Pairs an integer version id with a message string, both defaulted.
 */
package fenrotix.apps.videopromoter.data

import androidx.annotation.Keep

@Keep
data class VersionData(
    var versionId: Int = 0,
    var message: String = ""
)
