/*
 * Handles a click in the delete-account dialog: it shows a progress dialog, runs the account
 * deletion on the IO dispatcher, then either resets Firebase state and refreshes the main
 * activity, or shows an alert with the returned message.
 */
package app.account

import android.content.DialogInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.user.UserUtils
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.MainActivity

class DeleteAccountListener(private val deleteDialog: MainActivity.DeleteAccountDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Launching on the Main dispatcher lets the dialog and view calls below touch the UI
        // directly.
        GlobalScope.launch(Dispatchers.Main) {
            deleteDialog.activity.showProgressDialog(deleteDialog.activity.getString(R.string.deleting_account))
            // The deletion runs on IO and is awaited, so the main thread stays free while the
            // coroutine suspends.
            val result = GlobalScope.async(Dispatchers.IO) {
                UserUtils.deleteAccount()
            }.await()

            if (result.success) {
                deleteDialog.activity.dismissProgressDialog()
                // Firebase state is reset before the refresh, so the refreshed view reflects the
                // deleted account.
                UserUtils.resetFirebase()
                MainActivity.refreshView(deleteDialog.activity)
            } else {
                // Report the failure with the server's message
                deleteDialog.activity.showAlertDialog {
                    setTitle(deleteDialog.activity.getString(R.string.try_again))
                    setMessage(result.message)
                }
            }
        }
    }

}
