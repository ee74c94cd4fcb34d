/*
 * Shows a YouTube video under a banner ad and either displays an analysis panel for it or lets the
 * user order promotion of it by choosing a view count and a duration. onCreate reads the video id
 * from the intent and picks the mode from whether a "JUST_DATA" extra exists. The player listener
 * records any load error in errorMessage, which the done button later checks. The done handler
 * then checks the coin balance, saves the order on the IO dispatcher through
 * UserUtils.setVideoData, refreshes the toolbar coin count, and either closes the screen or shows
 * the returned message.
 */
package fenrotix.apps.videopromoter.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ids.ViewIds
import app.account.BaseActivity
import app.promoter.common.account.SpinnerListener
import app.account.UpdateAnalyseVideoCoroutine
import app.user.UserUtils
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.tiper.MaterialSpinner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.data.ResultData
import fenrotix.apps.videopromoter.data.VideoData

@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class AddVideoActivity : BaseActivity() {

    /**
     * Created in onCreate and destroyed in onDestroy, so it is nullable between those calls.
     */
    private var adView: AdView? = null
    /**
     * duration and views start at 60 and 10 and are the values the done button prices and submits
     * as VideoData.
     */
    var duration = 60
    var views = 10

    /**
     * Empty means the player reported no error. onError fills it and nothing clears it, so once an
     * error arrives the done button only shows that error.
     */
    var errorMessage = ""

    /**
     * Lazy, so one listener is built on first use after the activity exists and is shared by both
     * spinners.
     */
    private val spinnerListener: SpinnerListener by lazy {
        SpinnerListener(this)
    }

    /**
     * Copies the coin balance from UserUtils.currentUser into the toolbar; called at startup and
     * again after each save attempt.
     */
    public fun updateCoinsDisplay(){
        val toolbar = findViewById<View>(ViewIds.toolbar)
        val coinsText = toolbar.findViewById<TextView>(ViewIds.coins)
        coinsText.text = UserUtils.currentUser.coins.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_video_activity)


        adView = AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        // Add the ad view to your activity layout
        val adContainer = findViewById<LinearLayout>(ViewIds.banner_container)
        adContainer.addView(adView)

        // Request an ad
        adView?.loadAd()

        // The !! throws if the activity was started without a VIDEO_ID extra.
        val videoId = intent.getStringExtra("VIDEO_ID")!!

        val toolbar = findViewById<View>(ViewIds.toolbar)
        setSupportActionBar(toolbar.findViewById(ViewIds.toolbar))
        // Only the presence of JUST_DATA matters; its value is never read.
        if(intent.hasExtra("JUST_DATA")){
            val title  =  toolbar.findViewById<TextView>(ViewIds.title)
            title.text  = getString(R.string.analyse_video)
            findViewById<LinearLayout>(ViewIds.add_video).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.analyse_video).visibility = View.VISIBLE
            GlobalScope.launch(Dispatchers.Main) { UpdateAnalyseVideoCoroutine(this@AddVideoActivity, videoId)() }
            val bundle = Bundle()
            bundle.putString("Current_Tab","Analyse_Video")
            firebaseAnalytics.logEvent("Current_Screen", bundle)
        }else {
            val title = toolbar.findViewById<TextView>(ViewIds.title)
            title.text = getString(R.string.add_video)
            // Add mode always passes isTime = true, so the duration spinner is shown here.
            showAddVideoForm(videoId, true)
            val bundle = Bundle()
            bundle.putString("Current_Tab", "Add_Video")
            firebaseAnalytics.logEvent("Current_Screen", bundle)
        }
        updateCoinsDisplay()
        // Registering the player view as a lifecycle observer lets it follow the activity's
        // lifecycle.
        lifecycle.addObserver(findViewById<YouTubePlayerView>(ViewIds.youtube_player_view))
        val playerView = findViewById<YouTubePlayerView>(ViewIds.youtube_player_view)
        playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {

                // Loads the video from 0 seconds once the player reports ready, using the id
                // captured from the intent.
                youTubePlayer.loadVideo(videoId,0F)
            }

            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                errorMessage = error.toString()
            }

        })

    }

    override fun onConnectionRestored() {

    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }
    /**
     * Switches to the add panel and fills the views spinner from UserUtils.config.view_array. It
     * then shows either a duration spinner filled from duration_array or fixed duration text, and
     * installs the done handler.
     */
    public fun showAddVideoForm(videoId: String, isTime: Boolean) {
        findViewById<LinearLayout>(ViewIds.add_video).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.analyse_video).visibility = View.GONE
        val viewsArray = UserUtils.config.view_array
        val viewsAdapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_item, viewsArray)
        viewsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<MaterialSpinner>(ViewIds.views_spinner).apply {
            setAdapter(viewsAdapter)

            setOnItemSelectedListener(spinnerListener)
        }
        // When false, the spinner is hidden and the fixed duration and promotion texts are shown
        // instead.
        if (isTime) {

            findViewById<MaterialSpinner>(ViewIds.time_spinner).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.time_duration).visibility = View.GONE
            findViewById<TextView>(ViewIds.time_promotion_text).visibility = View.GONE
            val durationArray = UserUtils.config.duration_array
            val durationAdapter = ArrayAdapter(this,
                android.R.layout.simple_spinner_item, durationArray)
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<MaterialSpinner>(ViewIds.time_spinner).apply {
                setAdapter(durationAdapter)
                setOnItemSelectedListener(spinnerListener)
            }
            findViewById<MaterialSpinner>(ViewIds.time_spinner).setSelection(0)
        } else {

            findViewById<MaterialSpinner>(ViewIds.time_spinner).visibility = View.GONE
            findViewById<TextView>(ViewIds.time_duration).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.time_promotion_text).visibility = View.VISIBLE

        }
        findViewById<MaterialSpinner>(ViewIds.views_spinner).setSelection(0)

        findViewById<Button>(ViewIds.done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(errorMessage.length == 0) {
                    // Cost uses integer division and a strict comparison. For example, with
                    // duration 60, views 10 and coinRatio 2, the cost is 300, so the user needs at
                    // least 301 coins.
                    if (UserUtils.currentUser.coins > duration * views / UserUtils.config.coinRatio) {

                        // The last two arguments are always 0 and "".
                        val videoData = VideoData(
                            videoId,
                            duration,
                            views,
                            0,
                            ""
                        )

                        // The progress dialog and later UI work stay on the main dispatcher, while
                        // the save waits on the IO dispatcher through async/await.
                        GlobalScope.launch(Dispatchers.Main) {
                            showProgressDialog(getString(R.string.adding_video))
                            // Re-reads the intent extra, so the flag follows the mode chosen in
                            // onCreate.
                            var isJustData = false
                            if (intent.hasExtra("JUST_DATA")) {
                                isJustData = true
                            }
                            val result = GlobalScope.async(Dispatchers.IO) {
                                var result: ResultData = UserUtils.setVideoData(
                                    videoData,
                                    isJustData
                                )
                                result
                            }.await()
                            // The coin display is refreshed whether or not the save succeeded.
                            updateCoinsDisplay()
                            dismissProgressDialog()


                            if (!result.success) {
                                showAlertDialog(object : (AlertDialog.Builder) -> Unit {
                                    override fun invoke(it: AlertDialog.Builder) {
                                        it.setTitle(getString(R.string.try_again))

                                        it.setMessage(result.message)
                                    }

                                })
                            } else {
                                // On success the screen closes; on failure it stays open with the
                                // server's message.
                                finish()
                            }
                        }
                    } else {
                        // Reached when the balance is not above the computed cost.
                        showAlertDialog(object : (AlertDialog.Builder) -> Unit {
                            override fun invoke(it: AlertDialog.Builder) {
                                it.setTitle(getString(R.string.oops))
                                it.setMessage(getString(R.string.sorry_less_coin))
                            }

                        })
                    }
                }else{
                    showAlertDialog(object : (AlertDialog.Builder) -> Unit {
                        override fun invoke(it: AlertDialog.Builder) {
                            it.setTitle(R.string.error_in_video)
                            it.setMessage(errorMessage)
                        }

                    })
                }
            }

        })


    }

}
