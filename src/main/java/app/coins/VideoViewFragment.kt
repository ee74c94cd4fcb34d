/*
 * The fragment plays videos from UserUtils.videoCache one at a time in an embedded YouTube player,
 * counts down each video's listed duration and awards coins when a video finishes. showVideo sets
 * up the player listener and the skip button. The listener's videoComplete reports the view on a
 * coroutine and falls back to updateUserCoinData when the report is not successful, then either
 * presses skip (autoplay) or shows a congratulations dialog. The skip handler advances
 * currentIndex, tops up the cache in the background when it runs low, and may show an interstitial
 * whenever the new index is a multiple of five. fetchMoreVideos fills an empty cache before
 * showVideo runs, and banner and interstitial reloads are capped by error counters.
 */
package app.coins

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.BaseActivity
import app.user.CircleImageTransform
import app.user.UserUtils
import com.squareup.picasso.Picasso
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlinx.android.synthetic.main.view_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.MainActivity
import fenrotix.apps.videopromoter.data.VideoData
import kotlin.math.roundToInt
import toolkit.android.widget.overlay.dialog.DialogCallback
import unnamed.CancelDialogListener
import unnamed.ConfirmDialogListener

/**
 * State here is shared between the player listener, its completion coroutine and the skip button
 * handler, and all of them run on the main thread.
 */
class VideoViewFragment : Fragment() {

    /**
     * Assigned only in the listener's onReady, so play and pause calls made before the player is
     * ready do nothing through the safe call.
     */
    private var player: YouTubePlayer? = null
    /**
     * Index into UserUtils.videoCache. Only the skip handler increases it, and it stops at the
     * last entry. At setup, showVideo still reads entry 0 for the countdown and the picture.
     */
    private var currentIndex = 0 // current video playing
    /**
     * Keeps the skip handler to one background top-up at a time. It is cleared after that fetch
     * finishes or fails.
     */
    private var loadingMore = false // fetch more videos if current are ending

    private var bannerAd: AdView? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Caps reloads after an interstitial error at one. The skip handler resets it before each new
     * preload.
     */
    private var interstitialRetries = 0
    /**
     * Counts player errors from onError. An interstitial is considered on a multiple-of-five index
     * only while this is below 3, and it is reset to 0 at every such index.
     */
    private var adErrorCount = 0
    /**
     * Sum of the listed durations credited by videoComplete. Above 600 the banner is rebuilt and
     * the sum starts again.
     */
    private var watchedSeconds = 0
    /**
     * Once five banner load errors have been counted, loadBannerAd creates no further banners.
     */
    private var bannerErrorCount = 0

    /**
     * True while the current video has not been credited. onCurrentSecond keeps calling
     * videoComplete after the countdown reaches zero, so clearing this flag keeps the award to one
     * run per video.
     */
    private var videoPending = true

    /**
     * Mirrors the autoplay_on switch. When true, completion and player errors press skip instead
     * of opening dialogs.
     */
    private var autoplayEnabled = true

    /** "Continue watching" in the congratulations dialog plays the paused video on. */
    @JvmField
    var callback: DialogCallback? = DialogCallback { player?.play() }

    /**
     * Returns null once the fragment has no view.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * The ad objects outlive the view and are released only when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        bannerAd?.destroy()
        interstitialAd?.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the "no video" state right away, whether or not a fetch starts. When videoListValid is
     * set, videos are loaded on IO and showVideo replaces that state if any arrive. An empty
     * result calls this method again, so it keeps requesting while the list stays valid and empty.
     * A failed request only dismisses the progress dialog.
     */
    private fun fetchMoreVideos() {
        if (UserUtils.videoListValid) {
            (context as BaseActivity).showProgressDialog(getString(R.string.getting_videos))
            GlobalScope.launch(Dispatchers.Main) {
                val items: ArrayList<VideoData>
                try {
                // getVideos runs on the IO dispatcher, and await resumes on the main thread before
                // any views are touched.
                items = async(Dispatchers.IO) {
                    UserUtils.getVideos()
                }.await()
                } catch (e: Exception){
                    (context as BaseActivity).dismissProgressDialog()
                    return@launch
                }
                // Casting a missing context to BaseActivity throws, and this catch ignores it
                // along with any other UI error.
                try {
                    (context as BaseActivity).dismissProgressDialog()
                    if(items.size > 0) {
                        // showVideo reads entry 0, so the cache must be non-empty before it is
                        // called.
                        UserUtils.videoCache.addAll(items)
                        showVideo()
                    }else{
                        fetchMoreVideos()
                    }

                } catch (e: Exception) {
                }
            }
        }

        (youtube_player_view as YouTubePlayerView).visibility = View.GONE
        (autoplay_on as Switch).visibility = View.GONE
        (no_video as TextView).visibility = View.VISIBLE
    }

    /**
     * Called on show and hide transactions, so a hidden fragment does not keep playing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // pause while hidden, resume when shown again
        if(hidden){
            player?.pause()
        }else{
            player?.play()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_fragment, container, false)
    }

    /**
     * The banner is requested first. Then the cache decides between playing right away and
     * fetching.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //load ad
        loadBannerAd()

        try {
            if (UserUtils.videoCache.size > 0) {
                showVideo()
            } else {
                fetchMoreVideos()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each call builds a new AdView and adds it to banner_container, so videoComplete removes the
     * old one before calling again. The listener only counts errors toward the limit of five.
     */
    private fun loadBannerAd(){

        if (bannerErrorCount < 5) {

            bannerAd = AdView(context, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

            banner_container.addView(bannerAd)


            bannerAd?.loadAd()
            bannerAd?.setAdListener(object : AdListener {

                override fun onAdClicked(ad: Ad?) {
                }

                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    bannerErrorCount++
                }

                override fun onAdLoaded(ad: Ad?) {
                }
            })
        }

    }

    /**
     * Creates a fresh interstitial and attaches the listener before loadAd, so errors from that
     * load reach onError. An error triggers one reload, and the retry counter stops further ones.
     */
    private fun loadInterstitialAd(){
        if(context != null) {
            interstitialAd = InterstitialAd(context, "YOUR_INTERSTITIAL_PLACEMENT_ID")

            interstitialAd?.setAdListener(object : InterstitialAdListener {

                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

                // The skip handler pauses the player when it shows the interstitial, and this
                // resumes it.
                override fun onInterstitialDismissed(ad: Ad?) {
                    // resume playback
                    player?.play()
                }

                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    if (interstitialRetries < 1) {
                        loadInterstitialAd()
                        interstitialRetries ++
                    }
                }

                override fun onAdLoaded(ad: Ad?) {
                }
            })

            interstitialAd?.loadAd()
        }
    }


    /**
     * Called from onActivityCreated or after fetchMoreVideos gets items. It switches to the player
     * views, preloads an interstitial, ties the player view to the fragment lifecycle, fills the
     * countdown and picture from entry 0, then initializes the player, whose onReady loads the
     * video at currentIndex.
     */
    private fun showVideo() {


        //prepare view to show video

        (youtube_player_view as YouTubePlayerView).visibility = View.VISIBLE
        (autoplay_on as Switch).visibility = View.VISIBLE
        (no_video as TextView).visibility = View.GONE

        (autoplay_on as Switch).setOnCheckedChangeListener { _, isChecked ->
            autoplayEnabled = isChecked
        }


        loadInterstitialAd()

        // Lets the YouTube player view follow the fragment's lifecycle events.
        lifecycle.addObserver(youtube_player_view as YouTubePlayerView)

        (duration_left as TextView).text = UserUtils.videoCache[0].duration.toString()

        // An empty profile link hides the picture instead of loading it.
        if(UserUtils.videoCache[0].user_profile_link.isEmpty()){
            (video_user_pic as ImageView).visibility = View.GONE
        }else{
            (video_user_pic as ImageView).visibility = View.VISIBLE
            try {
                Picasso.with(context).load(UserUtils.videoCache[0].user_profile_link)
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .transform(CircleImageTransform())
                        .into(video_user_pic as ImageView, null)
            }catch (e: Exception){}
        }

        (video_user_pic as ImageView).setOnClickListener {
            try{
                // Uses currentIndex rather than 0, so the link matches the video playing now. An
                // unparsable link, or no app to handle the intent (startActivity throws
                // ActivityNotFoundException), falls through to the error dialog.
                val uri = Uri.parse(UserUtils.videoCache[currentIndex].user_channel_link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }catch (e: Exception){
                 (context as BaseActivity).showAlertDialog {
                     this
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.incorrect_channel_link))
                 }
            }
        }

        //play video
        (youtube_player_view as YouTubePlayerView).initialize(object : YouTubePlayerListener {

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {}

            override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality) {}

            override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {}

            override fun onApiChange(youTubePlayer: YouTubePlayer) {}

            //video
            var videoDuration = 0f

            // The player's own length, used by onCurrentSecond when the listed duration is longer.
            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                videoDuration = duration
            }

            // Ends a video on either clock. With a listed duration of 30 and second 29.6,
            // durationLeft is round(0.4) = 0 and videoComplete runs. With a listed 30 but a player
            // length of 20, difference is 10. At second 19.6, durationLeft is 10 but
            // playerDurationLeft is round(0.4) = 0, so a shorter video still completes.
            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float){
                val durationLeft = Math.round(UserUtils.videoCache[currentIndex].duration - second)
                val difference = UserUtils.videoCache[currentIndex].duration - videoDuration
                if(durationLeft <= 0){
                    videoComplete()
                }else {
                    (duration_left as TextView).text = Math.round(UserUtils.videoCache[currentIndex].duration - second).toString()
                    if(difference > 0){
                        //compare with player duration
                        val playerDurationLeft = Math.round(videoDuration - second)
                        if(playerDurationLeft <= 0){
                            videoComplete()
                        }
                    }
                }
            }

            override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {}

            override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {}

            // With autoplay on, the failing video is skipped at once. Otherwise a dialog offers
            // Skip through SkipClickListener. Both paths add to adErrorCount.
            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                if(autoplayEnabled) {
                    (skip_this as Button).performClick()
                    adErrorCount++
                }else{
                    (context as BaseActivity).showAlertDialog {
                        this
                                .setTitle(getString(R.string.try_again))
                                .setMessage(getString(R.string.error_playing_video))
                                .setPositiveButton(getString(R.string.skip), SkipClickListener(this@VideoViewFragment))
                    }
                    adErrorCount++
                }
            }

            // The only place player is set. The video at currentIndex is loaded from 0 seconds.
            override fun onReady(youTubePlayer: YouTubePlayer){

                player = youTubePlayer
                // load the current video from the start
                youTubePlayer.loadVideo(UserUtils.videoCache[currentIndex].id, 0f)
            }

            // Every call adds the listed duration to watchedSeconds, because that step comes
            // before the videoPending check. Only the first call per video pauses playback and
            // starts the coin coroutine.
            fun videoComplete(){
                (duration_left as TextView).text = "0"

                watchedSeconds += UserUtils.videoCache[currentIndex].duration

                // For example, five videos of 130 seconds give 650, so the banner is removed,
                // destroyed and rebuilt, and the sum returns to 0.
                if(watchedSeconds > 600){
                    banner_container.removeView(bannerAd)
                    bannerAd?.destroy()
                    loadBannerAd()
                    watchedSeconds = 0
                }

                // Clearing the flag before the coroutine starts keeps later ticks from starting a
                // second award.
                if(videoPending) {
                    // pause playback
                    player?.pause()
                    videoPending = false

                    // updateVideoData reports the view on IO. coinsAwarded records whether coins
                    // were granted, so the catch block does not grant them a second time after a
                    // later step fails.
                    GlobalScope.launch(Dispatchers.Main) {
                        var coinsAwarded = false
                        try {
                            (context as BaseActivity).showProgressDialog(getString(R.string.getting_coins))
                            val response = async(Dispatchers.IO) {
                                UserUtils.updateVideoData(UserUtils.videoCache[currentIndex])
                            }.await()
                            coinsAwarded = response.success
                            (context as BaseActivity).dismissProgressDialog()
                            (context as MainActivity).updateCoins()

                            if(response.success == false){
                                (context as BaseActivity).showProgressDialog(getString(R.string.getting_coins))

                                //give coins
                                val coinsToAward = (UserUtils.config.viewRatio * (UserUtils.videoCache[currentIndex].duration.toFloat())).roundToInt()

                                // This fallback runs when the report comes back unsuccessful. For
                                // example, a viewRatio of 0.5 and a duration of 30 give
                                // roundToInt(15.0) = 15 coins.
                                async(Dispatchers.IO) {
                                    UserUtils.updateUserCoinData(coinsToAward)
                                }.await()
                                coinsAwarded = true

                                (context as BaseActivity).dismissProgressDialog()
                                (context as MainActivity).updateCoins()
                            }

                            // With autoplay on, the skip button's handler moves on to the next
                            // video. Otherwise the dialog shows the server message, and its
                            // buttons go to ConfirmDialogListener with 0 or 1.
                            if(autoplayEnabled){
                                (skip_this as Button).performClick()
                            }else {
                                //show congrats dialog
                                (context as BaseActivity).showAlertDialog {  this
                                        .setTitle(getString(R.string.congrats))
                                        .setMessage(response.message)
                                        .setPositiveButton(getString(R.string.continue_watching), ConfirmDialogListener(0, this@VideoViewFragment))
                                        .setNegativeButton(getString(R.string.skip), ConfirmDialogListener(1, this@VideoViewFragment))
                                }
                            }

                        } catch (e: Exception) {

                            // Runs when any step above threw. Coins are granted in a separate
                            // coroutine unless already granted. The same autoplay or dialog branch
                            // follows, but the dialog has no message and uses
                            // CancelDialogListener.
                            if (!coinsAwarded) GlobalScope.launch(Dispatchers.Main) {
                                (context as BaseActivity).showProgressDialog(getString(R.string.getting_coins))

                                //give coins
                                val coinsToAward = (UserUtils.config.viewRatio * (UserUtils.videoCache[currentIndex].duration.toFloat())).roundToInt()

                                async(Dispatchers.IO) {
                                    UserUtils.updateUserCoinData(coinsToAward)
                                }.await()

                                (context as BaseActivity).dismissProgressDialog()
                                (context as MainActivity).updateCoins()
                            }

                            //start next autoplay video

                            if(autoplayEnabled){
                                (skip_this as Button).performClick()
                            }else{
                                //show congrats dialog
                                (context as BaseActivity).showAlertDialog {
                                    this
                                            .setTitle(getString(R.string.congrats))
                                            .setPositiveButton(getString(R.string.continue_watching), CancelDialogListener(0, this@VideoViewFragment))
                                            .setNegativeButton(getString(R.string.skip), CancelDialogListener(1, this@VideoViewFragment))
                                }
                            }
                        }
                    }

                }

            }

        })

        ////video control
        (skip_this as Button).setOnClickListener {


            // Counts entries from the current one to the end. For example, size 12 at index 3
            // gives 9, which triggers a fetch. The fetch is not awaited, so the last-entry check
            // below uses the size as it is now.
            if (UserUtils.videoCache.size - currentIndex < 10) {
                //load more
                if (UserUtils.videoListValid && !loadingMore) {
                    loadingMore = true
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                        val items = async(Dispatchers.IO) {
                            UserUtils.getVideos()
                        }.await()

                        if (items.size > 0) {
                            UserUtils.videoCache.addAll(items)
                        }
                        } catch (e: Exception) {
                        }
                        loadingMore = false
                    }
                }


            }

            // At the last entry, playback stops and the "no video" state shows, and currentIndex
            // stays where it is.
            if (currentIndex == UserUtils.videoCache.size - 1) {
                // pause playback, no more videos
                player?.pause()
                (youtube_player_view as YouTubePlayerView).visibility = View.GONE
                (autoplay_on as Switch).visibility = View.GONE
                (no_video as TextView).visibility = View.VISIBLE
            } else {
                // Moves to the next entry. Resetting videoPending below lets that video earn
                // coins.
                currentIndex++
                (youtube_player_view as YouTubePlayerView).visibility = View.VISIBLE
                (autoplay_on as Switch).visibility = View.VISIBLE
                (no_video as TextView).visibility = View.GONE

                // load the next video and start playing
                player?.loadVideo(UserUtils.videoCache[currentIndex].id, 0f)
                // play follows loadVideo so the new video starts without user input.
                player?.play()
                videoPending = true


                if(UserUtils.videoCache[currentIndex].user_profile_link.isEmpty()){
                    (video_user_pic as ImageView).visibility = View.GONE
                }else{
                    (video_user_pic as ImageView).visibility = View.VISIBLE
                    try {
                        Picasso.with(context).load(UserUtils.videoCache[currentIndex].user_profile_link)
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .transform(CircleImageTransform())
                                .into(video_user_pic as ImageView, null)
                    }catch (e: Exception){}
                }

                // every fifth video shows an interstitial
                if(currentIndex % 5 == 0){
                    // Shows the preloaded interstitial only if it has finished loading, and pauses
                    // the player until onInterstitialDismissed. Retries are then reset and the
                    // next interstitial is preloaded.
                    if(adErrorCount < 3) {
                        if (interstitialAd?.isAdLoaded!!) {
                            interstitialAd?.show()
                            player?.pause()
                        }
                        interstitialRetries = 0
                        loadInterstitialAd()
                    }
                    // Reset at every multiple-of-five index, whether or not an ad was shown.
                    adErrorCount = 0
                }
            }
        }
    }

}
