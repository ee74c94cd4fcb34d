/*
 * A dialog button listener that calls finishAffinity, finishing this activity and the ones below
 * it in the task.
 */
package app.promoter.common.account

import android.app.Activity
import android.content.DialogInterface

/**
 * Declining the consent leaves the app.
 */
class ConsentDeclineListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.finishAffinity()
    }
}
