/*
 * Loads one video's data off the main thread and fills the activity's screen with it: the view
 * counts, the watched time, the playback error and which of the enable and promote buttons shows.
 * It then wires the promote, delete and enable buttons, and the promote and enable handlers keep
 * the video object loaded in that run. Deletion goes through the nested DeleteClickListener, then
 * DeleteConfirmDialog, then DeleteConfirmListener, and each holds the one before it to reach the
 * activity and videoId.
 */
package app.account

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ids.ViewIds
import app.user.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.AddVideoActivity

class UpdateAnalyseVideoCoroutine(val activity: AddVideoActivity, val videoId: String) {

    /**
     * Touches views before and after the awaited IO call, so it has to run in a coroutine on the
     * main thread.
     */
    suspend operator fun invoke() {

        val title = activity.getString(R.string.getting_video_data)
        activity.showProgressDialog(title)
        val video = GlobalScope.async(Dispatchers.IO) {
            return@async UserUtils.getVideoData(videoId)
        }.await()
        activity.dismissProgressDialog()
        // A null result is the only load failure handled here, and the progress dialog is already
        // gone at this point.
        if (video == null) {
            activity.showAlertDialog {
                setTitle(activity.getString(R.string.try_again))
                setMessage(activity.getString(R.string.error_in_loading_data))
            }
        } else {
            // An inactive video that has not reached its target views shows the playback error
            if (!video.active && video.current_View < video.views) {
                // An empty message leaves whatever text playback_error already had.
                if (!video.error_message.isEmpty()) {
                    activity.findViewById<TextView>(ViewIds.playback_error).text = video.error_message
                }
                // Only one of enable_again and promote_again is made visible, and can_enable
                // decides which.
                if (video.can_enable) {
                    activity.findViewById<Button>(ViewIds.enable_again).visibility = View.VISIBLE
                    activity.findViewById<Button>(ViewIds.promote_again).visibility = View.GONE
                } else {
                    activity.findViewById<Button>(ViewIds.enable_again).visibility = View.GONE
                    activity.findViewById<Button>(ViewIds.promote_again).visibility = View.VISIBLE
                }
                activity.findViewById<TextView>(ViewIds.playback_error).visibility = View.VISIBLE
            } else {
                activity.findViewById<TextView>(ViewIds.playback_error).visibility = View.GONE
                // retryCount goes up only when the video is active or has reached its target
                // views.
                UserUtils.retryCount++
            }
            // Shows current views over target, e.g. 40 of 100 gives "40/100".
            activity.findViewById<TextView>(ViewIds.seen_data).text =
                "${video.current_View}/${video.views}"
            // Watched time is views times duration, e.g. 40 views with duration 30 gives "1200".
            activity.findViewById<TextView>(ViewIds.duration_data).text =
                "${video.current_View * video.duration}"
            // Uses video as loaded here, so its counts stay fixed until this runs again.
            activity.findViewById<Button>(ViewIds.promote_again).setOnClickListener {
                // Below target, the stored duration is copied to the activity and form and the
                // form opens with false; at or above target it opens with true.
                if (video.current_View < video.views) {
                    activity.duration = video.duration
                    activity.findViewById<TextView>(ViewIds.time_duration).text =
                        "${video.duration}"
                    activity.showAddVideoForm(videoId, false)
                } else {
                    activity.showAddVideoForm(videoId, true)
                }
            }
            activity.findViewById<Button>(ViewIds.delete_video)
                .setOnClickListener(DeleteClickListener(this))
            activity.findViewById<Button>(ViewIds.enable_again).setOnClickListener {
                // Checks the activity's errorMessage, not video.error_message.
                if (activity.errorMessage.isEmpty()) {
                    // Follows the same steps as the delete path: progress dialog, enableVideo on
                    // IO with video.id, then finish or an alert with the message.
                    GlobalScope.launch(Dispatchers.Main) {
                        activity.showProgressDialog(activity.getString(R.string.enabling_video))
                        val response = GlobalScope.async(Dispatchers.IO) {
                            return@async UserUtils.enableVideo(video.id)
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
                } else {
                    activity.showAlertDialog {
                        setTitle(R.string.error_in_video)
                        setMessage(activity.errorMessage)
                    }
                }
            }
        }
    }

    /**
     * Only opens the confirmation, and nothing is deleted until its positive button is pressed.
     */
    class DeleteClickListener(val coroutine: UpdateAnalyseVideoCoroutine): View.OnClickListener {
        override fun onClick(view: View?) {
            coroutine.activity.showAlertDialog(DeleteConfirmDialog(this))
        }

        /**
         * Sets up the builder it is given with a message and a positive button only, and that
         * button runs DeleteConfirmListener.
         */
        class DeleteConfirmDialog(val clickListener: DeleteClickListener): (AlertDialog.Builder) -> Unit {
            override fun invoke(dialog: AlertDialog.Builder) {
                dialog.setMessage(clickListener.coroutine.activity.getString(R.string.delete_video_msg))
                dialog.setPositiveButton(
                    clickListener.coroutine.activity.getString(R.string.delete_video),
                    DeleteConfirmListener(this)
                )
            }
        }

    }
}
