/*
 * Shows the current user's referral code on a screen with a banner ad, and lets the user copy that
 * code to the clipboard or send it through a share chooser. onCreate adds the ad to the banner
 * container, fills in the code text and logs a screen event. onDestroy releases the ad that
 * onCreate created. Both actions read the code from UserUtils.currentUser at the moment they run.
 */
package fenrotix.apps.videopromoter.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ids.ViewIds
import app.account.BaseActivity
import app.user.UserUtils
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import fenrotix.apps.videopromoter.R

class ShareActivity : BaseActivity() {

    fun onCopyLink(view: View) {
        val clipboard =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label comes from the referral_code string resource, and only the bare code is
        // copied, not the share message.
        val clip = ClipData.newPlainText(getString(R.string.referral_code), UserUtils.currentUser.referral_code)
        clipboard.setPrimaryClip(clip)
    }

    override fun onConnectionRestored() {

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.referal_activity)

        // The ad is kept in the field so that onDestroy can destroy it.
        adView = AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(ViewIds.banner_container)
        adContainer.addView(adView)
        adView?.loadAd()

        val textView = findViewById<TextView>(ViewIds.referal_code)
        textView.text = UserUtils.currentUser.referral_code

        val bundle = Bundle()
        bundle.putString("Current_Tab", "Share_App")
        firebaseAnalytics.logEvent("Current_Screen", bundle)

    }
    var adView: AdView? = null
    public override fun onDestroy() {
        if (adView != null) adView!!.destroy()
        super.onDestroy()
    }

    fun onShareNow(view: View) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Video Promoter")

            val body = "\nUse my code " + UserUtils.currentUser.referral_code + " to login and we both will earn 300 coins\n\n"

            // trimIndent drops the blank first and last lines, so the text is the body followed
            // directly by the store URL.
            intent.putExtra(Intent.EXTRA_TEXT, """
                ${body}https://play.google.com/store/apps/details?id=fenrotix.apps.videopromoter
                """.trimIndent())
            startActivity(Intent.createChooser(intent, "choose one"))
        } catch (e: Exception) {
        }
    }
}
