/*
 * Handles the add-video dialog's confirm button. It pulls a video id out of the typed URL and
 * shows a retry dialog when none is found. Otherwise it either shows the fragment's loaded
 * interstitial with the id left pending, or opens the add-video screen directly.
 */
package app.coins

import android.content.DialogInterface
import android.widget.EditText
import app.account.BaseActivity
import fenrotix.apps.videopromoter.R
import java.util.regex.Pattern

class PromoteDialogListener(private val fragment:HomeFragment, private val urlInput:EditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val videoString = urlInput.text.toString()
        val pattern =
            Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
        val matcher = pattern.matcher(videoString);
        val videoID = if (matcher.find())
            matcher.group()
        else
            ""
        if (videoID.isEmpty()) {
            (fragment.context as BaseActivity).showAlertDialog {
                setTitle(fragment.getString(R.string.try_again))
                setMessage(fragment.getString(R.string.video_url_is_not_correct))
            }
        } else {
            // adCounter starts at 1, so the 1st add opens directly and the 2nd shows the ad if it
            // is loaded. The counter rises either way, so an unloaded ad on an even turn means the
            // next add is not offered one.
            if (fragment.adCounter % 2 == 0 && fragment.interstitialAd != null && fragment.interstitialAd!!.isAdLoaded) {
                fragment.pendingVideoId = videoID
                fragment.adShown = false
                fragment.interstitialAd!!.show()
                ++fragment.adCounter
            } else {
                fragment.pendingVideoId = ""
                HomeFragment.launchAddVideo(fragment, videoID)
                ++fragment.adCounter
            }
        }
    }

}
