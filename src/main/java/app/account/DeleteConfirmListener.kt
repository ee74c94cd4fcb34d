/*
 * Deletes a video once the user confirms in the delete dialog. It reaches the activity and videoId
 * through the dialog, its click listener and the UpdateAnalyseVideoCoroutine instance. While a
 * progress dialog shows, it deletes the video data on the IO dispatcher, then closes the activity
 * on success or shows the returned message.
 */
package app.account

import android.content.DialogInterface
import app.account.UpdateAnalyseVideoCoroutine.DeleteClickListener
import app.user.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R

class DeleteConfirmListener(val dialogAction: DeleteClickListener.DeleteConfirmDialog): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val activity = dialogAction.clickListener.coroutine.activity
        val videoId = dialogAction.clickListener.coroutine.videoId
        GlobalScope.launch(Dispatchers.Main) {
            activity.showProgressDialog(activity.getString(R.string.deleting_video))
            // The await suspends the Main coroutine without blocking the UI thread while the
            // delete runs.
            val response = GlobalScope.async(Dispatchers.IO) {
                return@async UserUtils.deleteVideoData(videoId)
            }.await()
            if (response.success) {
                activity.dismissProgressDialog()
                activity.finish()
            } else {
                activity.showAlertDialog {
                    setTitle(activity.getString(R.string.try_again))
                    setMessage(response.message)
                }
            }
        }
    }
}
