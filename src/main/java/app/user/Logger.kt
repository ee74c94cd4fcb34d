/*
 * Writes debug messages to logcat under the fixed tag VideoPromoter.
 */
package app.user

import android.util.Log

object Logger {
    fun log(message: String) {
        Log.d("VideoPromoter", message)
    }
}
