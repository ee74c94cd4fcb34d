/*
 * Fills an alert builder with the consent prompt: a message that cannot be cancelled, and a single
 * okay button that starts ConsentActivity. BaseActivity.showConsentDialog passes it in as the
 * builder block.
 */
package app.account

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.ConsentActivity

/**
 * Builds the first-run prompt that leads to the consent screen.
 */
class ConsentDialogAction(val activity: BaseActivity) : (AlertDialog.Builder) -> Unit {
    override fun invoke(dialog: AlertDialog.Builder) {
        dialog.setMessage(activity.getString(R.string.consent_required))
        dialog.setCancelable(false)
        dialog.setPositiveButton(activity.getString(R.string.okay)) { _, _ ->
            activity.startActivity(Intent(activity, ConsentActivity::class.java))
        }
    }
}
